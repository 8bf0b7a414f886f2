/*
 * Gson type token that carries the generic type AppInfoRaiseData and keeps a reference to its
 * AppInfoRaiseActivity.
 */
package com.rentavo.mapp.parent.recommendation;

import com.google.gson.reflect.TypeToken;

class AppInfoRaiseDataTypeToken extends TypeToken<AppInfoRaiseData> {

    final AppInfoRaiseActivity activity;

    AppInfoRaiseDataTypeToken(AppInfoRaiseActivity activity) {
        super();
        this.activity = activity;
    }

}
