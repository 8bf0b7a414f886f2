/*
 * Updates the about screen's version button from handler messages. It writes the static
 * AboutTMMMActivity.updateState and the label of updateVersionView.
 */
package com.rentavo.mapp.parent.setting;

import android.os.Handler;
import android.os.Message;

import com.rentavo.mapp.common.AppState;

class InstallButtonHandler extends Handler {

    final AboutTMMMActivity host;

    InstallButtonHandler(AboutTMMMActivity host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) { // 下载成功后将按钮改为安装，失败(what为1)时重新提供下载
        if (msg.what == 1) {
            AboutTMMMActivity.updateState = 0;
            host.updateVersionView.setText("宝贝助手   " + AppState.updateInfo.getVersion() + "版本");
            return;
        }
        AboutTMMMActivity.updateState = 2;
        host.updateVersionView.setText("安装");
        // Only the success path installs versionClickListener; after a failure the view keeps
        // whatever listener it already had.
        host.updateVersionView.setOnClickListener(host.versionClickListener);
    }
}
