/*
 * Shows one app's detail page. onCreate calls initViews, which fetches the app record
 * synchronously, turns it through AppInfoData into a string-keyed map and fills the views.
 * onResume then sets the download button from the package's stored state, or shows a toast and
 * goes back when the fetch failed. onClick either queues the download and starts the download
 * service, or switches between the detail text and an embedded rating activity hosted in
 * containerLayout. All three paths share appInfo, which stays null after any fetch or parse error.
 */
package com.rentavo.mapp.parent.recommendation;

import android.app.ActivityGroup;
import com.rentavo.mapp.service.DlMgrService;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rentavo.mapp.R;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.AppFileHelper;
import com.rentavo.mapp.data.DownloadStore;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.service.LogService;
import com.rentavo.mapp.tool.ImageCache;
import com.rentavo.mapp.tool.NetworkUtils;
import com.rentavo.mapp.view.PageIndicatorView;

import java.util.HashMap;
import java.util.Map;

public class AppInfoActivity extends ActivityGroup implements View.OnClickListener {

	/**
	 * Null when no appId extra was given or the fetch failed; onResume relies on this to close the
	 * screen.
	 */
	Map<String, Object> appInfo = null;
	private Intent raiseIntent = null;

	private String appId = null;
	/**
	 * Sent as ch1 in the request and in the channel report; initViews sets it to 4 whenever an
	 * appId is present.
	 */
	private int channel = 0;
	/**
	 * Taken from the statech2 extra, default 0, and sent as ch2 and in the channel report.
	 */
	private int stateChannel = 0;
	/**
	 * Set to 1 only when the package state is 4. onClick then reports it and removes the package
	 * from the update list.
	 */
	private int isUpdate = 0;

	ImageView iconView = null;
	private TextView nameView = null;
	private TextView sizeView = null;
	private TextView downloadButton = null;

	private ImageView raiseBackgroundImage = null;
	private ScrollView detailScroll = null;
	private TextView detailText = null;
	private TextView raiseText = null;

	private TextView scoreText = null;
	private TextView recommendText = null;
	private RelativeLayout qualityLayout = null;
	private RelativeLayout freeLayout = null;
	private RelativeLayout adLayout = null;
	private TextView qualityText = null;
	private TextView freeText = null;
	private TextView adText = null;

	private Gallery gallery = null;
	private TextView playTipText = null;
	private TextView companyText = null;
	private TextView dateText = null;
	private TextView shortDescText = null;
	private TextView downloadCountText = null;

	private LinearLayout containerLayout = null;

	ImageCache imageLoader;

	/**
	 * Created at the end of a successful initViews; updateDownloadButton puts it on the button for
	 * state 2.
	 */
	private View.OnClickListener installClickListener = null;

	Handler handler = null;

