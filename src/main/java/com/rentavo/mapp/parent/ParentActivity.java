/*
 * Hosts the parent-mode screen: a bar of four tabs whose pages are child activities, started
 * through the LocalActivityManager and shown inside one container layout. onCreate runs init and
 * then starts UpdateCheckTask in the background. When that task posts its message, StartupHandler
 * opens the first tab and fills the update badges. onClick switches tabs and launches kid mode.
 * dispatchKeyEvent sends the back key either to the exit dialog or back to the current tab's root
 * page. onNewIntent lets child pages request a specific sub-page. The static baseFlag and the
 * field currentView together record whether a tab's root page is on screen and which tab owns it.
 */
package com.rentavo.mapp.parent;

import android.app.ActivityGroup;
import com.rentavo.mapp.service.KidService;
import com.rentavo.mapp.service.AlarmService;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.kid.KidActivity;
import com.rentavo.mapp.kid.KidHelpActivity;
import com.rentavo.mapp.parent.manager.ManagerActivity;
import com.rentavo.mapp.parent.recommendation.ClassifyListActivity;
import com.rentavo.mapp.parent.recommendation.RecommendationActivity;
import com.rentavo.mapp.parent.setting.AboutTMMMActivity;
import com.rentavo.mapp.parent.setting.FeedBackActivity;
import com.rentavo.mapp.parent.setting.SettingActivity;
import com.rentavo.mapp.parent.setting.SettingAlertActivity;
import com.rentavo.mapp.parent.setting.SettingAlertShowActivity;
import com.rentavo.mapp.parent.setting.SettingHelpActivity;
import com.rentavo.mapp.parent.setting.SettingKidInfoActivity;
import com.rentavo.mapp.service.LogService;
import com.rentavo.mapp.helper.ContextHelper;

public class ParentActivity extends ActivityGroup implements View.OnClickListener {
	
	/**
	 * 全局变量
	 */
	public static LinearLayout mContainerLayout = null;
	/**
	 * True while a tab's root page is shown. It is static, so one value is shared by every
	 * instance. onClick sets it true, onNewIntent sets it from the "baseflag" extra, and the back
	 * key reads it to decide between exiting and returning.
	 */
	private static boolean baseFlag = true;
	public static Application mGlobalApplication = null;
	/**
	 * Set to this activity in onCreate; showExitDialog builds its dialog on it.
	 */
	public static Context mContext = null;
	
	private LinearLayout mGoToKidModeLayout = null;
	private LinearLayout mRecommendationLayout = null;
	private LinearLayout mAppManagerLayout = null;
	private LinearLayout mMySettingLayout = null;
	private ImageView mGoToKidModImageView = null;
	private ImageView mRecommendationImageView = null;
	private ImageView mAppManagerImageView = null;
	private ImageView mMySettingImageView = null;
	/**
	 * Package-private, like the two image views below, so that StartupHandler can set the badges
	 * and hide the splash image.
	 */
	TextView mUpdateNumTextView = null;
	ImageView mUpdateTagImageView = null;
	ImageView mLoadStartImageView = null;
	/**
	 * The last selected tab other than kid mode. It starts as the recommendation tab. The back key
	 * and onNewIntent re-open it.
	 */
	View currentView = null;
	/**
	 * True after a click on kid mode, so that onResume can move the highlight back from the kid
	 * tab to currentView.
	 */
	private boolean mClickKidModFlag = false;
	
	private PackageManager mPackageManager = null;
	
	Handler mHandler = null;
	
	/**
	 * Stays true until StartupHandler has run. Only after that does onStart hide the splash image
	 * on later starts.
	 */
	boolean mFirstFlag = true;

