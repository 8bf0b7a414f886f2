/*
 * Gson type token whose getType() lets UpdateCheckTask parse the server's app list response into
 * RecommendationListData.
 */
package com.rentavo.mapp.parent;

import com.google.gson.reflect.TypeToken;
import com.rentavo.mapp.parent.recommendation.RecommendationListData;

class RecommendationListTypeToken extends TypeToken<RecommendationListData> {
	final UpdateCheckTask task;

	RecommendationListTypeToken(UpdateCheckTask task) {
		this.task = task;
	}
}