	/**
	 * Builds the cmd=30 request with the app id and both channels, passes it through
	 * AppState.prepareRequest, downloads it as UTF-8 and parses it with Gson into AppInfoData. Any
	 * exception makes it return null, whether from the network, the parse or an info array shorter
	 * than seven.
	 */
	private Map<String, Object> fetchAppInfo(String appid) {
		Map<String, Object> info = new HashMap<String, Object>();
		String url = "http://fcgi.api.example/andr_app?channel=9&vers=1&cmd=30&app_id="
				+ appid + "&ch1=" + channel + "&ch2=" + stateChannel;
		url = AppState.prepareRequest(url);

		try {
			String jsonString = NetworkUtils.fetchString(url, "utf-8");

			// Gson解析
			Gson gson = new Gson();
			AppInfoDataTypeToken dataToken = new AppInfoDataTypeToken(this);
			AppInfoData data = gson.fromJson(jsonString, dataToken.getType());
			info = data.getAppInfoData();
		} catch (Exception e) {
			info = null;
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * Binds every view, then fetches and fills the page only if an appId extra exists. With no
	 * appId, or after a failed fetch, the views keep their layout defaults and no click listeners
	 * are set.
	 */
	private void initViews() {
		iconView = (ImageView) findViewById(R.id.appIconImageView);
		nameView = (TextView) findViewById(R.id.appNameTextView);
		sizeView = (TextView) findViewById(R.id.appSizeTextView);
		downloadButton = (TextView) findViewById(R.id.appDownloadTextView);

		raiseBackgroundImage = (ImageView) this
				.findViewById(R.id.appInfoTabBgRightImageView);
		detailScroll = (ScrollView) this
				.findViewById(R.id.appInfoDetailScrollView);
		detailText = (TextView) this.findViewById(R.id.appInfoDetailTextView);
		raiseText = (TextView) this.findViewById(R.id.appRaiseTextView);

		scoreText = (TextView) this.findViewById(R.id.appScoreTextView);
		recommendText = (TextView) this.findViewById(R.id.appRecommendTextView);
		qualityLayout = (RelativeLayout) this.findViewById(R.id.qualityLayout);
		freeLayout = (RelativeLayout) this.findViewById(R.id.freeLayout);
		adLayout = (RelativeLayout) this.findViewById(R.id.adLayout);
		qualityText = (TextView) this.findViewById(R.id.quatilyTextView);
		freeText = (TextView) this.findViewById(R.id.freeTextView);
		adText = (TextView) this.findViewById(R.id.adTextView);

		gallery = (Gallery) findViewById(R.id.appDetailGallery);
		playTipText = (TextView) findViewById(R.id.playTipTextView);
		companyText = (TextView) findViewById(R.id.companyTextView);
		dateText = (TextView) findViewById(R.id.dateTextView);
		shortDescText = (TextView) findViewById(R.id.appInfoShortTextView);
		downloadCountText = (TextView) findViewById(R.id.downloadCountTextView);

		containerLayout = (LinearLayout) findViewById(R.id.containerLayout);

		// Created before the fetch so the icon lookup below can be given it.
		handler = new AppInfoIconHandler(this);

		Intent intent = getIntent();
		appId = intent.getStringExtra("appId");
		if (appId != null) {

			// Channel is set before fetchAppInfo because the request includes it.
			channel = 4;
			stateChannel = intent.getIntExtra("statech2", 0);

			imageLoader = new ImageCache();

			appInfo = new HashMap<String, Object>();
			appInfo = fetchAppInfo(appId);

			if (appInfo != null) {

				// A missing pic entry gives null here, and the gallery block below is then
				// skipped.
				String[] pics = (String[]) appInfo.get("pic");

				Drawable drawable = imageLoader.getDrawable((String) appInfo
						.get("appicon"), true, handler);
				if (drawable == null) {
					iconView.setImageResource(R.drawable.icon_load);
				} else {
					iconView.setImageDrawable(drawable);
				}
				nameView.setText((String) appInfo.get("appname"));
				sizeView.setText((String) appInfo.get("appsize"));

				scoreText.setText((String) appInfo.get("momrating"));
				recommendText.setText((String) appInfo.get("recommend"));
				qualityText.setText((String) appInfo.get("qualityinfo"));
				freeText.setText((String) appInfo.get("feeinfo"));
				adText.setText((String) appInfo.get("adinfo"));

				// An empty quality, fee or ad text hides that whole row rather than showing a
				// blank label.
				if (appInfo.get("qualityinfo").equals("")) {
					qualityLayout.setVisibility(View.GONE);
				}
				if (appInfo.get("feeinfo").equals("")) {
					freeLayout.setVisibility(View.GONE);
				}
				if (appInfo.get("adinfo").equals("")) {
					adLayout.setVisibility(View.GONE);
				}

				// The page indicator is sized from the adapter's count and passed to both gallery
				// listeners.
				if (appInfo.get("pic") != null) {
					// Gallery
					GalleryImageAdapter galleryAdapter = new GalleryImageAdapter(
							this, pics);

					PageIndicatorView pageView = (PageIndicatorView) findViewById(R.id.appDetailPageView);
					pageView.setPageCount(galleryAdapter.getCount());

					gallery.setAdapter(galleryAdapter);
					gallery.setOnItemSelectedListener(new AppInfoPageSelectedListener(this, pageView));
					gallery.setOnItemClickListener(new AppInfoPageItemClickListener(this, pageView));
				}

				// Each line is a label from resources followed by the server value.
				playTipText.setText(this.getResources()
						.getString(R.string.playtip)
						+ (String) appInfo.get("playtips"));
				companyText.setText(this.getResources().getString(
						R.string.companyname)
						+ (String) appInfo.get("producer"));
				dateText.setText(this.getResources()
						.getString(R.string.appdate)
						+ (String) appInfo.get("reldate"));
				String shortInfo = this.getResources().getString(
						R.string.version)
						+ (String) appInfo.get("version")
						+ this.getResources().getString(R.string.size)
						+ (String) appInfo.get("appsize");
				shortDescText.setText(shortInfo);
				downloadCountText.setText(this.getResources().getString(
						R.string.downloadcount)
						+ (String) appInfo.get("downloadcount"));

				// These listeners are set only after a successful fetch, so onClick only runs with
				// a non-null appInfo.
				detailText.setOnClickListener(this);
				raiseText.setOnClickListener(this);
				downloadButton.setOnClickListener(this);

				installClickListener = new InstallApkClickListener(this);

			}
		}
	}

	/**
	 * Maps the package's stored state to the button. State 0 shows download, 1 shows downloading
	 * and is disabled, 2 shows install and uses installClickListener, 3 shows installed and is
	 * disabled, and 4 shows update and sets isUpdate. Any other value leaves the button as it was.
	 * It runs from onResume and after a download is queued, so the label follows state changes
	 * made elsewhere.
	 */
	public void updateDownloadButton() {
		if (appInfo != null) {
			int status = AppFileHelper.getAppState((String) appInfo.get("packageName"));
			if (status == 0) {
				this.downloadButton.setText("  下载");
				this.downloadButton
						.setBackgroundResource(R.drawable.setup_green);
				this.downloadButton.setTextColor(Color.WHITE);
				this.downloadButton.setClickable(true);
				this.detailText.setOnClickListener(this);
			} else if (status == 1) {
				this.downloadButton
						.setBackgroundResource(R.drawable.setup_btn2);
				this.downloadButton.setText("下载中");
				this.downloadButton.setTextColor(Color.GRAY);
				this.downloadButton.setClickable(false);
			} else if (status == 2) {
				this.downloadButton.setText("安装");
				this.downloadButton
						.setBackgroundResource(R.drawable.setup_green2);
				this.downloadButton.setTextColor(Color.WHITE);
				// For state 2 the click goes to installClickListener rather than onClick;
				// setOnClickListener also makes the view clickable again.
				this.downloadButton.setOnClickListener(this.installClickListener);
			} else if (status == 3) {
				this.downloadButton.setText("已安装");
				this.downloadButton
						.setBackgroundResource(R.drawable.setup_btn2);
				this.downloadButton.setTextColor(Color.GRAY);
				this.downloadButton.setClickable(false);
			} else if (status == 4) {
				this.isUpdate = 1;
				this.downloadButton.setText("  更新");
				this.downloadButton
						.setBackgroundResource(R.drawable.setup_green);
				this.downloadButton.setTextColor(Color.WHITE);
				this.downloadButton.setClickable(true);
				this.detailText.setOnClickListener(this);
			}
		}
	}

	/**
	 * Handles the three views registered in initViews; updateDownloadButton may move the button's
	 * clicks to installClickListener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appDownloadTextView:

			// The apk is saved in an apk folder on external storage under the app name with
			// slashes and backslashes replaced, e.g. "A/B" becomes A_B.apk.
			boolean downloadSuccess = DownloadStore.addDownload(
					Integer.parseInt((String) appInfo.get("appid")),
					(String) appInfo.get("downurl"), Environment
							.getExternalStorageDirectory()
							+ "/TaomeeDownload/apk/"
							+ apkFileName(String.valueOf(appInfo.get("appname")))
							+ ".apk", (String) appInfo.get("appicon"),
					(String) appInfo.get("appname"), (String) appInfo
							.get("version"), (String) appInfo.get("appsize"),
					(String) appInfo.get("packageName"));
			// Only a successful add records state 1 and refreshes this button and the
			// recommendation list. The service is started and the channel report sent either way.
			if (downloadSuccess) {
				AppFileHelper.record((String) appInfo.get("packageName"), 1);
				this.updateDownloadButton();
				RecommendationListActivity.adapter.notifyDataSetChanged();
			}
			// 启动下载服务
			Intent intent = new Intent(AppInfoActivity.this, DlMgrService.class);
			startService(intent);

			// 上报渠道统计数据
			LogService.reportChannelInfo(channel, stateChannel, isUpdate,
					(String) appInfo.get("appid"));

			// 下载更新包后将该应用从可更新列表中消除 (the button already says 下载中, so isUpdate tells)
			if (isUpdate == 1) {
				// Only the first entry with a matching package name is removed, then the loop
				// stops, so indexes never shift mid-loop.
				for (int i = 0; i < AppState.updateItems.size(); i++) {
					if (appInfo.get("packageName").equals(
							AppState.updateItems.get(i).get("packageName"))) {
						AppState.updateItems.remove(i);
						break;
					}
				}
			}

			break;
		// Detail tab: shows the description scroll, hides the rating container and swaps the two
		// tab text colors.
		case R.id.appInfoDetailTextView:
			this.raiseBackgroundImage.setVisibility(View.GONE);
			this.detailScroll.setVisibility(View.VISIBLE);
			this.containerLayout.setVisibility(View.GONE);
			this.detailText.setTextColor(this.getResources().getColor(
					R.color.black));
			this.raiseText.setTextColor(this.getResources().getColor(
					R.color.white));
			break;

		// Rating tab: each tap clears the container and embeds AppInfoRaiseActivity under the id
		// evaluate, then adds its window's decor view to fill the container.
		case R.id.appRaiseTextView:
			this.detailScroll.setVisibility(View.GONE);
			this.raiseBackgroundImage.setVisibility(View.VISIBLE);
			this.containerLayout.setVisibility(View.VISIBLE);
			this.detailText.setTextColor(this.getResources().getColor(
					R.color.white));
			this.raiseText.setTextColor(this.getResources().getColor(
					R.color.black));
			this.raiseIntent = new Intent(AppInfoActivity.this,
					AppInfoRaiseActivity.class);
			this.raiseIntent.putExtra("appid", this.appId);
			this.raiseIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.containerLayout.removeAllViews();
			Window subActivity = this.getLocalActivityManager().startActivity(
					"evaluate", this.raiseIntent);
			containerLayout.addView(subActivity.getDecorView(),
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			break;
		}
	}

	/**
	 * Replaces both path separators so the name stays one file name, e.g. "a\b/c" gives "a_b_c".
	 */
	private static String apkFileName(String name) {
		return name.replace('/', '_').replace('\\', '_');
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appinfo);
		this.initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initViews has already run in onCreate, so appInfo is either filled or null here; a null
		// record shows a network toast and goes back.
		this.updateDownloadButton();
		if(appInfo == null)
		{
			Toast.makeText(ParentActivity.mGlobalApplication, "网络不好", Toast.LENGTH_SHORT).show();
			this.onBackPressed();
		}
	}

}
