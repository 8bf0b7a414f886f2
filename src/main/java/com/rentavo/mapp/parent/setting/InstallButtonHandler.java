package com.rentavo.mapp.parent.setting;

import android.os.Handler;
import android.os.Message;

class InstallButtonHandler extends Handler {

    final AboutTMMMActivity host;

    InstallButtonHandler(AboutTMMMActivity host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) { // 下载成功后将按钮改为安装
        AboutTMMMActivity.updateState = 2;
        host.updateVersionView.setText("安装");
        host.updateVersionView.setOnClickListener(host.versionClickListener);
    }
}
