/*
 * Lists the apps of one category, taking the category id and title from the launching intent.
 * loadFromIntent binds RecommendationListAdapter to the static classifyDetailItems list and asks
 * TaskExecutor for "ClassifyDetailData" pages through ClassifyListLoadHandler. onScroll requests
 * each further page once the bottom row shows. Tapping a row opens AppInfoActivity for that app,
 * and the scroll state decides whether list icons are shown.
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
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.tool.ImageCache;
import com.rentavo.mapp.tool.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassifyListActivity extends ListActivity implements OnScrollListener {
	public static List<Map<String, String>> classifyDetailItems = new ArrayList<Map<String,String>>();
	private String classifyId = "";
	private String classifyTitle = "";
	ImageView emptyView = null;
	RecommendationListAdapter adapter = null;
	/**
	 * Highest page requested; loadFromIntent requests page 1.
	 */
	private int page = 1;
	private boolean hasMore= true;
	private TextView titleView = null;
	ProgressBar progressBar = null;
	private Handler handler = null;
	
	private void loadFromIntent(){
		Intent intent = getIntent();
		// Setup happens only when a classifyId extra is present. That id must be a decimal
		// integer, because it is parsed here and again on row clicks.
		if(intent.getStringExtra("classifyId") != null){
			titleView = (TextView) findViewById(R.id.classifyTitleTextView);
			progressBar = (ProgressBar) findViewById(R.id.classifyListProgressBar);
			emptyView = (ImageView) findViewById(R.id.classifyListEmptyImageView);
			this.classifyId = intent.getStringExtra("classifyId");
			this.classifyTitle = intent.getStringExtra("classifyTitle");
			titleView.setText(classifyTitle);
			adapter = new RecommendationListAdapter(this, classifyDetailItems, 3, Integer.parseInt(classifyId));
			getListView().setAdapter(adapter);
			getListView().setOnScrollListener(this);
			TaskExecutor.loadData(this, "ClassifyDetailData", page, classifyId, handler);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Cleared before super.onCreate so a new instance starts without rows left in the static
		// list.
		classifyDetailItems.clear();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classifylist);
		// Must exist before loadFromIntent passes it to TaskExecutor.
		handler = new ClassifyListLoadHandler(this);
		loadFromIntent();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Rows must carry a RecommendationViewHolder tag whose idView holds the app id.
		RecommendationViewHolder holder = (RecommendationViewHolder) v.getTag();
		Intent intent = new Intent(this, AppInfoActivity.class);
		intent.putExtra("appId", holder.idView.getText().toString());
		// Category rows send statech1 3 and statech2 as the numeric category id; the hot list
		// sends statech1 1 and no statech2.
		intent.putExtra("statech1", 3);
		intent.putExtra("statech2", Integer.parseInt(classifyId));
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes loadFromIntent read the new extras instead of the ones this instance was
		// created with.
		setIntent(intent);
		loadFromIntent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With ten rows loaded, newPage is 10/10+1 = 2. A short page, say 15 rows, keeps newPage
		// at 2, so no request follows.
		if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount >= 10) && hasMore) {
			int newPage = (totalItemCount / 10) + 1;
			if (newPage == page) {
				return;// 加载过页面不再加载
			}
			page = newPage;
			ImageCache.resetExecutor();
			TaskExecutor.loadData(this, "ClassifyDetailData", page, classifyId, handler);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// While idle or dragged, icons are enabled and message 0 is posted after 100 ms. During a
		// fling they are disabled unless the top row or the last row is on screen; in that case
		// message 0 is sent at once.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:// 空闲
			RecommendationListAdapter.showImages = true;
			handler.sendEmptyMessageDelayed(0, 100);// 延迟更新图标
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指拖动
			RecommendationListAdapter.showImages = true;
			handler.sendEmptyMessageDelayed(0, 100);
			break;
		case OnScrollListener.SCROLL_STATE_FLING:// 正在滚动
			int first = view.getFirstVisiblePosition();
			int end = view.getLastVisiblePosition();
			// getCount covers every adapter row, so end + 1 == getCount means the last row is
			// visible.
			if(first == 0 || (end + 1 == view.getCount())){
				RecommendationListAdapter.showImages = true;
				handler.sendEmptyMessage(0);// 立即更新图标
			}else{
				RecommendationListAdapter.showImages = false;
			}
			break;
		}
	}
}
