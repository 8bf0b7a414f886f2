/*
 * Shows three lists taken from shared app state: downloads in progress, downloaded APKs awaiting
 * install, and available updates, each with a count in its header. Other code can refresh the
 * screen through the static handler created in onCreate and read the static paused flag, which
 * onPause sets and onResume clears. onResume copies the download and install lists into the
 * adapters while holding their locks, redraws, then starts a ListRefreshTask. Tapping a download
 * switches it between running and stopped; tapping an install entry opens the package installer,
 * or offers a redownload if the file is gone.
 */
package com.rentavo.mapp.parent.manager;

import android.app.Activity;
import com.rentavo.mapp.service.DlMgrService;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.DownloadTask;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.service.LogService;
import com.rentavo.mapp.tool.DensityUtil;

import java.io.File;

/**
 * @ClassName: ManagerLocalAppAcitvity
 * @Description: 管理模式.
 * 
 */
public class ManagerLocalAppAcitvity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Static so other classes can post refresh messages; it stays null until this activity is
	 * first created.
	 */
	public static Handler handler = null;
	public static boolean paused = false;

	DownloadListAdapter downloadAdapter = null;
	InstallListAdapter installAdapter = null;

	private UpdateListAdapter updateAdapter = null;

	private TextView downloadTextView = null;
	private TextView installTextView = null;
	private TextView updateTextView = null;

	private ListView downloadListView = null;
	private ListView installListView = null;
	private ListView updateListView = null;
	private ImageView updateDotImageView = null;
	private void bindListeners() {
		downloadListView.setOnItemClickListener(this);
		installListView.setOnItemClickListener(this);
		updateListView.setOnItemClickListener(this);
	}


	/**
	 * 刷新3个列表的单元格数量
	 */
	final void refreshCounts() {
		// Returns early until bindViews has created the adapters, so a call before then changes
		// nothing.
		if (downloadAdapter == null) {
			return;
		}
		downloadTextView
				.setText("下载中(" + AppState.downloadList.size() + ")");
		installTextView
				.setText("确认安装(" + AppState.installList.size() + ")");
		if (AppState.updateItems.size() == 0) {
			updateTextView.setText("更新");
			updateDotImageView.setVisibility(View.GONE);
		} else {
			updateTextView
					.setText("更新(" + AppState.updateItems.size() + ")");
			updateDotImageView.setVisibility(View.VISIBLE);
		}
		// 按条目数设置各列表的高度
		final int itemHeight = DensityUtil.dpToPx(this, 71);
		final int itemInstalledHeight = DensityUtil.dpToPx(this, 67);
		LinearLayout.LayoutParams dl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				itemHeight * AppState.downloadList.size());
		LinearLayout.LayoutParams il = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				itemInstalledHeight * AppState.installList.size());
		LinearLayout.LayoutParams ul = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				itemHeight * AppState.updateItems.size());
		downloadAdapter.notifyDataSetChanged();
		installAdapter.notifyDataSetChanged();
		updateAdapter.notifyDataSetChanged();
		downloadListView.setLayoutParams(dl);
		installListView.setLayoutParams(il);
		updateListView.setLayoutParams(ul);
	}

	private void bindViews() {
		downloadTextView = (TextView) findViewById(R.id.downloadTextView);
		installTextView = (TextView) findViewById(R.id.installTextView);
		updateTextView = (TextView) findViewById(R.id.updateTextView);
		downloadListView = (ListView) findViewById(R.id.downloadListView);
		installListView = (ListView) findViewById(R.id.installListView);
		updateListView = (ListView) findViewById(R.id.updateListView);
		updateDotImageView = (ImageView) this.findViewById(R.id.updateDotImageView);
		downloadAdapter = new DownloadListAdapter(this);
		installAdapter = new InstallListAdapter(this);
		updateAdapter = new UpdateListAdapter(this);
		downloadListView.setAdapter(downloadAdapter);
		installListView.setAdapter(installAdapter);
		updateListView.setAdapter(updateAdapter);

	}

	/**
	 *弹出重新下载对话框
	 */
	protected void showRedownloadDialog(int position, String packageName, String appId) {
		// The dialog is built on ParentActivity.mContext, not on this activity; the confirm
		// listener gets the row position, package name and app id to act on.
		AlertDialog.Builder builder = new AlertDialog.Builder(ParentActivity.mContext);
		builder.setMessage("下载的文件不存在，是否重新下载？");
		builder.setTitle("文件不存在");
			builder.setPositiveButton("确认", new RemoveAndOpenAppInfoListener(this, position, packageName, appId));
			builder.setNegativeButton("取消", new DismissDialogListener2(this));
			builder.create().show();
		}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.managerlocalapp);
		this.bindViews();
		// Created after bindViews, so messages that arrive later find the adapters in place.
		ManagerLocalAppAcitvity.handler = new RefreshDataHandler(this);
		this.refreshCounts();
		this.bindListeners();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.downloadListView:
			System.out.println("download" + view.toString() + position);
			// The position indexes the adapter's copied items, the rows as shown; each holds the
			// shared task itself.
			DownloadTask task = (DownloadTask) downloadAdapter.items.get(position);
			ImageView downloadStateImageView = (ImageView) view
					.findViewById(R.id.appDownloadImageView);
			// State 1 becomes 4, starts the download service and shows the pause icon. States 4 and 2
			// become 1 and show the go icon, as DownloadListAdapter draws them. Other states are left unchanged.
			if (task.status.intValue() == 1) {
				task.status = 4;
				this.startService(new Intent(this, DlMgrService.class));
				LogService.reportStat4(); // 打点，恢复下载
				downloadStateImageView
						.setImageResource(R.drawable.pause);
			} else if (task.status.intValue() == 4
					|| task.status.intValue() == 2) {
				task.status = 1;
				downloadStateImageView
						.setImageResource(R.drawable.go);
			}
			break;
		case R.id.installListView:
			// An install row gives the APK name from its name text, the package name from the
			// version view's tag and the app id from its id text.
			InstallListViewHolder viewHolder = (InstallListViewHolder) view.getTag();
			String name = viewHolder.nameView.getText()
					.toString();
			// The path is built from the shown name, so it finds the file only if the APK was
			// saved under that name in this fixed folder on external storage.
			String filePath = Environment.getExternalStorageDirectory()
					+ "/TaomeeDownload/" + "apk" + "/" + name + ".apk";
			File file = new File(filePath);
			// Returns instead of breaking, so no install intent starts for a missing file.
			if (!file.exists()) { // 文件不存在
				String packageName = (String) viewHolder.versionView.getTag();
				String appId = viewHolder.appIdView.getText().toString();
				this.showRedownloadDialog(position, packageName, appId);
				return;
			}
			Uri uri = Uri.fromFile(file);
			// ACTION_VIEW with the APK MIME type hands the file to the system package installer.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			startActivity(intent);
			break;
		case R.id.updateListView:
			System.out.println("update" + view.toString() + position);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Holding each shared list's lock stops other threads from changing it during the copy;
		// the adapters then show this copy until the next one.
		synchronized (AppState.downloadList) {
			downloadAdapter.items.clear();
			downloadAdapter.items.addAll(AppState.downloadList);
			downloadAdapter.notifyDataSetChanged();
		}
		synchronized (AppState.installList) {
			installAdapter.items.clear();
			installAdapter.items.addAll(AppState.installList);
			installAdapter.notifyDataSetChanged();
		}
		this.refreshCounts();
		// The flag is cleared only after both lists are copied and the counts redrawn.
		paused = false;
		new ListRefreshTask(this).execute(0);
	}
}
