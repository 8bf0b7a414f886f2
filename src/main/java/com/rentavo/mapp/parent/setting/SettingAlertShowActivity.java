/*
 * Confirmation screen for an alert that has been switched on. It shows the chosen style's artwork
 * and the interval, then routes the user back to ParentActivity. A back key-down is caught and
 * opens ParentActivity with the extra baseflag true and SINGLE_TOP. The cancel and submit buttons
 * use RestartParentClickListener and BaseParentClickListener, each given this activity.
 */
package com.rentavo.mapp.parent.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.parent.ParentActivity;

public class SettingAlertShowActivity extends Activity {
	private TextView cancelView = null;
	private TextView submitView = null;
	private RelativeLayout mainLayout = null;
	private RelativeLayout alertTimeLayout = null;
	private TextView alertTimeView = null;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				Intent intent = new Intent(SettingAlertShowActivity.this, ParentActivity.class);
				intent.putExtra("baseflag", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				// Returning true keeps the default back handling from getting this press.
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmshow);
		
		cancelView = (TextView) this.findViewById(R.id.cancelTextView);
		submitView = (TextView) this.findViewById(R.id.submitTextView);
		mainLayout = (RelativeLayout) this.findViewById(R.id.mainLayout);
		alertTimeLayout = (RelativeLayout) this.findViewById(R.id.alertTimeLayout);
		alertTimeView = (TextView) this.findViewById(R.id.alertTimeTextView);

		// Any style other than "molele", including an empty one, uses the momo artwork; with
		// minute 15, the label below reads "每 15 分钟提醒".
		if (AppState.alertSettings.style.equals("molele")) {
			mainLayout.setBackgroundResource(R.drawable.alert_molele2_02);
			alertTimeLayout.setBackgroundResource(R.drawable.cloud_blue); 
		} else {
			mainLayout.setBackgroundResource(R.drawable.alert_momo2_02);
			alertTimeLayout.setBackgroundResource(R.drawable.cloud_pink);
		}
		alertTimeView.setText("每 "+ AppState.alertSettings.minute.toString()+" 分钟提醒");
		
		cancelView.setOnClickListener(new RestartParentClickListener(SettingAlertShowActivity.this));
		submitView.setOnClickListener(new BaseParentClickListener(SettingAlertShowActivity.this));
		
	}
}
