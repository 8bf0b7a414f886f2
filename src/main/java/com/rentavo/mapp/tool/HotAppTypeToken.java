/*
 * Captures RecommendationListData as a Gson type token and keeps the DataLoadTask passed at
 * construction.
 */
package com.rentavo.mapp.tool;

import com.google.gson.reflect.TypeToken;
import com.rentavo.mapp.parent.recommendation.RecommendationListData;

class HotAppTypeToken extends TypeToken<RecommendationListData> {
	final DataLoadTask owner;
	HotAppTypeToken(DataLoadTask owner){
		this.owner=owner;
	}
}
