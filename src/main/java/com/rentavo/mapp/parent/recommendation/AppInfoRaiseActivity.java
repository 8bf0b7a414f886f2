/*
 * Shows the rating and comment screen for one app. A header holds the current user's own score,
 * date and comment box, and a list below it shows other users' comments, fetched page by page.
 * onCreate inflates the header and wires its listeners. setupList then reads the appid extra,
 * fetches page 1, moves the user's own entry (element 0) into the header and hands the remaining
 * rows to AppInfoRaiseAdapter. onScroll fetches later pages on the calling thread and appends them
 * to the same commentList the adapter holds. Every request goes through buildUrl, which tags it
 * with the logged-in user or the device id.
 */
package com.rentavo.mapp.parent.recommendation;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentavo.mapp.R;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.tool.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AppInfoRaiseActivity extends ListActivity implements AbsListView.OnScrollListener{
	AppInfoRaiseAdapter commentAdapter = null;
	/**
	 * Shared with commentAdapter, so rows appended here appear after notifyDataSetChanged.
	 */
	List<Map<String, String>> commentList = null;
	private List<Map<String, String>> moreComments = null;
	private View headerView = null;
	private String userName = null;
	private int userId = 0;
	String appId = null;
	/**
	 * Highest comment page fetched so far; it starts at 1 because setupList loads page 1 before
	 * any scroll.
	 */
	int page = 1;
	private boolean hasMore = true;
	InputMethodManager inputMethodManager = null;
	//头部
	private RelativeLayout mainLayout = null;
	RatingBar ratingBar = null;
	RelativeLayout writerLayout = null;
	TextView dateView = null;
	private TextView contentView = null;
	EditText commentEdit = null;
	TextView submitView = null;
	
	/**
	 * Appends user identity parameters with "&", so url must already carry a query string. With
	 * AppState.loginUser set, it adds user_type=11, userId and the UTF-8 URL-encoded userName.
	 * Otherwise it adds user_type=4 and the device's ANDROID_ID setting. If encoding throws, the
	 * trace is printed and null is returned.
	 */
	private String buildUrl(String url){
		String userUrl = null;
		if(AppState.loginUser != null){
		try {
			userUrl = url + "&user_type=11&user=" + userId + "&user_name=" + URLEncoder.encode(userName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		}else{
			String android_id = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID); 
			userUrl = url + "&user_type=4&user=" + android_id;
		}
		return userUrl;
	}
	/**
	 * Sends the URL with the user identity added and returns the response body, or null when the
	 * request fails.
	 */
	String getJsonStr(String url) {
		return NetworkUtils.fetchString(buildUrl(url), "utf-8");
	}
	/**
	 * Requests one page with count=10 for appId and converts it through
	 * AppInfoRaiseData.getAppInfoRaiseData. Element 0 of the result is the user's own entry or
	 * null. Any exception during fetch, parsing or conversion is printed and gives null. A result
	 * code other than "0" also gives null, without an exception.
	 */
	List<Map<String, String>> loadComments(int page) {
		List<Map<String, String>> comments = new ArrayList<Map<String,String>>();
		try {
			String url = "http://api.example/andr_app?channel=9&vers=1&cmd=72&count=10&page="+page+"&app_id="+appId;
			String result = NetworkUtils.fetchString(buildUrl(url), "utf-8");
			Gson gson = new Gson();
			AppInfoRaiseData appInfoRaiseData = gson.fromJson(result, new AppInfoRaiseDataTypeToken(this).getType());
			comments = appInfoRaiseData.getAppInfoRaiseData();
		} catch (Exception e) {
			e.printStackTrace();
			comments = null;
		}
		return comments;
	}
	
	/** 
	 * 初始化抬头视图
	 */
	private void initHeaderView() {
		// Inflated without a parent because setupList later hands it to addHeaderView.
		headerView = LayoutInflater.from(this).inflate(R.layout.appinforaiseheader, null);
		mainLayout = (RelativeLayout) headerView.findViewById(R.id.mainLayout);
		ratingBar = (RatingBar) headerView.findViewById(R.id.raiseRatingBar);
		writerLayout = (RelativeLayout) headerView.findViewById(R.id.raiseWriterLayout);
		dateView = (TextView) headerView.findViewById(R.id.raiseDate);
		contentView = (TextView) headerView.findViewById(R.id.raiseContentTextView);
		commentEdit = (EditText) headerView.findViewById(R.id.raiseEditText);
		submitView = (TextView) headerView.findViewById(R.id.submitTextView);
		
		// Stored before the listeners are attached, because HideKeyboardClickListener reads it
		// from this activity.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		commentEdit.setOnFocusChangeListener(new EditFocusListener(this));
		mainLayout.setOnClickListener(new HideKeyboardClickListener(this));
		submitView.setOnClickListener(new CommentSubmitListener(this));
		ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
	}
	
	/**
	 * 根据评分情况显示评分标签
	 */
	void showRatingLabel(float rating){
		if(rating == 0){
			contentView.setText("");
		}else if(rating < 1.5){
			contentView.setText("非常不喜欢");
		}else if(rating < 2.5){
			contentView.setText("不喜欢");
		}else if(rating < 3.5){
			contentView.setText("还行");
		}else if(rating < 4.5){
			contentView.setText("喜欢");
		}else if(rating < 5.5){
			contentView.setText("非常喜欢");
		}
	}
	/**
	 * 	设置列表内容
	 */
	private void setupList() {
		// The launching intent must carry an "appid" extra, and it must be read before
		// loadComments builds the URL.
		appId = this.getIntent().getExtras().getString("appid");
		
		commentList = loadComments(page);
		// The header is added before setAdapter and is counted in onScroll's totalItemCount.
		getListView().addHeaderView(headerView);
		
		// A non-null list always has element 0, either the user's map or a null placeholder, so
		// get(0) and remove(0) stay in range.
		if(commentList != null){
			if(commentList.get(0) != null){
				writerLayout.setVisibility(View.VISIBLE);
				// mytime is in seconds; multiplying by 1000 gives the milliseconds Date expects.
				String dateString = new SimpleDateFormat("yyyy年MM月dd日 HH:mm发表").format(new Date(Long.parseLong(commentList.get(0).get("mytime")) * 1000));
				dateView.setText(dateString);
				submitView.setText("修改");
				// Dividing by 20 turns the stored score into stars: "80" becomes 4.0, which
				// showRatingLabel places in the band below 4.5.
				ratingBar.setRating(Float.parseFloat(commentList.get(0).get("myscore"))/20);
				commentEdit.setText(commentList.get(0).get("mycomment"));
				commentEdit.setLines(4);
				showRatingLabel(ratingBar.getRating());
			}
			// Drops the own-entry slot, map or null, so the adapter list holds only other users'
			// comments.
			commentList.remove(0);
		}else{
			// After a failed first fetch, an empty list lets the adapter and later appends still
			// work.
			commentList = new ArrayList<Map<String,String>>();
		}
		commentAdapter = new AppInfoRaiseAdapter(this, commentList);
		getListView().setAdapter(commentAdapter);
		getListView().setOnScrollListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appinforaise);
		// The header views must exist before setupList fills them from the first page.
		initHeaderView();
		setupList();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {	
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires only when the last row is visible and at least ten rows exist. Integer division
		// absorbs the header: ten comments plus the header give 11, so newPage is 2, and 21 rows
		// give 3.
		if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount >= 10 && hasMore) {
			int newPage = (totalItemCount / 10) + 1;
			// If a page comes back short, for example 16 rows after page 2, newPage stays 2 and
			// nothing more is requested.
			if (newPage == page) {
				return;// 加载过页面不再加载
			}else {
				page = newPage;
			}
			moreComments = loadComments(page);
			if (moreComments != null){
				// Element 0 is the user's own entry (or null), shown in the header.
				for(int i = 1; i< moreComments.size(); i++){
					commentList.add(moreComments.get(i));
				}
				commentAdapter.notifyDataSetChanged();
			}
		}
	}
}
