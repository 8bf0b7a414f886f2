/*
 * Sends the text from the feedback screen to the server, then goes back to ParentActivity. Both
 * fields are URL-encoded as UTF-8 into a cmd=8 query and passed through AppState.prepareRequest.
 * NetworkUtils then fetches the URL on the click's own thread. Any exception from encoding or the
 * request shows the failure toast and leaves the user on this screen.
 */
package com.rentavo.mapp.parent.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.tool.NetworkUtils;

import java.net.URLEncoder;

class FeedBackSubmitListener implements View.OnClickListener {

    final FeedBackActivity host;

    FeedBackSubmitListener(FeedBackActivity host) {
        this.host = host;
    }

    public void onClick(View v) {

        String feedbackContent = host.feedbackEdit.getText().toString();
        String contactInfo = host.connectInfoEdit.getText().toString();

        // Only an empty feedback field is rejected; an empty contact field is still sent, as
        // "contact=".
        if (feedbackContent.equals("")) {
            Toast.makeText(host, "请输入反馈内容，谢谢。", Toast.LENGTH_SHORT).show();
        } else {
            try {

                // 发送反馈内容。

                NetworkUtils.fetchString(
                    AppState.prepareRequest("http://fcgi.parentapp.example/andr_app?channel=9&vers=1&cmd=8&content="
                                + URLEncoder.encode(feedbackContent, "utf-8") + "&contact="
                                + URLEncoder.encode(contactInfo, "utf-8")), "utf-8");

                Toast.makeText(host, "反馈成功，谢谢。", Toast.LENGTH_SHORT).show();

                // 跳转到首页对话框。
                Intent parActivityintent = new Intent(host, ParentActivity.class);
                // Leaves the screen the same way as BaseParentClickListener, and only after the
                // request returned without throwing.
                parActivityintent.putExtra("baseflag", true);
                parActivityintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                host.startActivity(parActivityintent);

            } catch (Exception e) {

                Toast.makeText(host, "反馈失败。", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