	/**
	 * 判断版本更新标志
	 * 
	 * @return 是/否更新
	 */
	final boolean getUpdateTagFlag() {
		boolean updateFlag = false;
		// vCode stays 0 if this package's info cannot be read, and a 0 here means the tag is never
		// shown.
		int vCode = 0;
		try {
			vCode = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// All four conditions must hold: stored update info exists, its result is "0", its URL is
		// non-empty, and it offers a higher version code. For example, installed version 5 and
		// ver_code "7" give 5 < 7, so the result is true.
		if (vCode != 0 && AppState.updateInfo != null
				&& AppState.updateInfo.getResult().equals("0")
				&& !AppState.updateInfo.getUrl().equals("")
				&& vCode < Integer.parseInt(AppState.updateInfo.getVer_code())) {
			updateFlag = true;
		}

		return updateFlag;
	}
	
	/**
	 * 初始化数据
	 */
	private void init() {
		// AppState is loaded before any code reads it, including the UpdateCheckTask that onCreate
		// starts after init returns.
		AppState.load();
		
		startService(new Intent(this, LogService.class));
		
		mGoToKidModeLayout = (LinearLayout) this.findViewById(R.id.goToKidMode);
		mRecommendationLayout = (LinearLayout) this
				.findViewById(R.id.recommendation);
		mAppManagerLayout = (LinearLayout) this.findViewById(R.id.appManager);
		mMySettingLayout = (LinearLayout) this.findViewById(R.id.mySetting);

		mContainerLayout = (LinearLayout) this
				.findViewById(R.id.parentMainContainer);

		mGoToKidModImageView = (ImageView) this
				.findViewById(R.id.goToKidModeImageView);
		mRecommendationImageView = (ImageView) this
				.findViewById(R.id.recommendationImageView);
		mAppManagerImageView = (ImageView) this
				.findViewById(R.id.appManagerImageView);
		mMySettingImageView = (ImageView) this
				.findViewById(R.id.mySettingImageView);

		mUpdateNumTextView = (TextView) this
				.findViewById(R.id.updateNumTextView);
		mUpdateTagImageView = (ImageView) this
				.findViewById(R.id.updateTagImageView);
		mLoadStartImageView = (ImageView) this
				.findViewById(R.id.loadStartImageView);

		// Recommendation is the default tab. Its page is opened only later, when StartupHandler
		// calls onClick(currentView).
		currentView = mRecommendationLayout;
		mPackageManager = this.getApplicationContext().getPackageManager();
		
		mGoToKidModeLayout.setOnClickListener(this);
		mRecommendationLayout.setOnClickListener(this);
		mAppManagerLayout.setOnClickListener(this);
		mMySettingLayout.setOnClickListener(this);
		
		AppState.deviceInfo = ContextHelper.createDeviceInfo(this.getApplicationContext());
		
		// The "firstflag" preference marks the first launch. It is written as false immediately,
		// so the help page, help image and screen-size report happen on the first run only.
		SharedPreferences prefs = this.getSharedPreferences("firstflag", Context.MODE_PRIVATE);
		boolean firstRun = prefs.getBoolean("firstflag", true);
		if (firstRun) {
			AppState.showKidInfo = true;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("firstflag", false);
			editor.commit();
			mLoadStartImageView.setBackgroundResource(R.drawable.help1);
			
			Display display = this.getWindowManager().getDefaultDisplay();  
			LogService.reportScreenInfo(display.getWidth(), display.getHeight());
			
			Intent helpIntent = new Intent(ParentActivity.this, SettingHelpActivity.class);
			helpIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.startActivity(helpIntent);
		}
	}

	/**
	 * 点击不同选项改变图标
	 * 
	 * @param v
	 *            点击的选项
	 */
	public void changeImageResource(View v, boolean inactive) {
		// When inactive is true, the bar background is cleared and the plain icon restored. When
		// false, the active background and active icon are applied. A view with any other ID is
		// ignored.
		switch (v.getId()) {
		case R.id.goToKidMode:
			if (inactive) {
				mGoToKidModeLayout.setBackgroundDrawable(null);
				mGoToKidModImageView.setImageResource(R.drawable.kids_icon);
			} else {
				mGoToKidModeLayout.setBackgroundResource(R.drawable.mainbar_active);
				mGoToKidModImageView.setImageResource(R.drawable.kids_icon_active);
			}
			break;
		case R.id.recommendation:
			if (inactive) {
				mRecommendationLayout.setBackgroundDrawable(null);
				mRecommendationImageView.setImageResource(R.drawable.recommend_icon);
			} else {
				mRecommendationLayout.setBackgroundResource(R.drawable.mainbar_active);
				mRecommendationImageView.setImageResource(R.drawable.recommend_icon_active);
			}
			break;
		case R.id.appManager:
			if (inactive) {
				mAppManagerLayout.setBackgroundDrawable(null);
				mAppManagerImageView.setImageResource(R.drawable.manage_icon);
			} else {
				mAppManagerLayout.setBackgroundResource(R.drawable.mainbar_active);
				mAppManagerImageView.setImageResource(R.drawable.manage_icon_active);
			}
			break;
		case R.id.mySetting:
			if (inactive) {
				mMySettingLayout.setBackgroundDrawable(null);
				mMySettingImageView.setImageResource(R.drawable.set_icon);
			} else {
				mMySettingLayout.setBackgroundResource(R.drawable.mainbar_active);
				mMySettingImageView.setImageResource(R.drawable.set_icon_active);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 退出对话框
	 */
	protected void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// The message includes the number of pending downloads, because confirming exit stops
		// them.
		if (AppState.downloadList.size() == 0) {
			builder.setMessage("确定退出星星乐园？");
		} else {
			builder.setMessage("当前有" + AppState.downloadList.size()
					+ "个应用正在下载，退出则会停止下载，确定退出星星乐园？");
		}
		builder.setTitle("温馨提示");
		// Confirm goes to ExitConfirmListener, which ends the process. Cancel only dismisses the
		// dialog.
		builder.setPositiveButton("确认", new ExitConfirmListener(this));
		builder.setNegativeButton("取消", new DialogCancelListener(this));
		builder.create().show();
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the ACTION_DOWN of the back key is consumed. Key-up events and all other keys fall
		// through to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// On a tab's root page, back asks whether to exit the app.
				if (baseFlag) {
					/**
					 * 当前为基本布局，退出对话框
					 */
					showExitDialog();
					return true;
				}

				// When recommendFlag is set, back reloads the recommendation page under its usual
				// ID, sets fromRecommendation, and clears the flag so the next back press falls
				// through to later checks.
				if (AppState.recommendFlag) {
					AppState.recommendFlag = false;
					baseFlag = true;
					AppState.fromRecommendation = true;
					Intent intent = new Intent(ParentActivity.this,
							RecommendationActivity.class);
					intent.putExtra("recommendationflag", true);
					mContainerLayout.removeAllViews();
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Window window = getLocalActivityManager().startActivity(
							"parentRecommendationID", intent);
					mContainerLayout.addView(window.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					return true;
				}

				// Otherwise back re-selects the current tab. That reloads the tab's root page and
				// sets baseFlag true, so the following back press shows the exit dialog.
				onClick(currentView);
				return true;
			default:
				break;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
    	// The previously highlighted tab is always reset first, whichever view was clicked.
    	changeImageResource(currentView, true);
		// Kid mode never becomes currentView, so onResume can restore the earlier tab's highlight
		// after returning from kid mode.
		if (v == mGoToKidModeLayout) {
			mClickKidModFlag = true;
			changeImageResource(mGoToKidModeLayout, false);
		} else {
			mClickKidModFlag = false;
			currentView = v;
			changeImageResource(currentView, false);
		}
		// Any click on the bar counts as showing a root page, so the next back press offers exit.
		baseFlag = true;
    	
    	((InputMethodManager)ParentActivity.this
         .getSystemService(Context.INPUT_METHOD_SERVICE))
         .hideSoftInputFromWindow(v.getWindowToken(), 0);

		// intent stays null for kid mode. That case launches a separate activity instead of
		// replacing the container's page.
		Intent intent = null;
		String activityID = "";
		Window window = null;
		switch (v.getId()) {
		case R.id.goToKidMode:
		{
			// KidActivity's component is enabled only here, just before entering kid mode. onStart
			// and onDestroy disable it again.
			mPackageManager.setComponentEnabledSetting(new ComponentName(this.getPackageName(), this.getPackageName()+".kid.KidActivity"),
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
			
			Intent homeIntent = new Intent();
			Intent goKidIntent = new Intent();
	    	homeIntent.setAction(Intent.ACTION_MAIN);
	    	homeIntent.addCategory(Intent.CATEGORY_HOME);
	    	homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
	    	// The default home activity decides the target. A home app whose label contains the
	    	// given text, or any other home app, leads to KidActivity. A home resolved to the
	    	// platform's own "android" package leads to KidHelpActivity.
	    	ResolveInfo homeInfo = mPackageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if (mPackageManager.getApplicationLabel(homeInfo.activityInfo.applicationInfo).toString().contains("TMMM")) {
				goKidIntent.setClass(this, KidActivity.class);
				this.startActivity(goKidIntent);
			} else if (homeInfo.activityInfo.packageName.equals("android")){
				goKidIntent.setClass(this, KidHelpActivity.class);
				this.startActivity(goKidIntent);
			} else {
				goKidIntent.setClass(this, KidActivity.class);
				this.startActivity(goKidIntent);
			}
			break;
		}	
		case R.id.recommendation:
			// A tab click clears fromRecommendation; the back-key path sets it to true instead.
			AppState.fromRecommendation = false;
			intent = new Intent(this, RecommendationActivity.class);
			activityID = "parentRecommendationID";
			intent.putExtra("recommendationflag", true);
			break;
		case R.id.appManager:
			// Opening the manager hides the update count badge. updateFlag tells the manager
			// whether AppState.updateItems holds any entries.
			mUpdateNumTextView.setVisibility(View.GONE);
			intent = new Intent(this, ManagerActivity.class);
			if (AppState.updateItems.size() != 0) {
				intent.putExtra("updateFlag", true);
			} else {
				intent.putExtra("updateFlag", false);
			}
			activityID = "parentManagerID";
			break;
		case R.id.mySetting:
			intent = new Intent(this, SettingActivity.class);
			activityID = "parentSettingID";
			break;
		default:
			break;
		}
		
		// Each tab uses a fixed ID, so the LocalActivityManager reuses that tab's embedded
		// activity. FLAG_ACTIVITY_SINGLE_TOP lets an existing one receive the intent rather than
		// being rebuilt. The old page's view is removed before the new decor view is added.
		if (intent != null) {
			mContainerLayout.removeAllViews();
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			window = getLocalActivityManager().startActivity(activityID, intent);
			mContainerLayout.addView(window.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.parentmain);
		
		// The static application and context are set before init, because init and later dialogs
		// rely on them.
		mGlobalApplication = this.getApplication();
		mContext = this;
		init();

		/**
		 * 更新列表检测
		 */
		mHandler = new StartupHandler(this);
		// mHandler is assigned on the line before this one, so it exists when the task posts its
		// completion message. The handler was created on this main thread, so StartupHandler's UI
		// updates run there.
		new UpdateCheckTask(this).execute(0);
	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Leaving parent mode disables KidActivity again, stops KidService and reports usage time.
    	mPackageManager.setComponentEnabledSetting(new ComponentName(this.getPackageName(), this.getPackageName()+".kid.KidActivity"), 
    			PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    	stopService(new Intent(this, KidService.class));
    	LogService.reportParentModeUsage();
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Intents without extras are ignored and leave baseFlag unchanged.
		if (intent.getExtras() == null) return;
		// A missing "baseflag" extra reads as false, which means a sub-page is being requested.
		baseFlag = intent.getBooleanExtra("baseflag", false);
		if (baseFlag) {
			// If currentView is the kid mode tab, the settings tab is opened instead, because kid
			// mode has no page for the container.
			if (currentView == mGoToKidModeLayout) {
				currentView = mMySettingLayout; 
			}
			onClick(currentView);
		} else {
			// The new intent is stored so that getIntent() returns it from now on.
			setIntent(intent);
			Window mWindow = null;
			// intentActionFlag picks the sub-page: 2 is the classification list with the passed id
			// and title, 3 is kid info, 4 is alert settings, 5 is alert display, 6 is about, and 7
			// is feedback. FLAG_ACTIVITY_CLEAR_TOP makes the manager rebuild a page already
			// running under that ID.
			switch (intent.getIntExtra("intentActionFlag", 0)) {
			case 2: {
				String classifyId = intent.getStringExtra("classifyId");
				String classifyTitle = intent.getStringExtra("classifyTitle");
				
				Intent classIntent = new Intent(this, ClassifyListActivity.class);
				classIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				classIntent.putExtra("classifyId", classifyId);
				classIntent.putExtra("classifyTitle", classifyTitle);
				mWindow = getLocalActivityManager().startActivity(
						"classifyListActivity", classIntent);
				break;
			}
			case 3: {
				Intent infoIntent = new Intent(this, SettingKidInfoActivity.class);
				infoIntent.putExtra("baseFlag", false);
				infoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mWindow = getLocalActivityManager().startActivity(
						"setKidInfoActivity", infoIntent);
				break;
			}
			case 4: {
				Intent infoIntent = new Intent(this, SettingAlertActivity.class);
				infoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mWindow = getLocalActivityManager().startActivity(
						"setAlertActivity", infoIntent);
				break;
			}
			case 5: {
				Intent infoIntent = new Intent(this, SettingAlertShowActivity.class);
				infoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mWindow = getLocalActivityManager().startActivity(
						"setAlertShowActivity", infoIntent);
				break;
			}
			case 6: {
				Intent infoIntent = new Intent(this, AboutTMMMActivity.class);
				infoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mWindow = getLocalActivityManager().startActivity(
						"aboutMaMa", infoIntent);
				break;
			}
			case 7: {
				Intent infoIntent = new Intent(this, FeedBackActivity.class);
				infoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mWindow = getLocalActivityManager().startActivity(
						"feedback", infoIntent);
				break;
			}
			default:
				break;
			}
			
			// The chosen sub-page replaces whatever the container showed, while the tab highlight
			// stays unchanged.
			mContainerLayout.removeAllViews();
			mContainerLayout.addView(mWindow.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// After a visit to kid mode, the kid tab's highlight is cleared and the earlier tab's
		// highlight is restored.
		if (mClickKidModFlag) {
			changeImageResource(mGoToKidModeLayout, true);
			changeImageResource(currentView, false);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// Once startup has finished, every later start hides the splash image straight away.
		if (!mFirstFlag) {
			mLoadStartImageView.setVisibility(View.GONE);
		}

		// Each start of parent mode is reported, and a start time is marked for the usage that
		// onDestroy and exit report.
		LogService.reportStat1();
		LogService.markParentModeStart();
		
		stopService(new Intent(this, AlarmService.class));
		
		// Whenever parent mode becomes visible, kid mode's activity is disabled and KidService is
		// stopped. Only a kid mode click re-enables the activity.
		mPackageManager.setComponentEnabledSetting(new ComponentName(this.getPackageName(), this.getPackageName()+".kid.KidActivity"),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		stopService(new Intent(this, KidService.class));
	}
}
