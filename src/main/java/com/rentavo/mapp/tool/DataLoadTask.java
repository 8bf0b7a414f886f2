/*
 * Runnable that fetches JSON from the app API, parses it with Gson and appends the results to a
 * static list held by an activity class, holding that list's lock while it appends. taskType
 * selects the request. HotAppData and ClassifyDetailData post the page number to the handler on
 * success, and ClassifyData posts 0. Any failure, including a null response from fetchString,
 * posts -1.
 */
package com.rentavo.mapp.tool;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.parent.recommendation.ClassifyActivity;
import com.rentavo.mapp.parent.recommendation.ClassifyData;
import com.rentavo.mapp.parent.recommendation.ClassifyListActivity;
import com.rentavo.mapp.parent.recommendation.RecommendationListActivity;
import com.rentavo.mapp.parent.recommendation.RecommendationListData;

class DataLoadTask implements Runnable {
	private final String taskType;
	private final int page;
	private final Handler handler;
	private final String category;

	DataLoadTask(String taskType, int page, Handler handler,String category) {
		this.taskType = taskType;
		this.page = page;
		this.handler = handler;
		this.category=category;
	}

	public void run() {
		// taskType is matched by exact string; an unknown type does nothing and sends no message.
		if (taskType.equals("HotAppData")) {
			try {
				String jsonStr = NetworkUtils.fetchString(AppState.prepareRequest("http://api.example/andr_app?channel=9&vers=1&cmd=11&device=4&count=10&page="+page),"utf-8");
				Gson gson=new Gson();
				RecommendationListData data=gson.fromJson(jsonStr,new HotAppTypeToken(this).getType());
				synchronized(RecommendationListActivity.hotItems){
					RecommendationListActivity.hotItems.addAll(data.getAppListData());
				}
				handler.sendEmptyMessage(page);
			} catch (Exception e) {
				e.printStackTrace();
				// fetchString returns null on failure, Gson then yields null data, and the
				// resulting exception lands here.
				handler.sendEmptyMessage(-1);
			}
		} else if (taskType.equals("ClassifyData")) {
			try {
				// Categories are fetched only while the list is empty; if it is already filled,
				// nothing is posted to the handler at all.
				if(ClassifyActivity.classifyItems.size()==0){
					String jsonStr = NetworkUtils.fetchString(AppState.prepareRequest("http://api.example/andr_app?channel=9&vers=1&cmd=20&device=4"),"utf-8");
					Gson gson=new Gson();
					ClassifyData data=gson.fromJson(jsonStr,new ClassifyTypeToken(this).getType());
					synchronized(ClassifyActivity.classifyItems){
						ClassifyActivity.classifyItems.addAll(data.getClassifyData());
					}
					handler.sendEmptyMessage(0);
					Log.v("load", "ClassifyData");
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-1);
				Log.v("load", "ClassifyData -1");
			}
		}else if (taskType.equals("ClassifyDetailData")) {
			try {
				// Unlike the other two requests, this URL is not passed through
				// AppState.prepareRequest; category goes in as the type parameter.
				String jsonStr = NetworkUtils.fetchString("http://api.example/andr_app?channel=9&vers=1&cmd=21&device=4&count=10&hotnew=0&page="+page+"&type="+category,"utf-8");
				Gson gson=new Gson();
				RecommendationListData data=gson.fromJson(jsonStr,new ClassifyDetailTypeToken(this).getType());
				synchronized(ClassifyListActivity.classifyDetailItems){
					ClassifyListActivity.classifyDetailItems.addAll(data.getAppListData());
				}
				handler.sendEmptyMessage(page);
				Log.v("load", "HotAppData");
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-1);
				Log.v("load", "ClassifyData -1");
			}
		}
	}
}
