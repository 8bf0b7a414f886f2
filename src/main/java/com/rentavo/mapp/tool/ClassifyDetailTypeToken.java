/*
 * Gson type token whose generic type is RecommendationListData, used by DataLoadTask to parse
 * category detail pages.
 */
package com.rentavo.mapp.tool;

import com.google.gson.reflect.TypeToken;
import com.rentavo.mapp.parent.recommendation.RecommendationListData;

class ClassifyDetailTypeToken extends TypeToken<RecommendationListData> {
	final DataLoadTask owner;
	ClassifyDetailTypeToken(DataLoadTask owner){
		this.owner=owner;
	}
}
