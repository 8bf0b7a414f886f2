/*
 * Covers the app detail page and its embedded comments page against the stub server that
 * TestHost.start returns. The path runs from the hot list (StoreSteps.openDetail) to
 * AppInfoActivity, and on to AppInfoRaiseActivity through the comments tab. The stub records each
 * request by cmd, so tests check both what the screens show and the parameters sent. The tests
 * cover detail fields, the gallery and indicator staying in step, switching tabs, paging and
 * submitting comments, and the install and update buttons.
 */
package com.rentavo.mapp.parent.recommendation;

import static com.rentavo.mapp.parent.recommendation.StoreSteps.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import com.rentavo.mapp.R;
import com.rentavo.mapp.TestHost;
import com.rentavo.mapp.common.*;
import com.rentavo.mapp.data.*;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.tool.ImageCache;
import com.rentavo.mapp.tool.NetworkUtils;
import com.rentavo.mapp.view.PageIndicatorView;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@org.junit.runner.RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
	/**
	 * Read through requests(cmd) to see the parameters the app sent, for example cmd "70" for
	 * comments.
	 */
	private StubServer stub;

	@Before
	public void setUp() throws Exception {
		stub = TestHost.start();
		reset();
	}

	@Test
	public void rowOpensDetailsWithGalleryAndTabs() throws Exception {
		AppInfoActivity info = openDetail(hotList(startParent().get()), 0);
		View page = info.getWindow().getDecorView();
		// texts joins the nine fields with "|" in the order given, so one assertion checks them
		// all.
		assertEquals("Puzzle Party|4.5|Tested by parents|玩法提示：Drag the pieces into place.|开发商：Example Studio|发布日期：2024-03-01|版本：1.2  大小：20000|下载次数：1520|  下载",
				texts(page, R.id.appNameTextView, R.id.appScoreTextView, R.id.quatilyTextView, R.id.playTipTextView, R.id.companyTextView,
						R.id.dateTextView, R.id.appInfoShortTextView, R.id.downloadCountTextView, R.id.appDownloadTextView));
		assertEquals(GONE, info.findViewById(R.id.freeLayout).getVisibility());
		Gallery gallery = info.findViewById(R.id.appDetailGallery);
		PageIndicatorView indicator = info.findViewById(R.id.appDetailPageView);
		assertEquals(3, gallery.getCount());
		// Selecting index 2 must move the indicator to 2 and load the third screenshot, whose URL
		// ends in _3. The selected view must also lose its pic_load placeholder background.
		gallery.setSelection(2);
		TestHost.idleUntil(() -> indicator.getCurrentIndex() == 2 && ImageCache.memoryCache.containsKey("http://files.example/img/shot_101_3.png")
				&& shadowOf(gallery.getSelectedView().getBackground()).getCreatedFromResId() != R.drawable.pic_load);
		View detail = info.findViewById(R.id.appInfoDetailScrollView), comments = info.findViewById(R.id.containerLayout);
		assertNotNull(raise(info));
		// Opening comments hides the detail view and shows the comments container; clicking the
		// detail tab reverses both.
		assertEquals(GONE + " " + VISIBLE, detail.getVisibility() + " " + comments.getVisibility());
		info.findViewById(R.id.appInfoDetailTextView).performClick();
		assertEquals(VISIBLE + " " + GONE, detail.getVisibility() + " " + comments.getVisibility());
	}

	@Test
	public void unknownAppGoesBack() throws Exception {
		startParent();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppInfoActivity.class).putExtra("appId", "999");
		// Id 999 is not in the stub's store, so the page shows a toast and finishes instead of
		// showing empty fields.
		AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class, intent).setup().get();
		assertEquals("网络不好", ShadowToast.getTextOfLatestToast());
		assertTrue(info.isFinishing());
	}

	@Test
	public void commentsPageAndSubmit() throws Exception {
		// Sends 11 comments for app 112 straight to the server as cmd 70, with mark 60 and texts
		// c0 to c10. The comments page then needs a second page to show them all.
		for (int i = 0; i < 11; i++) // other users' comments
			NetworkUtils.fetchString("http://api.example/andr_app?cmd=70&app_id=112&mark=60&commt=c" + i + "&user_type=4&user=seed" + i, "utf-8");
		ListView hot = hotList(startParent().get());
		// Scrolling to row 9 loads the second hot page; the count of 12 makes row 11 (Sticker
		// Studio) reachable.
		hot.setSelection(9);
		TestHost.idleUntil(() -> hot.getCount() == 12);
		AppInfoRaiseActivity comments = raise(openDetail(hot, 11)); // Sticker Studio
		ListView list = comments.getListView();
		// The first comments page holds 10 entries.
		assertEquals(10, comments.commentAdapter.getCount());
		list.setSelection(10);
		// Scrolling to position 10 fetches the next page, which brings the one remaining seeded
		// comment.
		TestHost.idleUntil(() -> comments.commentAdapter.getCount() == 11);
		list.setSelection(11);
		TestHost.idleUntil(() -> list.getLastVisiblePosition() == 11);
		// The last row is c10, the eleventh seeded comment.
		assertEquals("c10", text(list.getChildAt(list.getChildCount() - 1), R.id.raiseContentTextView));
		comments.ratingBar.setRating(4);
		comments.commentEdit.setText("Great stickers");
		comments.submitView.performClick();
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// The latest cmd 70 request is the one this submit sent.
		Map<String, String> sent = stub.requests("70").get(stub.requests("70").size() - 1);
		// A rating of 4 goes out as mark 80, so the mark is the star count times 20; 5 stars would
		// send 100.
		assertEquals("112 80 Great stickers", sent.get("app_id") + " " + sent.get("mark") + " " + sent.get("commt"));
		AppInfoRaiseActivity again = Robolectric.buildActivity(AppInfoRaiseActivity.class, comments.getIntent()).setup().get();
		// A new instance on the same intent shows the user's own comment in the writer form, with
		// the submit label changed and the list back at one page of 10.
		assertEquals(VISIBLE + "|4.0|Great stickers|修改|10", again.writerLayout.getVisibility() + "|" + again.ratingBar.getRating() + "|" + again.commentEdit.getText() + "|" + again.submitView.getText() + "|" + again.commentAdapter.getCount());
	}

	@Test
	public void submitRulesAndFirstComment() throws Exception {
		startParent();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppInfoRaiseActivity.class).putExtra("appid", "110");
		AppInfoRaiseActivity comments = Robolectric.buildActivity(AppInfoRaiseActivity.class, intent).setup().get();
		// Request count before any submit, to prove that the two rejected submits send nothing.
		int sent = stub.requests("70").size();
		comments.submitView.performClick();
		assertEquals("请先打分", ShadowToast.getTextOfLatestToast());
		comments.ratingBar.setRating(5);
		comments.submitView.performClick();
		assertEquals("请先写评语", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, stub.requests("70").size());
		comments.commentEdit.setText("First!");
		comments.submitView.performClick();
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// A fresh instance on the same intent reads back the accepted comment.
		assertEquals("First!", Robolectric.buildActivity(AppInfoRaiseActivity.class, intent).setup().get().commentEdit.getText().toString());
		// putExtra changes the same intent object that the earlier instances used.
		comments = Robolectric.buildActivity(AppInfoRaiseActivity.class, intent.putExtra("appid", "999")).setup().get(); // not in the store
		comments.ratingBar.setRating(5);
		comments.commentEdit.setText("First!");
		comments.submitView.performClick();
		assertEquals("评价失败", ShadowToast.getTextOfLatestToast()); // the server refused it
	}

	@Test
	public void installButtonsHandApkToInstaller() throws Exception {
		File apk = new File(Environment.getExternalStorageDirectory() + "/TaomeeDownload/apk/Puzzle Party.apk");
		apk.getParentFile().mkdirs();
		// A one-byte file is enough for the button to see an APK at the saved path.
		Files.write(apk.toPath(), new byte[1]);
		ApkFileInfo saved = new ApkFileInfo();
		saved.packageName = "com.example.kids.puzzle";
		saved.filePath = apk.getPath();
		AppState.installList = new ArrayList<>(Collections.singletonList(saved));
		// Saved before startParent, so the install entry is present when the store screens start.
		DownloadStore.save(); // as an earlier run left it
		ActivityController<ParentActivity> controller = startParent();
		TextView hotButton = hotList(controller.get()).getChildAt(0).findViewById(R.id.appDownloadTextView);
		TextView categoryButton = firstCategory(controller).getChildAt(0).findViewById(R.id.appDownloadTextView);
		AppInfoActivity info = openDetail(hotList(controller.get()), 0);
		// The hot row button, the category row button and the detail button must each show the
		// install label and hand the same APK to the installer.
		for (TextView button : new TextView[] { hotButton, categoryButton, info.findViewById(R.id.appDownloadTextView) }) {
			assertEquals("安装", button.getText().toString());
			button.performClick();
			// nextStarted takes one started activity per loop pass, so each click is checked on
			// its own.
			assertEquals(apk.getPath(), installed(nextStarted()));
		}
	}

	@Test
	public void updateButtonsLeaveUpdateList() throws Exception {
		ListView hot = hotList(startParent().get());
		for (String app : new String[] { "puzzle", "shapes" }) { // as the update check leaves them
			// State 4 is the update state; both packages also get the update item that an update
			// check would add.
			AppFileHelper.record("com.example.kids." + app, 4);
			AppState.updateItems.add(Collections.singletonMap("packageName", "com.example.kids." + app));
		}
		// The adapter-bound button for row 0 (puzzle) queues its update and drops its update item,
		// leaving 1.
		button(hot, 0).performClick();
		assertEquals(1, AppState.updateItems.size());
		TextView detailButton = openDetail(hot, 1).findViewById(R.id.appDownloadTextView);
		assertEquals("  更新", detailButton.getText().toString());
		detailButton.performClick();
		// The detail button's label turns to the downloading label. The last update item is gone
		// and both updates are now in downloadList.
		assertEquals("下载中", detailButton.getText().toString());
		assertEquals(0, AppState.updateItems.size());
		assertEquals(2, AppState.downloadList.size());
	}

	private static AppInfoRaiseActivity raise(AppInfoActivity info) {
		// The comments tab hosts its page as the embedded activity "evaluate" in the detail page's
		// LocalActivityManager.
		info.findViewById(R.id.appRaiseTextView).performClick();
		return (AppInfoRaiseActivity) info.getLocalActivityManager().getActivity("evaluate");
	}
}
