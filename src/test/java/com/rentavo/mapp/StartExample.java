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
		System.out.println("stub server on port " + TestHost.start().getPort());
		final ParentActivity activity = Robolectric.buildActivity(ParentActivity.class).setup().get();
		TestHost.idleUntil(() -> RecommendationListActivity.adapter != null && RecommendationListActivity.adapter.getCount() > 0);
		System.out.println("Main screen: tabs 儿童模式 | 精品推荐 | 应用管理 | 我的设置");
		RecommendationActivity store = (RecommendationActivity) activity.getLocalActivityManager().getActivity("parentRecommendationID");
		System.out.println("Shown tab: " + ((TextView) store.findViewById(R.id.recommendationTitleTextView)).getText());
		ListView list = ((RecommendationListActivity) store.getLocalActivityManager().getActivity("recommendationId")).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + text(row, R.id.appNameTextView) + "  " + text(row, R.id.appReasonTextView) + "  "
					+ text(row, R.id.appSizeTextView) + "  [" + text(row, R.id.appDownloadTextView) + "]");
		}
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
