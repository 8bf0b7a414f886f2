/*
 * Shows the paged hot app list. onCreate clears the static hotItems and cachedItems lists and
 * creates RecommendationListLoadHandler. It then binds a static AppRecommendAdapter to hotItems
 * and requests "HotAppData" page 1 from TaskExecutor. onScroll requests later pages as the bottom
 * is reached, the scroll state toggles AppRecommendAdapter.showImages, and a row tap opens
 * AppInfoActivity.
 */
package com.rentavo.mapp.parent.recommendation;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.rentavo.mapp.R;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.tool.ImageCache;
import com.rentavo.mapp.tool.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendationListActivity extends ListActivity implements OnScrollListener{
	/**
	 * Static, and replaced each time loadData runs.
	 */
	public static AppRecommendAdapter adapter = null;
	public static List<Map<String, String>> hotItems = new ArrayList<Map<String,String>>();
	public static List<Map<String, String>> cachedItems = new ArrayList<Map<String, String>>();
	ImageView emptyView = null;
	ProgressBar progressBar = null;
	private int page = 1;
	private Handler handler = null;
	
	private void initViews(){
		progressBar = (ProgressBar)findViewById(R.id.recommendationProgressBar);
		emptyView = (ImageView) findViewById(R.id.recommendationEmptyImageView);
		loadData();
	}
	
	private void loadData(){
		adapter = new AppRecommendAdapter(this, hotItems, 1, 0);
		getListView().setAdapter(adapter);
		getListView().setOnScrollListener(this);
		TaskExecutor.loadData(this, "HotAppData", page, null, handler);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cachedItems.clear();
		hotItems.clear();
		setContentView(R.layout.recommendationlist);
		// Must come before initViews, because loadData passes the handler to TaskExecutor.
		handler = new RecommendationListLoadHandler(this);
		initViews();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Clears classifyMode before opening details; statech1 is 1 and no statech2 is set.
		AppState.classifyMode = false;
		RecommendationViewHolder holder = (RecommendationViewHolder) v.getTag();
		Intent intent = new Intent(this, AppInfoActivity.class);
		intent.putExtra("appId", holder.idView.getText().toString());
		intent.putExtra("statech1", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount >= 10)) {
			int newPage = (totalItemCount / 10) + 1;
			// Requests only move forward: 10 rows give page 2 and 20 give page 3. A short page,
			// such as 15 rows, stays at 2 and triggers nothing.
			if(newPage > page) {
				page = newPage;
				ImageCache.resetExecutor();
				TaskExecutor.loadData(this, "HotAppData", page, null, handler);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Unlike the category list, idle and drag send message 0 at once instead of after 100 ms.
		// A fling away from both ends turns icons off.
		switch(scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE://空闲
			AppRecommendAdapter.showImages = true;
			handler.sendEmptyMessage(0);//立即更新图标
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://手指拖动
			AppRecommendAdapter.showImages = true;
			handler.sendEmptyMessage(0);
			break;
		case OnScrollListener.SCROLL_STATE_FLING://正在滚动
			int first = view.getFirstVisiblePosition();
			int end = view.getLastVisiblePosition();
			if(first == 0 || (end + 1 == view.getCount())) {
				AppRecommendAdapter.showImages = true;
				handler.sendEmptyMessage(0);//立即更新图标
			} else {
				AppRecommendAdapter.showImages = false;
			}
			break;
		}
	}
}
