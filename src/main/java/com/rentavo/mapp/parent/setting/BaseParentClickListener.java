/*
 * Returns from the alert-settings screen to ParentActivity with the boolean extra "baseflag".
 * SINGLE_TOP makes an instance already on top receive the intent in onNewIntent instead of being
 * recreated.
 */
package com.rentavo.mapp.parent.setting;

import android.content.Intent;
import android.view.View;

import com.rentavo.mapp.parent.ParentActivity;

class BaseParentClickListener implements View.OnClickListener {

    final SettingAlertShowActivity host;

    BaseParentClickListener(SettingAlertShowActivity host) {
        this.host = host;
    }

    public void onClick(View v) {
        Intent parActivityintent = new Intent(host, ParentActivity.class);
        parActivityintent.putExtra("baseflag", true);
        parActivityintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        host.startActivity(parActivityintent);
    }

}
