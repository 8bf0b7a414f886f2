/*
 * Hosts either the hot app list or the category screen inside one container and switches between
 * them when the icon is tapped. onClick flips AppState.classifyMode, swaps the icon and title,
 * clears the container and embeds the chosen activity's window through the local activity manager.
 * onCreate calls onClick, and onResume calls it again unless the recomputed mode is true.
 */
package com.rentavo.mapp.parent.recommendation;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.common.AppState;

/**
 * @classname	RecommendationActivity.java
 */
public class RecommendationActivity extends ActivityGroup implements OnClickListener{
	private ImageView iconView = null;
	private LinearLayout container = null;
	private TextView titleView = null;
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		iconView = (ImageView) findViewById(R.id.classifyIcon);
		container = (LinearLayout) findViewById(R.id.recommendationContainer);
		titleView = (TextView) findViewById(R.id.recommendationTitleTextView);
		iconView.setOnClickListener(this);
	}
	
	/**
	 * 设置icon状态
	 * @param flag true显示推荐icon, false显示分类icon
	 */
	public void setIconState(View view, boolean flag){
		// Only the classifyIcon view is handled; any other view is ignored.
		switch (view.getId()) {
		case R.id.classifyIcon:
			if(flag){
				iconView.setImageResource(R.drawable.rec_icon_selector);
				iconView.setBackgroundDrawable(null);
			}else{
				iconView.setImageDrawable(null);
				iconView.setImageResource(R.drawable.sort_icon_selector);
			}
			break;
		}
	}
	
	/**推荐/分类icon点击事件
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		String keyString;
		// classifyMode is true while the hot app list is embedded. From false, the hot list opens
		// and the mode becomes true; from true, ClassifyActivity opens and the mode becomes false.
		if(!AppState.classifyMode){
			AppState.classifyMode = true;
			setIconState(iconView, false);
			intent = new Intent(this, RecommendationListActivity.class);
			titleView.setText("精品推荐");
			keyString = "recommendationId";
		}else{
			AppState.classifyMode = false;
			setIconState(iconView, true);
			intent = new Intent(this, ClassifyActivity.class);
			titleView.setText("分类");
			keyString = "classifyId";
		}
		// Removing the old window first keeps a single child in the container.
		container.removeAllViews();
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The key string identifies the embedded activity to the local activity manager.
		Window window = getLocalActivityManager().startActivity(keyString, intent);
		container.addView(window.getDecorView(), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommendation);
		initViews();
		// This call embeds a first screen, then the mode is reset to false. onResume recomputes
		// the mode before deciding whether to call onClick again.
		onClick(iconView);
		AppState.classifyMode = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The mode is true only when the intent sets recommendationflag and ParentActivity's Back
		// came from a category list (fromRecommendation). In that case the categories are kept
		// and both flags are reset. Otherwise onClick toggles.
		AppState.classifyMode = getIntent().getBooleanExtra("recommendationflag", false) && AppState.fromRecommendation;
		if(!AppState.classifyMode){
			onClick(iconView);
		}else{
			AppState.classifyMode = AppState.fromRecommendation = false;
		}
	}
}
