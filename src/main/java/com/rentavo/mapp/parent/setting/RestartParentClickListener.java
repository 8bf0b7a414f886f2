/*
 * Turns the timed alert off and returns to ParentActivity. It clears
 * AppState.alertSettings.enabled and saves that before leaving, then starts ParentActivity with
 * intentActionFlag 4. SINGLE_TOP makes an instance already on top receive the intent in
 * onNewIntent.
 */
package com.rentavo.mapp.parent.setting;

import android.content.Intent;
import android.view.View;

import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.parent.ParentActivity;

class RestartParentClickListener implements View.OnClickListener {

    final SettingAlertShowActivity host;

    RestartParentClickListener(SettingAlertShowActivity host) {
        this.host = host;
    }

    public void onClick(View v) {
        AppState.alertSettings.enabled = false;
        AppState.alertSettings.save();
        Intent parActivityintent = new Intent(host, ParentActivity.class);
        parActivityintent.putExtra("intentActionFlag", 4);
        parActivityintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        host.startActivity(parActivityintent);
    }

}
