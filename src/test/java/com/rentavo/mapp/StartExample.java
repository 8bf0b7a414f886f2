/*
 * Prints a walk through startup rather than asserting. It starts the stub server and builds
 * ParentActivity as a launcher would. It waits until the category list has loaded rows from the
 * server, then prints the main tabs that are shown, the title of the store tab, and the text of
 * every row in the list. The store tab and its list are child activities reached through nested
 * LocalActivityManagers.
 */
package com.rentavo.mapp;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.parent.recommendation.RecommendationActivity;
import com.rentavo.mapp.parent.recommendation.RecommendationListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the stub server, then ParentActivity as a launcher starts it, and what its main screen shows.
 * Left out of the normal test run; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		// TestHost chooses the port and also points HTTP traffic at the server, so this must run
		// before the activity makes any request.
		System.out.println("stub server on port " + TestHost.start().getPort());
		// setup runs the activity through create, start, post-create and resume, and makes it
		// visible.
		final ParentActivity activity = Robolectric.buildActivity(ParentActivity.class).setup().get();
		// The main looper is idled until the category list's static adapter has rows. This fails
		// after ten seconds if the server's data never arrives.
		TestHost.idleUntil(() -> RecommendationListActivity.adapter != null && RecommendationListActivity.adapter.getCount() > 0);
		StringBuilder tabs = new StringBuilder("Main screen tabs:");
		// Only the tabs that are currently shown are printed.
		for (int id : new int[] { R.id.goToKidMode, R.id.recommendation, R.id.appManager, R.id.mySetting })
			if (activity.findViewById(id).isShown())
				tabs.append(' ').append(activity.getResources().getResourceEntryName(id));
		System.out.println(tabs);
		// The store is the child activity registered as "parentRecommendationID", and its list is
		// nested one level further as "recommendationId".
		RecommendationActivity store = (RecommendationActivity) activity.getLocalActivityManager().getActivity("parentRecommendationID");
		System.out.println("Shown tab: " + ((TextView) store.findViewById(R.id.recommendationTitleTextView)).getText());
		ListView list = ((RecommendationListActivity) store.getLocalActivityManager().getActivity("recommendationId")).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing a null convertView inflates a fresh row each time, so no printed row depends
			// on recycling.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + text(row, R.id.appNameTextView) + "  " + text(row, R.id.appReasonTextView) + "  "
					+ text(row, R.id.appSizeTextView) + "  [" + text(row, R.id.appDownloadTextView) + "]");
		}
	}

	/**
	 * The id must name a TextView in the row, or the cast throws.
	 */
	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
