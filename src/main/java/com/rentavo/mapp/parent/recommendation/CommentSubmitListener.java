/*
 * Submits the user's star rating and comment for an app, then reloads the comment list and
 * switches the writing area into edit mode. It reads and writes package fields of the
 * AppInfoRaiseActivity it was given: the rating bar, comment text, app id, page, list, adapter and
 * labels. Input checks come first, then a GET request with the comment URL-encoded, then the
 * "result" check, and only after that any change to the list or labels.
 */
package com.rentavo.mapp.parent.recommendation;

import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rentavo.mapp.tool.TextUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/*
 * 提交评语
 */
class CommentSubmitListener implements View.OnClickListener {
	final AppInfoRaiseActivity activity;
    
	CommentSubmitListener(final AppInfoRaiseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		try {
			
			// The rating is scaled by 20, so 3.5 stars gives a mark of 70 and half a star gives
			// 10; an unrated bar gives 0 and stops here.
			int mark = (int)(activity.ratingBar.getRating() * 20);
			if (0 == mark) {
				Toast.makeText(activity, "请先打分", Toast.LENGTH_SHORT).show();
				return;
			} else if (activity.commentEdit.getText().toString().length() == 0) {
				Toast.makeText(activity, "请先写评语", Toast.LENGTH_SHORT).show();
				return;
			} else {
				String jsonstr = activity.getJsonStr("http://fcgi.api.example/andr_app?channel=9&vers=1"
						+ "&cmd=70" + "&app_id=" + activity.appId + "&mark="
						+ mark + "&commt="
						+ URLEncoder.encode(activity.commentEdit.getText().toString(), "utf-8")
						+ "&device=4");
				// As in the server's other answers, result "0" means the comment was taken; a failed
				// request (null) or any other answer is told as a failure.
				if (jsonstr == null || !"0".equals(new Gson().fromJson(TextUtil.decode(jsonstr, "utf-8"), Map.class).get("result"))) {
					Toast.makeText(activity, "评价失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// The list is rebuilt for the page the activity already holds, and its first entry
				// is removed before a new adapter replaces the old one.
				activity.commentList = activity.loadComments(activity.page);
				activity.commentList.remove(0);
				activity.commentAdapter = new AppInfoRaiseAdapter(activity, activity.commentList);
				activity.getListView().setAdapter(activity.commentAdapter);
				activity.writerLayout.setVisibility(View.VISIBLE);
				// The pattern puts the posting time in Chinese date form, followed by the word for
				// "posted", into dateView.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm发表");
				String dateContent = sdf.format(new Date());   
                Toast.makeText(activity, "评价成功", Toast.LENGTH_SHORT).show();
				activity.dateView.setText(dateContent);
				activity.submitView.setText("修改");
				activity.commentEdit.clearFocus();
			}
					
		} catch (Exception e) {
			// Any exception, such as an encoding, JSON parse or list error, is only printed, so
			// the user sees no message.
			e.printStackTrace();
		}
		
	}
	
}
