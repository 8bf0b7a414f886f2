package com.rentavo.mapp.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.rentavo.mapp.R;
import com.rentavo.mapp.TestHost;
import com.rentavo.mapp.parent.recommendation.RecommendationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ParentActivityTest {
	@Before
	public void setUp() throws Exception {
		TestHost.start();
	}

	@Test
	public void startShowsTabsAndOpensRecommendationsInContainer() throws Exception {
		ActivityController<ParentActivity> controller = Robolectric.buildActivity(ParentActivity.class).setup();
		final ParentActivity activity = controller.get();
		for (int id : new int[] { R.id.goToKidMode, R.id.recommendation, R.id.appManager, R.id.mySetting })
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		TestHost.idleUntil(() -> activity.getLocalActivityManager().getActivity("parentRecommendationID") != null);
		assertTrue(activity.getLocalActivityManager().getActivity("parentRecommendationID") instanceof RecommendationActivity);
		assertEquals(1, ParentActivity.mContainerLayout.getChildCount());
		assertNotNull(AppState_deviceInfo());
	}

	private static String AppState_deviceInfo() {
		return com.rentavo.mapp.common.AppState.deviceInfo;
	}
}
