/*
 * Gson type token that carries the generic type AppInfoData and holds a reference to its owning
 * AppInfoActivity.
 */
package com.rentavo.mapp.parent.recommendation;

import com.google.gson.reflect.TypeToken;

class AppInfoDataTypeToken extends TypeToken<AppInfoData> {

    final AppInfoActivity activity;

    AppInfoDataTypeToken(AppInfoActivity activity) {
        super();
        this.activity = activity;
    }
}
