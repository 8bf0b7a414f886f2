package com.rentavo.mapp.parent.recommendation;

import static com.rentavo.mapp.parent.recommendation.StoreSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.TestHost;
import com.rentavo.mapp.data.AppFileHelper;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.tool.ImageCache;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private StubServer stub;

	@Before
	public void setUp() throws Exception {
		stub = TestHost.start();
		StoreSteps.reset();
	}

	@Test
	public void hotListShowsTenRowsAndTheNextPageAtItsEnd() throws Exception {
		int before = stub.requests("11").size();
		ListView list = StoreSteps.hotList(StoreSteps.startParent().get());
		assertEquals(10, list.getCount());
		assertEquals("Puzzle Party", text(list.getChildAt(0), R.id.appNameTextView));
		assertEquals("  下载", text(list.getChildAt(0), R.id.appDownloadTextView));
		list.setSelection(9);
		TestHost.idleUntil(() -> list.getCount() == 12);
		assertEquals("2", stub.requests("11").get(before + 1).get("page"));
		list.setSelection(11);
		TestHost.idleUntil(() -> list.getLastVisiblePosition() == 11);
		assertEquals(before + 2, stub.requests("11").size());
	}

	@Test
	public void rowButtonsFollowThePackageState() throws Exception {
		String[] packages = { "puzzle", "shapes", "memory", "maze", "letters" };
		for (int i = 0; i < packages.length; i++)
			AppFileHelper.record("com.example.kids." + packages[i], i);
		ListView list = StoreSteps.hotList(StoreSteps.startParent().get());
		String[] labels = { "  下载", "下载中", "安装", "已安装", "  更新" };
		for (int i = 0; i < labels.length; i++) {
			TextView button = StoreSteps.button(list, i);
			assertEquals(labels[i], button.getText().toString());
			assertEquals(i != 1 && i != 3, button.isClickable());
		}
	}

	@Test
	public void failedHotListToastsAndShowsTheEmptyImage() throws Exception {
		int deadPort;
		try (ServerSocket s = new ServerSocket(0)) {
			deadPort = s.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(deadPort));
		ParentActivity parent = StoreSteps.startParent().get();
		RecommendationActivity store = StoreSteps.store(parent);
		TestHost.idleUntil(() -> store.getLocalActivityManager().getActivity("recommendationId") != null
				&& store.getLocalActivityManager().getActivity("recommendationId").findViewById(R.id.recommendationEmptyImageView).getVisibility() == View.VISIBLE);
		assertEquals("网络不给力，加载失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((RecommendationListActivity) store.getLocalActivityManager().getActivity("recommendationId")).getListView().getCount());
	}

	@Test
	public void categoryIconShowsCategoriesAndATapOpensItsApps() throws Exception {
		int before20 = stub.requests("20").size(), before21 = stub.requests("21").size();
		ActivityController<ParentActivity> controller = StoreSteps.startParent();
		RecommendationActivity store = StoreSteps.store(controller.get());
		ListView apps = StoreSteps.firstCategory(controller);
		assertEquals("分类", text(store.getWindow().getDecorView(), R.id.recommendationTitleTextView));
		assertEquals(before20 + 1, stub.requests("20").size());
		assertEquals(4, apps.getCount());
		assertEquals("Puzzle Party", text(apps.getChildAt(0), R.id.appNameTextView));
		assertEquals("Puzzle games", text(controller.get().getLocalActivityManager().getActivity("classifyListActivity").getWindow().getDecorView(), R.id.classifyTitleTextView));
		assertEquals("1", stub.requests("21").get(before21).get("type"));
		assertEquals("1", stub.requests("21").get(before21).get("page"));
		assertEquals("10", stub.requests("21").get(before21).get("count"));
	}

	@Test
	public void iconsComeFromMemoryThenDiskThenNetworkAndRedrawTheList() throws Exception {
		String url = "http://files.example/img/icon_101.png";
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000); // a device with free space
		ListView list = StoreSteps.hotList(StoreSteps.startParent().get());
		TestHost.idleUntil(() -> ImageCache.memoryCache.containsKey(url)
				&& shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.appIconImageView)).getDrawable()).getCreatedFromResId() != R.drawable.icon_load);
		assertTrue(new File(Environment.getExternalStorageDirectory() + ImageCache.CACHE_PATH + "icon_101.png").exists());
		int fetched = count(stub, "/img/icon_101.png");
		ImageCache.memoryCache.clear();
		RecommendationListActivity.adapter.notifyDataSetChanged();
		TestHost.idleUntil(() -> ImageCache.memoryCache.containsKey(url));
		assertEquals(fetched, count(stub, "/img/icon_101.png"));
		assertNotEquals(R.drawable.icon_load, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.appIconImageView)).getDrawable()).getCreatedFromResId());
	}

	static int count(StubServer stub, String path) {
		return (int) stub.requests("file").stream().filter(r -> path.equals(r.get("path"))).count();
	}
}
