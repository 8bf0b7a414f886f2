/*
 * Shows the category list. onCreate creates ClassifyActivityLoadHandler and binds ClassifyAdapter
 * to the static classifyItems list. Every onResume resets the ImageCache executor and asks
 * TaskExecutor for "ClassifyData" (page 0, no id) with that handler, so the handler must exist
 * before the first resume.
 */
package com.rentavo.mapp.parent.recommendation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.rentavo.mapp.R;
import com.rentavo.mapp.tool.ImageCache;
import com.rentavo.mapp.tool.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassifyActivity extends Activity{
	/**
	 * Static, so the same list object outlives any single instance of this activity.
	 */
	public static List<Map<String, String>> classifyItems = new ArrayList<Map<String, String>>();
	private ListView listView = null;
	ClassifyAdapter classifyAdapter = null;
	ImageView emptyView = null;
	private Handler dataHandler = null;
	ProgressBar progressBar = null;
	
	private void initViews(){
		progressBar = (ProgressBar) findViewById(R.id.classifyProgressBar);
		listView = (ListView)findViewById(R.id.classifyListView);
		emptyView = (ImageView) findViewById(R.id.classifyEmptyImageView);
		classifyAdapter = new ClassifyAdapter(this, classifyItems);
		listView.setAdapter(classifyAdapter);
		listView.setOnItemClickListener(new ClassifyItemClickListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classify);
		dataHandler = new ClassifyActivityLoadHandler(this);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ImageCache.resetExecutor();
		TaskExecutor.loadData(this, "ClassifyData", 0, null, dataHandler);
	}
}
