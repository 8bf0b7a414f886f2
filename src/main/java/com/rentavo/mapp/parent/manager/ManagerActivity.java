/*
 * Hosts the administrator screen as two tabs, each a child activity shown inside a container
 * layout through the local activity manager. Tapping a tab label swaps the highlight image and the
 * label colours, then starts the matching child under a fixed id and puts its window's decor view
 * into the container. onCreate picks the first tab from the "updateFlag" extra. onResume shows the
 * size of AppState.updateItems, and onStop sets the shared paused flag of ManagerLocalAppAcitvity.
 */
package com.rentavo.mapp.parent.manager;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.common.AppState;

/**
 * @ClassName: ManagerActivity
 * @Description: 管理员模式.
 */
public class ManagerActivity extends ActivityGroup implements View.OnClickListener {
	private TextView kidAppTextView = null;
	private TextView downloadTextView = null;
	private TextView updateNumTextView = null;
	private ImageView tabBgImageView = null;
	private ImageView tabBgRightImageView = null;
	private LinearLayout containerLayout = null;
	
	/**
	 * Must run after setContentView, because every lookup reads the inflated manager layout; only
	 * the two tab labels get this activity as click listener.
	 */
	private void bindViews() {
		this.kidAppTextView = (TextView) this.findViewById(R.id.managerKidAppTextView);
		this.downloadTextView = (TextView) this.findViewById(R.id.managerDownloadTextView);
		this.updateNumTextView = (TextView) this.findViewById(R.id.updateNumTextView);
		this.tabBgRightImageView = (ImageView) this.findViewById(R.id.managerTabBgRightImageView);
		this.tabBgImageView = (ImageView) this.findViewById(R.id.managerTabBgImageView);
		this.containerLayout =  (LinearLayout) findViewById(R.id.managerContainer);
		this.kidAppTextView.setOnClickListener(this);
		this.downloadTextView.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		String id = "";
		Intent intent = null;
		switch (v.getId()) {
		case R.id.managerKidAppTextView:
			this.tabBgRightImageView.setVisibility(View.GONE);
			this.tabBgImageView.setVisibility(View.VISIBLE);
			this.kidAppTextView.setTextColor(getResources().getColor(R.color.black));
			this.downloadTextView.setTextColor(getResources().getColor(R.color.white));
			id = "managerkidapp";
			intent = new Intent(this, ManagerKidAppActivity.class);
			break;
		case R.id.managerDownloadTextView:
			this.tabBgImageView.setVisibility(View.GONE);
			this.tabBgRightImageView.setVisibility(View.VISIBLE);
			this.kidAppTextView.setTextColor(getResources().getColor(R.color.white));
			this.downloadTextView.setTextColor(getResources().getColor(R.color.black));
			id = "managerdownload";
			intent = new Intent(this, ManagerLocalAppAcitvity.class);
			break;
		}
		// The old tab's view is removed first, so the container holds one child window at a time.
		this.containerLayout.removeAllViews();
		// With a fixed id per tab and SINGLE_TOP, coming back to a tab reuses the child already
		// started under that id instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = getLocalActivityManager().startActivity(id, intent);
		this.containerLayout.addView(window.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}


	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager);
		this.bindViews();
		Intent intent = this.getIntent();
		// When the extra is absent or false the kid-app tab opens; calling onClick directly reuses
		// the same switching path as a tap.
		if (intent.getBooleanExtra("updateFlag", false)) {
			onClick(this.downloadTextView);
		} else {
			onClick(this.kidAppTextView);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so the count picks up update entries that changed while another
		// screen was shown.
		this.updateNumTextView.setText(String.valueOf(AppState.updateItems.size()));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the whole manager screen marks the local-app tab as paused, alongside that
		// child's own onPause.
		ManagerLocalAppAcitvity.paused = true;
	}
}
