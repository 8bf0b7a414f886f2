/*
 * Gson type token whose getType() lets UpdateCheckTask parse the version-check response into
 * MamaUpdateInfo.
 */
package com.rentavo.mapp.parent;

import com.google.gson.reflect.TypeToken;
import com.rentavo.mapp.MamaUpdateInfo;

class MamaUpdateInfoTypeToken extends TypeToken<MamaUpdateInfo> {
	final UpdateCheckTask task;

	MamaUpdateInfoTypeToken(UpdateCheckTask task) {
		this.task = task;
	}
}
