/*
 * Gson type token for ClassifyData, which DataLoadTask uses to deserialize the category list
 * response.
 */
package com.rentavo.mapp.tool;

import com.google.gson.reflect.TypeToken;
import com.rentavo.mapp.parent.recommendation.ClassifyData;

class ClassifyTypeToken extends TypeToken<ClassifyData> {
	final DataLoadTask owner;
	ClassifyTypeToken(DataLoadTask owner){
		this.owner=owner;
	}
}
