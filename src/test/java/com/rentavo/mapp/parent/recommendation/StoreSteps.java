/*
 * Static steps shared by the store tests, with no state of their own. reset clears the store's
 * static state before a test. The other steps walk ParentActivity's nested LocalActivityManager
 * children to the hot list, the first category's app list or a detail page. Lists load in the
 * background, so each step waits through TestHost.idleUntil before returning a view. Small helpers
 * read started intents, texts and adapter-bound buttons, and goOffline makes later requests fail
 * until TestHost.start.
 */
package com.rentavo.mapp.parent.recommendation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.rentavo.mapp.R;
import com.rentavo.mapp.TestHost;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.AppFileHelper;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.tool.ImageCache;
import com.rentavo.mapp.tool.TaskExecutor;

import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The store's steps as a user takes them (no state of its own). */
public final class StoreSteps {
	/** Waits for earlier tests' list loads; clears the store's static state. */
	public static void reset() throws Exception {
		// get throws a TimeoutException if the empty task has not run within 10 seconds, so reset
		// fails instead of hanging. The next line clears AppFileHelper's private map states
		// through reflection.
		TaskExecutor.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
		((Map<?, ?>) ReflectionHelpers.getStaticField(AppFileHelper.class, "states")).clear();
		ImageCache.memoryCache.clear();
		ClassifyActivity.classifyItems.clear();
		AppRecommendAdapter.showImages = true;
		AppState.classifyMode = AppState.recommendFlag = false;
		ParentActivity.mGlobalApplication = RuntimeEnvironment.getApplication();
		// commit writes the preference before the activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("firstflag", 0).edit().putBoolean("firstflag", false).commit();
	}

	public static ActivityController<ParentActivity> startParent() {
		// setup takes the activity through create, start, resume and visible before returning.
		return Robolectric.buildActivity(ParentActivity.class).setup();
	}

	public static RecommendationActivity store(ParentActivity parent) throws Exception {
		TestHost.idleUntil(() -> parent.getLocalActivityManager().getActivity("parentRecommendationID") != null);
		return (RecommendationActivity) parent.getLocalActivityManager().getActivity("parentRecommendationID");
	}

	/** The hot list once its first page shows. */
	public static ListView hotList(ParentActivity parent) throws Exception {
		LocalActivityManager children = store(parent).getLocalActivityManager();
		// Waits for both the child activity and a non-empty list, since the child can exist before
		// its first page has loaded.
		TestHost.idleUntil(() -> children.getActivity("recommendationId") != null
				&& ((ListActivity) children.getActivity("recommendationId")).getListView().getCount() > 0);
		return ((ListActivity) children.getActivity("recommendationId")).getListView();
	}

	/** Switches to the categories and opens the first one's app list. */
	public static ListView firstCategory(ActivityController<ParentActivity> controller) throws Exception {
		RecommendationActivity store = store(controller.get());
		// Lets the hot list's first page finish loading before switching to the categories.
		hotList(controller.get());
		store.findViewById(R.id.classifyIcon).performClick();
		ListView list = store.getLocalActivityManager().getActivity("classifyId").findViewById(R.id.classifyListView);
		TestHost.idleUntil(() -> list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The category click starts an activity; delivering that intent to the parent through
		// newIntent is what brings up classifyListActivity.
		controller.newIntent(nextStarted());
		ClassifyListActivity apps = (ClassifyListActivity) controller.get().getLocalActivityManager().getActivity("classifyListActivity");
		TestHost.idleUntil(() -> apps.getListView().getChildCount() > 0);
		return apps.getListView();
	}

	/** Taps a row and opens the detail page it asks for. */
	public static AppInfoActivity openDetail(ListView list, int position) throws Exception {
		list.setSelection(position);
		TestHost.idleUntil(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
		// The child index is the position minus the first visible position, for example position
		// 11 with row 9 first on screen gives child 2.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
		return Robolectric.buildActivity(AppInfoActivity.class, nextStarted()).setup().get();
	}

	/** The proxy points at a closed port until TestHost.start(). */
	public static void goOffline() throws Exception {
		// Port 0 lets the system choose a free port, and try-with-resources closes it again, so
		// the proxy then points at a port nothing listens on.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
		}
	}

	public static Intent nextStarted() {
		// Takes the next started activity intent from the shadow application; returns null when
		// none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The APK that an intent hands to the installer. */
	public static String installed(Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		return intent.getData().getPath();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static String texts(View view, int... ids) {
		StringBuilder all = new StringBuilder();
		for (int id : ids)
			all.append(all.length() == 0 ? "" : "|").append(text(view, id));
		return all.toString();
	}

	/** A row's download button as the adapter binds it. */
	public static TextView button(ListView list, int position) {
		// A null convertView makes the adapter build a new view, which shows the adapter's current
		// state rather than the row on screen.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.appDownloadTextView);
	}
}
