/*
 * Covers the store's lists against the stub server. It checks hot-list paging by request, row
 * button labels and clickability for each package state, failed loads, category navigation, and
 * icon caching in memory and on disk. Each test starts the stub, runs StoreSteps.reset, and
 * compares the stub's request counts by cmd before and after an action. That is how the tests see
 * what the app sent, or that it sent nothing.
 */
package com.rentavo.mapp.parent.recommendation;

import static com.rentavo.mapp.parent.recommendation.StoreSteps.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import com.rentavo.mapp.R;
import com.rentavo.mapp.TestHost;
import com.rentavo.mapp.common.*;
import com.rentavo.mapp.data.*;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.tool.ImageCache;

import java.io.*;
import java.util.*;
import java.util.concurrent.Callable;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@org.junit.runner.RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private StubServer stub;

	@Before
	public void setUp() throws Exception {
		stub = TestHost.start();
		reset();
	}

	@Test
	public void hotListPagesAtItsEnd() throws Exception {
		// The stub's log may already hold cmd 11 requests, so counts are taken relative to this
		// baseline.
		int before = stub.requests("11").size();
		ListView list = hotList(startParent().get());
		assertEquals(10, list.getCount());
		assertEquals("Puzzle Party", text(list.getChildAt(0), R.id.appNameTextView));
		list.setSelection(9);
		// Reaching row 9, the last of the first 10, requests page 2, which adds 2 rows.
		TestHost.idleUntil(() -> list.getCount() == 12);
		assertEquals("2", stub.requests("11").get(before + 1).get("page"));
		list.setSelection(11); // the last page came: no further request
		TestHost.idleUntil(() -> list.getLastVisiblePosition() == 11);
		// Exactly two hot requests in this test: page 1 and page 2.
		assertEquals(before + 2, stub.requests("11").size());
	}

	@Test
	public void rowButtonsFollowPackageState() throws Exception {
		String[] apps = { "puzzle", "shapes", "memory", "maze", "letters" };
		// Gives the five packages states 0 to 4, one each, in row order.
		for (int i = 0; i < apps.length; i++)
			AppFileHelper.record("com.example.kids." + apps[i], i);
		ListView list = hotList(startParent().get());
		String[] labels = { "  下载", "下载中", "安装", "已安装", "  更新" };
		for (int i = 0; i < labels.length; i++) {
			TextView button = button(list, i);
			assertEquals(labels[i], button.getText().toString());
			// Only states 1 and 3 leave the button unclickable.
			assertEquals(i != 1 && i != 3, button.isClickable());
		}
	}

	@Test
	public void failedLoadToastsAndEmptyImageWithoutRows() throws Exception {
		ListView list = hotList(startParent().get());
		// Going offline after the first page means only the page 2 request fails.
		goOffline();
		list.setSelection(9);
		TestHost.idleUntil(() -> "网络不给力，加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, list.getCount());
		// Rows already exist, so the empty image stays hidden despite the failure.
		assertEquals(GONE, ((View) list.getParent()).findViewById(R.id.recommendationEmptyImageView).getVisibility());
		AppState.classifyMode = false; // a new start
		RecommendationActivity store = store(startParent().get());
		// The second toast comes from the restart's first page failing, and with no rows the empty
		// image is shown.
		TestHost.idleUntil(() -> ShadowToast.shownToastCount() == 2 && store.getLocalActivityManager().getActivity("recommendationId") != null);
		assertEquals(VISIBLE, store.getLocalActivityManager().getActivity("recommendationId").findViewById(R.id.recommendationEmptyImageView).getVisibility());
	}

	@Test
	public void categoriesOpenTheirApps() throws Exception {
		int categories = stub.requests("20").size(), before = stub.requests("21").size();
		ActivityController<ParentActivity> controller = startParent();
		hotList(controller.get());
		controller.get().findViewById(R.id.mySetting).performClick(); // another tab and back
		controller.get().findViewById(R.id.recommendation).performClick();
		ListView apps = firstCategory(controller);
		TextView title = store(controller.get()).findViewById(R.id.recommendationTitleTextView);
		assertEquals("分类", title.getText().toString());
		// Switching tabs and back does not fetch the categories again; there is only one cmd 20
		// request more than before.
		assertEquals(categories + 1, stub.requests("20").size());
		assertEquals(4, apps.getCount());
		assertEquals("Puzzle Party", text(apps.getChildAt(0), R.id.appNameTextView));
		assertEquals("Puzzle games", text((View) apps.getParent(), R.id.classifyTitleTextView));
		Map<String, String> request = stub.requests("21").get(before);
		// The first category's app request asks for type 1, page 1, with 10 per page.
		assertEquals("1 1 10", request.get("type") + " " + request.get("page") + " " + request.get("count"));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // back to the categories
		assertEquals("分类", title.getText().toString());
	}

	@Test
	public void iconsFromNetworkThenDiskRedrawList() throws Exception {
		String url = "http://files.example/img/icon_101.png";
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000); // free space
		ListView list = hotList(startParent().get());
		TestHost.idleUntil(() -> ImageCache.memoryCache.containsKey(url) && !placeholder(list));
		// The first load fetches the icon over the network and also writes it under CACHE_PATH.
		assertTrue(new File(Environment.getExternalStorageDirectory() + ImageCache.CACHE_PATH + "icon_101.png").exists());
		// Counts the stub's file requests for this icon's path.
		Callable<Long> fetched = () -> stub.requests("file").stream().filter(r -> r.get("path").equals("/img/icon_101.png")).count();
		long before = fetched.call();
		ImageCache.memoryCache.clear();
		// Clearing the memory cache and rebinding forces the icon to be loaded again.
		RecommendationListActivity.adapter.notifyDataSetChanged();
		TestHost.idleUntil(() -> ImageCache.memoryCache.containsKey(url) && !placeholder(list));
		// The fetch count is unchanged, so the second load read the file written earlier.
		assertEquals(before, (long) fetched.call()); // from the disk cache
	}

	private static boolean placeholder(ListView list) {
		// True while the first row still shows the icon_load drawable.
		return shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.appIconImageView)).getDrawable()).getCreatedFromResId() == R.drawable.icon_load;
	}
}
