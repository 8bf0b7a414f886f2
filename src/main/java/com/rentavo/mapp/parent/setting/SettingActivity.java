/*
 * Settings home screen showing the child's profile, the alert on/off state and an update badge,
 * with entries that lead to other screens. onCreate looks the views up and registers this activity
 * as their click listener once. onResume calls refreshViews, so values changed on other screens in
 * the shared AppState show up on return. Three entries open ParentActivity with SINGLE_TOP and an
 * intentActionFlag number for it to act on. Help and about open their own activities, and the
 * alert toggle changes AppState.alertSettings in place and saves it.
 */
package com.rentavo.mapp.parent.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.service.LogService;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

// 设置选项 页面
public class SettingActivity extends Activity implements
		View.OnClickListener {
	private TextView kidNameView = null;
	private TextView kidAgeView = null;
	private ImageView kidSexView = null;
	private TextView kidInfoView = null;
	private RelativeLayout kidInfoLayout = null;
	private ImageView kidPicView = null;
	private TextView mamaAlertOpenView = null;
	private TextView mamaAlertInfoView = null;
	private TextView mamaAlertSettingView = null;
	private TextView kidInfoMessageView = null;
	private TextView commentCuteView = null;
	private TextView helpView = null;
	private ImageView updateImageView = null;
	//关于页面入口
	private TextView aboutMamaView = null;
	
	private void initViews() {
		kidInfoView = (TextView) this.findViewById(R.id.kidInfoTextView);
		kidNameView = (TextView) this.findViewById(R.id.kidName);
		kidAgeView = (TextView) this.findViewById(R.id.kidAge);
		kidSexView = (ImageView) this.findViewById(R.id.kidSexImageView);
		kidInfoLayout = (RelativeLayout) this.findViewById(R.id.kidInfo);
		kidPicView = (ImageView) this.findViewById(R.id.kidPicImageView);
		
		mamaAlertOpenView = (TextView) this
				.findViewById(R.id.mamaAlertOpenTextView);
		mamaAlertInfoView = (TextView) this
				.findViewById(R.id.mamaAlertInfoTextView);
		mamaAlertSettingView = (TextView) this
				.findViewById(R.id.mamaAlertSettingTextView);
		kidInfoMessageView = (TextView) this
				.findViewById(R.id.kidInfoMessageTextView);
		aboutMamaView = (TextView)this.findViewById(R.id.aboutMamaTextView);
		commentCuteView = (TextView)this.findViewById(R.id.commentCuteTextView);
		updateImageView = (ImageView)this.findViewById(R.id.updateImageView);
		helpView = (TextView)this.findViewById(R.id.helpTextView);
		
		kidInfoLayout.setOnClickListener(this);
		mamaAlertOpenView.setOnClickListener(this);
		mamaAlertSettingView.setOnClickListener(this);
		aboutMamaView.setOnClickListener(this);
		commentCuteView.setOnClickListener(this);
		helpView.setOnClickListener(this);
	}

	private void refreshViews() {
		Drawable kidPic = null;
		try {
			// The picture is read from the app-private file "kidIcon"; if it cannot be opened, the
			// IOException is printed and the view keeps its current background.
			InputStream kidIconStream = ParentActivity.mGlobalApplication.openFileInput("kidIcon");
			kidPic = Drawable.createFromStream(kidIconStream,"kidIcon");
			kidIconStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (kidPic != null) {
			kidPicView.setBackgroundDrawable(kidPic);
		} 
		// A null KidInfo or an empty name shows the placeholder text and hides the sex icon; only
		// the else branch reads birthYear and sex.
		if (AppState.KidInfo == null || AppState.KidInfo.name.equals("")) {
			kidInfoView.setVisibility(View.VISIBLE);
			kidSexView.setVisibility(View.GONE);
		} else {
			kidInfoView.setVisibility(View.GONE);
			kidSexView.setVisibility(View.VISIBLE);
			kidNameView.setText(AppState.KidInfo.name);			
			if (AppState.KidInfo.birthYear.equals("")) {
				kidAgeView.setText("未设置年龄");
			} 
			else {
				// Age is a plain difference of years, so a birth year 6 below the current year
				// shows 6岁 whatever the month.
				int kidAge = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(AppState.KidInfo.birthYear);
				kidAgeView.setText(kidAge + "岁");
			}
			// Only the exact value "女" gives the girl icon; any other value, including empty,
			// shows the boy icon.
			if (AppState.KidInfo.sex.equals("女")) {
				kidSexView.setImageResource(R.drawable.girl);
			} else {
				kidSexView.setImageResource(R.drawable.boy);
			}
		}
		if (AppState.alertSettings.enabled) {
			mamaAlertOpenView.setText("已开启");
			mamaAlertInfoView.setText(AppState.alertSettings.getInfo());
		} else {
			mamaAlertOpenView.setText("开启");
			mamaAlertInfoView.setText("未开启");
		}
		// The hint is shown only when there is no child info at all; an empty name alone does not
		// show it.
		if (AppState.KidInfo == null) {
			kidInfoMessageView.setVisibility(View.VISIBLE);
		}
		
		int currentVersionCode = 0;
		try {
			// If the lookup fails, the code stays 0, and the check below then hides the badge.
			currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 没有可用的新版本时隐藏更新标记
		if ((AppState.updateInfo == null)
				|| (currentVersionCode == 0)
				|| !AppState.updateInfo.getResult().equals("0")
				|| AppState.updateInfo.getUrl().equals("")
				|| currentVersionCode >= Integer.parseInt(AppState.updateInfo.getVer_code())) {
			// This is the about screen's hasUpdate test turned around, so any failed condition
			// hides the badge; for example, installed code 12 with ver_code "12" hides it.
			updateImageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		// ParentActivity reads the intentActionFlag numbers 3, 4, 5 and 7 sent here; SINGLE_TOP
		// keeps the launch from stacking another instance when one is already on top.
		switch (view.getId()) {
		case R.id.kidInfo:
			intent = new Intent(this, ParentActivity.class);
			intent.putExtra("intentActionFlag", 3);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.mamaAlertSettingTextView:
			intent = new Intent(this, ParentActivity.class);
			// Flag 4 is sent while the alert is off and flag 5 while it is on.
			if (!AppState.alertSettings.enabled) {
				intent.putExtra("intentActionFlag", 4);
			} else {
				intent.putExtra("intentActionFlag", 5);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.mamaAlertOpenTextView:
			// The toggle updates only the open label before saving; mamaAlertInfoView is rewritten
			// on the next refreshViews.
			if (!AppState.alertSettings.enabled) {
				AppState.alertSettings.enabled = true;
				mamaAlertOpenView.setText("已开启");
			} else {
				AppState.alertSettings.enabled = false;
				mamaAlertOpenView.setText("开启");
			}
			AppState.alertSettings.save();
			break;
		case R.id.helpTextView:
			LogService.reportStat6();
			intent = new Intent(this,SettingHelpActivity.class);
			startActivity(intent);
			break;
		//关于页面
		case R.id.aboutMamaTextView:
			intent = new Intent(this, AboutTMMMActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.commentCuteTextView:
			intent = new Intent(this,ParentActivity.class);
			intent.putExtra("intentActionFlag", 7);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The refresh is done here rather than in onCreate so that edits made on the child, alert
		// or update screens appear when the user comes back.
		refreshViews();
	}

}
