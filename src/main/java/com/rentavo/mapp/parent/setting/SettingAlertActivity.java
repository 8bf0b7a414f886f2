/*
 * Screen for setting up the periodic alert: interval in minutes, the molele or momo style, and
 * switching it on. The interval lives as text in minuteView: it starts from
 * AppState.alertSettings.minute, goes as a string to SettingAlertTimeActivity, comes back as an
 * int in onActivityResult, and is parsed again when the alert is opened. Opening writes minute,
 * style and enabled into AppState.alertSettings, saves them, and then shows ParentActivity with
 * flag 5. onResume preselects a radio button each time the screen returns.
 */
package com.rentavo.mapp.parent.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.service.LogService;

public class SettingAlertActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout noticeLayout = null;
	private ImageView noticeCloseView = null;
	private TextView minuteView = null;
	private RadioButton moleleRadio = null;
	private RadioButton momoRadio = null;
	private LinearLayout alertTimeLayout = null;
	private TextView openAlertView = null;

	/**
	 * This matches the case in onActivityResult, so only results from the interval picker update
	 * minuteView.
	 */
	private final static int REQUEST_MINUTE_CODE = 1;

	private void initViews() {
		noticeLayout = (RelativeLayout) this
				.findViewById(R.id.alertNoticeLayout);
		noticeCloseView = (ImageView) this
				.findViewById(R.id.noticeCloseImageView);
		minuteView = (TextView) this.findViewById(R.id.numMinuteTextView);
		moleleRadio = (RadioButton) this.findViewById(R.id.moleleRadio);
		momoRadio = (RadioButton) this.findViewById(R.id.momoRadio);
		alertTimeLayout = (LinearLayout) this
				.findViewById(R.id.alertTimeShowLayout);
		openAlertView = (TextView) this.findViewById(R.id.openAlertTextView);

		noticeCloseView.setOnClickListener(this);
		alertTimeLayout.setOnClickListener(this);
		openAlertView.setOnClickListener(this);

		minuteView.setText(AppState.alertSettings.minute.toString());
		// The notice flag lives in AppState, so once the close button clears it, later openings of
		// this screen also hide the banner.
		if (!AppState.noticeEnabled) {
			noticeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled pick or a missing intent leaves the shown minutes unchanged; choosing the
		// third row sends back 15.
		if (resultCode == Activity.RESULT_OK && intent != null) {
			Bundle bundle = intent.getExtras();
			switch (requestCode) {
				case REQUEST_MINUTE_CODE:
					Integer minute = bundle.getInt("minute");
					minuteView.setText( minute.toString() );
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.noticeCloseImageView:
			if (AppState.noticeEnabled) {
				AppState.noticeEnabled = false;
				noticeLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.alertTimeShowLayout:
			intent = new Intent(this, SettingAlertTimeActivity.class);
			intent.putExtra("minute", minuteView.getText().toString());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, REQUEST_MINUTE_CODE);
			break;
		case R.id.openAlertTextView:
			LogService.reportStat8();
			// minuteView only ever receives digits, from alertSettings.minute or from the picker's
			// int result, so the text parses; for example, "15" gives 15.
			AppState.alertSettings.minute = Integer.parseInt(minuteView.getText()
					.toString());
			// If neither radio button is checked, the stored style is kept.
			if (moleleRadio.isChecked()) {
				AppState.alertSettings.style = "molele";
			} else if (momoRadio.isChecked()) {
				AppState.alertSettings.style = "momo";
			}
			AppState.alertSettings.enabled = true;
			AppState.alertSettings.save();
			intent = new Intent(this, ParentActivity.class);
			intent.putExtra("intentActionFlag", 5);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingalert);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A stored style wins. Otherwise the default follows the child's sex: "男" gives molele,
		// anything else gives momo. This branch needs AppState.KidInfo to be non-null.
		if (AppState.alertSettings.style.equals("molele")) {
			moleleRadio.setChecked(true);
		} else if (AppState.alertSettings.style.equals("momo")) {
			momoRadio.setChecked(true);
		} else if (AppState.KidInfo.sex.equals("男")) {
			moleleRadio.setChecked(true);
		} else {
			momoRadio.setChecked(true);
		}
	}
}
