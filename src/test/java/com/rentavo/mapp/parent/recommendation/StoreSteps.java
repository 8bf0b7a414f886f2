package com.rentavo.mapp.parent.recommendation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.TestHost;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.AppFileHelper;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.tool.ImageCache;
import com.rentavo.mapp.tool.TaskExecutor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The store's steps as a user takes them, shared by the store and download tests (no state of its own). */
public final class StoreSteps {
	private StoreSteps() {
	}

	/** Waits for the list loads of earlier tests and clears the static state that the store keeps. */
	public static void reset() throws Exception {
		TaskExecutor.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
		((Map<?, ?>) ReflectionHelpers.getStaticField(AppFileHelper.class, "states")).clear();
		ImageCache.memoryCache.clear();
		ClassifyActivity.classifyItems.clear();
		AppRecommendAdapter.showImages = true;
		AppState.classifyMode = false;
		AppState.recommendFlag = false;
		ParentActivity.mGlobalApplication = RuntimeEnvironment.getApplication();
		RuntimeEnvironment.getApplication().getSharedPreferences("firstflag", 0).edit().putBoolean("firstflag", false).commit();
	}

	public static ActivityController<ParentActivity> startParent() {
		return Robolectric.buildActivity(ParentActivity.class).setup();
	}

	public static RecommendationActivity store(ParentActivity parent) throws Exception {
		TestHost.idleUntil(() -> parent.getLocalActivityManager().getActivity("parentRecommendationID") != null);
		return (RecommendationActivity) parent.getLocalActivityManager().getActivity("parentRecommendationID");
	}

	/** The hot list once its first page shows. */
	public static ListView hotList(ParentActivity parent) throws Exception {
		RecommendationActivity store = store(parent);
		TestHost.idleUntil(() -> store.getLocalActivityManager().getActivity("recommendationId") != null
				&& ((RecommendationListActivity) store.getLocalActivityManager().getActivity("recommendationId")).getListView().getCount() > 0);
		return ((RecommendationListActivity) store.getLocalActivityManager().getActivity("recommendationId")).getListView();
	}

	/** Switches to the categories, taps the first one and returns its app list once it shows. */
	public static ListView firstCategory(ActivityController<ParentActivity> controller) throws Exception {
		RecommendationActivity store = store(controller.get());
		hotList(controller.get());
		store.findViewById(R.id.classifyIcon).performClick();
		ClassifyActivity categories = (ClassifyActivity) store.getLocalActivityManager().getActivity("classifyId");
		ListView list = categories.findViewById(R.id.classifyListView);
		TestHost.idleUntil(() -> list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		controller.newIntent(nextStarted());
		ClassifyListActivity apps = (ClassifyListActivity) controller.get().getLocalActivityManager().getActivity("classifyListActivity");
		TestHost.idleUntil(() -> apps.getListView().getChildCount() > 0);
		return apps.getListView();
	}

	/** Taps a row of a store list and opens the detail page it asks for. */
	public static AppInfoActivity openDetail(ListView list, int position) throws Exception {
		list.setSelection(position);
		TestHost.idleUntil(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
		return Robolectric.buildActivity(AppInfoActivity.class, nextStarted()).setup().get();
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The download button of a row as the adapter binds it. */
	public static TextView button(ListView list, int position) {
		return list.getAdapter().getView(position, null, list).findViewById(R.id.appDownloadTextView);
	}
}
