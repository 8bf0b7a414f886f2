package com.rentavo.mapp.parent.recommendation;

import static com.rentavo.mapp.parent.recommendation.StoreSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentavo.mapp.R;
import com.rentavo.mapp.TestHost;
import com.rentavo.mapp.data.ApkFileInfo;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.tool.ImageCache;
import com.rentavo.mapp.tool.NetworkUtils;
import com.rentavo.mapp.view.PageIndicatorView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
	private StubServer stub;

	@Before
	public void setUp() throws Exception {
		stub = TestHost.start();
		StoreSteps.reset();
	}

	@Test
	public void rowOpensDetailsWithGalleryAndTabs() throws Exception {
		AppInfoActivity info = StoreSteps.openDetail(StoreSteps.hotList(StoreSteps.startParent().get()), 0);
		View page = info.getWindow().getDecorView();
		assertEquals("Puzzle Party", text(page, R.id.appNameTextView));
		assertEquals("4.5", text(page, R.id.appScoreTextView));
		assertEquals("Tested by parents", text(page, R.id.quatilyTextView));
		assertEquals(View.GONE, info.findViewById(R.id.freeLayout).getVisibility());
		assertEquals("玩法提示：Drag the pieces into place.", text(page, R.id.playTipTextView));
		assertEquals("开发商：Example Studio", text(page, R.id.companyTextView));
		assertEquals("发布日期：2024-03-01", text(page, R.id.dateTextView));
		assertEquals("版本：1.2  大小：20000", text(page, R.id.appInfoShortTextView));
		assertEquals("下载次数：1520", text(page, R.id.downloadCountTextView));
		assertEquals("  下载", text(page, R.id.appDownloadTextView));
		Gallery gallery = info.findViewById(R.id.appDetailGallery);
		PageIndicatorView indicator = info.findViewById(R.id.appDetailPageView);
		assertEquals(3, gallery.getCount());
		gallery.setSelection(2);
		TestHost.idleUntil(() -> indicator.getCurrentIndex() == 2 && ImageCache.memoryCache.containsKey("http://files.example/img/shot_101_3.png")
				&& shadowOf(gallery.getSelectedView().getBackground()).getCreatedFromResId() != R.drawable.pic_load);
		info.findViewById(R.id.appRaiseTextView).performClick();
		assertEquals(View.GONE, info.findViewById(R.id.appInfoDetailScrollView).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.containerLayout).getVisibility());
		assertTrue(info.getLocalActivityManager().getActivity("evaluate") instanceof AppInfoRaiseActivity);
		info.findViewById(R.id.appInfoDetailTextView).performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.appInfoDetailScrollView).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.containerLayout).getVisibility());
	}

	@Test
	public void unknownAppSaysBadNetworkAndGoesBack() throws Exception {
		StoreSteps.startParent();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppInfoActivity.class).putExtra("appId", "999");
		AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class, intent).setup().get();
		assertEquals("网络不好", ShadowToast.getTextOfLatestToast());
		assertTrue(info.isFinishing());
	}

	@Test
	public void commentsShowOthersAndAfterSubmitTheUsersOwn() throws Exception {
		AppInfoActivity info = StoreSteps.openDetail(StoreSteps.hotList(StoreSteps.startParent().get()), 4); // ABC Letters, 2 comments
		AppInfoRaiseActivity comments = raise(info);
		assertEquals(2, comments.commentAdapter.getCount());
		assertEquals(View.GONE, comments.writerLayout.getVisibility());
		comments.ratingBar.setRating(4);
		comments.commentEdit.setText("Great letters");
		comments.submitView.performClick();
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = last(stub, "70");
		assertEquals("105", sent.get("app_id"));
		assertEquals("80", sent.get("mark"));
		assertEquals("Great letters", sent.get("commt"));
		assertEquals(2, comments.commentAdapter.getCount());
		AppInfoRaiseActivity again = raise(StoreSteps.openDetail(StoreSteps.hotList(StoreSteps.startParent().get()), 4));
		assertEquals(View.VISIBLE, again.writerLayout.getVisibility());
		assertEquals(4f, again.ratingBar.getRating(), 0);
		assertEquals("Great letters", again.commentEdit.getText().toString());
		assertEquals("修改", again.submitView.getText().toString());
	}

	@Test
	public void submitNeedsStarsAndTextAndCommentsPageOnScroll() throws Exception {
		for (int i = 0; i < 11; i++)
			NetworkUtils.fetchString("http://api.example/andr_app?cmd=70&app_id=112&mark=60&commt=c" + i + "&user_type=4&user=seed" + i, "utf-8");
		ListView hot = StoreSteps.hotList(StoreSteps.startParent().get());
		hot.setSelection(9);
		TestHost.idleUntil(() -> hot.getCount() == 12);
		AppInfoRaiseActivity comments = raise(StoreSteps.openDetail(hot, 11)); // Sticker Studio
		assertEquals("112", comments.appId);
		ListView list = comments.getListView();
		assertEquals(10, comments.commentAdapter.getCount());
		list.setSelection(10);
		TestHost.idleUntil(() -> comments.commentAdapter.getCount() == 11);
		list.setSelection(11);
		TestHost.idleUntil(() -> list.getLastVisiblePosition() == 11);
		assertEquals("c10", text(list.getChildAt(list.getChildCount() - 1), R.id.raiseContentTextView));
		int sent = stub.requests("70").size();
		comments.submitView.performClick();
		assertEquals("请先打分", ShadowToast.getTextOfLatestToast());
		comments.ratingBar.setRating(3);
		comments.submitView.performClick();
		assertEquals("请先写评语", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, stub.requests("70").size());
	}

	@Test
	public void firstCommentOnAnAppWithoutCommentsSucceeds() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppInfoRaiseActivity.class).putExtra("appid", "110");
		StoreSteps.startParent();
		AppInfoRaiseActivity comments = Robolectric.buildActivity(AppInfoRaiseActivity.class, intent).setup().get();
		comments.ratingBar.setRating(5);
		comments.commentEdit.setText("First!");
		comments.submitView.performClick();
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		AppInfoRaiseActivity again = Robolectric.buildActivity(AppInfoRaiseActivity.class, intent).setup().get();
		assertEquals("First!", again.commentEdit.getText().toString());
	}

	@Test
	public void installButtonsHandTheDownloadedApkToTheInstaller() throws Exception {
		File apk = new File(Environment.getExternalStorageDirectory() + "/TaomeeDownload/apk/Puzzle Party.apk");
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), StubServer.apkBytes("com.example.kids.puzzle", 100));
		ApkFileInfo saved = new ApkFileInfo();
		saved.appId = 101;
		saved.packageName = "com.example.kids.puzzle";
		saved.appName = "Puzzle Party";
		saved.filePath = apk.getPath();
		RuntimeEnvironment.getApplication().getSharedPreferences("appstate", 0).edit()
				.putString("installs", new Gson().toJson(Collections.singletonList(saved))).commit(); // left by an earlier run
		ActivityController<ParentActivity> controller = StoreSteps.startParent();
		TextView hotButton = StoreSteps.hotList(controller.get()).getChildAt(0).findViewById(R.id.appDownloadTextView);
		TextView categoryButton = StoreSteps.firstCategory(controller).getChildAt(0).findViewById(R.id.appDownloadTextView);
		AppInfoActivity info = StoreSteps.openDetail(StoreSteps.hotList(controller.get()), 0);
		for (TextView button : new TextView[] { hotButton, categoryButton, info.findViewById(R.id.appDownloadTextView) }) {
			assertEquals("安装", button.getText().toString());
			button.performClick();
			Intent install = StoreSteps.nextStarted();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(apk.getPath(), install.getData().getPath());
		}
	}

	private static AppInfoRaiseActivity raise(AppInfoActivity info) {
		info.findViewById(R.id.appRaiseTextView).performClick();
		return (AppInfoRaiseActivity) info.getLocalActivityManager().getActivity("evaluate");
	}

	private static Map<String, String> last(StubServer stub, String cmd) {
		return stub.requests(cmd).get(stub.requests(cmd).size() - 1);
	}
}
