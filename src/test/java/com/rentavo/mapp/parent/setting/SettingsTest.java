/*
 * Covers the settings tab and the screens it opens: the summary of kid profile, reminder and
 * update state, the first-launch help pages leading into the profile form, the About screen's
 * update download and the feedback form. Tests start the app with SettingsFlow.start, change
 * AppState directly and use pause and resume to make the screen reread it. Update checks and
 * downloads are served by the stub server from TestHost, which offers version 1.1 against the
 * installed 1.0.
 */
package com.rentavo.mapp.parent.setting;

import static com.rentavo.mapp.parent.setting.SettingsFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.rentavo.mapp.*;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.service.LogService;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/**
	 * Identifies the shown icon by the resource its drawable was created from.
	 */
	private static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingsScreenShowsProfileReminderAndUpdateAndTogglesReminder() throws Exception {
		ActivityController<ParentActivity> c = start(false);
		AppState.KidInfo.name = "乐乐";
		// Five years before the current year, with no month set, shows as an age of 5.
		AppState.KidInfo.birthYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 5);
		AppState.KidInfo.sex = "女";
		SettingActivity s = openSettings(c.get());
		assertEquals("乐乐", text(s, R.id.kidName));
		assertEquals("5岁", text(s, R.id.kidAge));
		assertEquals(R.drawable.girl, icon(s, R.id.kidSexImageView));
		// While the reminder is off, the toggle offers to turn it on and the summary says it is
		// not on.
		assertEquals("开启", text(s, R.id.mamaAlertOpenTextView));
		assertEquals("未开启", text(s, R.id.mamaAlertInfoTextView));
		assertEquals(View.VISIBLE, shown(s, R.id.updateImageView)); // the stub's ver_code 2 > versionCode 1

		// The toggle saves enabled at once, as load on a fresh AlertSettings confirms; the summary
		// changes only after the resume below.
		s.findViewById(R.id.mamaAlertOpenTextView).performClick();
		assertEquals("已开启", text(s, R.id.mamaAlertOpenTextView));
		AppState.alertSettings = new AppState.AlertSettings();
		AppState.load();
		assertTrue(AppState.alertSettings.enabled);
		c.pause().resume();
		// 30 is the default minute.
		assertEquals("每 30 分钟提醒", text(s, R.id.mamaAlertInfoTextView));
		s.findViewById(R.id.mamaAlertOpenTextView).performClick();
		AppState.load();
		assertFalse(AppState.alertSettings.enabled);
	}

	@Test
	public void settingsAndAboutWithoutProfileYearOrNewerVersion() throws Exception {
		ActivityController<ParentActivity> c = start(false);
		// The server's version code 1 is not newer than the installed one, so no update marker
		// appears.
		AppState.updateInfo = new MamaUpdateInfo("", "0", "1", "1.0", "http://files.example/apk/parent-app-1.0.apk");
		SettingActivity s = openSettings(c.get());
		// Without a name the prompt text shows and the sex icon stays hidden.
		assertEquals(View.VISIBLE, shown(s, R.id.kidInfoTextView));
		assertEquals(View.GONE, shown(s, R.id.kidSexImageView));
		assertEquals(View.GONE, shown(s, R.id.updateImageView));
		AppState.KidInfo.name = "豆豆";
		AppState.KidInfo.sex = "男";
		// Resume makes the screen reread the name and sex set just above.
		c.pause().resume();
		// A name with no birth year shows that no age is set.
		assertEquals("未设置年龄", text(s, R.id.kidAge));
		assertEquals(R.drawable.boy, icon(s, R.id.kidSexImageView));
		s.findViewById(R.id.aboutMamaTextView).performClick();
		AboutTMMMActivity about = build(AboutTMMMActivity.class, next(AboutTMMMActivity.class));
		assertEquals(View.GONE, shown(about, R.id.updateVersionTextView)); // nothing newer to offer
	}

	/**
	 * Presses at x 400 and lifts dx pixels away; a negative dx moves to the next page and a
	 * positive one moves back.
	 */
	private static void swipe(View v, int dx) {
		v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0));
		v.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 400 + dx, 100, 0));
	}

	@Test
	public void helpOnFirstLaunchGoesOnToNewKidProfileThenHelpGoesBack() throws Exception {
		// A first launch starts the help pages by itself.
		ActivityController<ParentActivity> c = start(true);
		SettingHelpActivity help = build(SettingHelpActivity.class, next(SettingHelpActivity.class));
		View pages = help.findViewById(R.id.settingHelpScrollView);
		assertEquals(0, SettingHelpActivity.pageIndicator.getCurrentIndex());
		for (int i = 1; i <= 3; i++) {
			swipe(pages, -200);
			assertEquals(i, SettingHelpActivity.pageIndicator.getCurrentIndex());
		}
		// From page 3 a right swipe goes back to page 2; the two left swipes after it reach page 3
		// and then pass it.
		swipe(pages, 200);
		assertEquals(2, SettingHelpActivity.pageIndicator.getCurrentIndex());
		swipe(pages, -200);
		swipe(pages, -200); // past the last page
		// Passing the last page on a first launch opens the new-kid profile form.
		SettingHelpKidInfoActivity k = build(SettingHelpKidInfoActivity.class, next(SettingHelpKidInfoActivity.class));
		((TextView) k.findViewById(R.id.kidNameSettingEditText)).setText("豆豆");
		k.findViewById(R.id.submitTextView).performClick(); // no birth: age stays, no 0x08 flag
		// With no sex chosen the form saves a boy, sent as sex=1; this form sends new=1, where
		// editing from settings sends new=0.
		assertEquals("男", AppState.KidInfo.sex);
		assertEquals(0, AppState.KidInfo.age);
		assertTrue(LogService.pendingLogs.getLast().contains("cmd=81&new=1&name=%E8%B1%86%E8%B1%86&birth=&sex=1&flags=5&"));
		// The form returns to ParentActivity with CLEAR_TOP, clearing the activities above it.
		assertNotEquals(0, next(ParentActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

		openSettings(c.get()).findViewById(R.id.helpTextView).performClick(); // not the first launch any more
		help = build(SettingHelpActivity.class, next(SettingHelpActivity.class));
		// Four left swipes pass page 3; outside the first launch this only finishes the help and
		// starts nothing.
		for (int i = 0; i < 4; i++)
			swipe(help.findViewById(R.id.settingHelpScrollView), -200);
		assertTrue(help.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * The installer is reached by a VIEW intent with the apk MIME type and the downloaded file's
	 * URI.
	 */
	private static void assertInstallerGets(File apk) {
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
	}

	@Test
	public void aboutDownloadsNewerVersionAndHandsItToInstaller() throws Exception {
		openSettings(start(false).get()).findViewById(R.id.aboutMamaTextView).performClick();
		AboutTMMMActivity about = build(AboutTMMMActivity.class, next(AboutTMMMActivity.class));
		assertEquals("V 1.0", text(about, R.id.currentVersionTextView));
		TextView entry = about.findViewById(R.id.updateVersionTextView);
		assertEquals("宝贝助手   1.1版本", entry.getText().toString());
		entry.performClick();
		// The progress dialog shows while the download runs, and it is closed by the time the
		// entry switches to the install label.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		TestHost.idleUntil(() -> "安装".equals(entry.getText().toString()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The download is stored under TaomeeDownload/apk on external storage, named after the
		// file in the URL.
		File apk = new File(Environment.getExternalStorageDirectory(), "TaomeeDownload/apk/parent-app-1.1.apk");
		assertArrayEquals(StubServer.apkBytes("parent-app-1.1", 30000), Files.readAllBytes(apk.toPath()));
		assertInstallerGets(apk); // handed over when the download ends
		entry.performClick();
		assertInstallerGets(apk);
	}

	@Test
	public void failedUpdateDownloadClosesDialogAndOffersItAgain() throws Exception {
		openSettings(start(false).get()).findViewById(R.id.aboutMamaTextView).performClick();
		AboutTMMMActivity about = build(AboutTMMMActivity.class, next(AboutTMMMActivity.class));
		TextView entry = about.findViewById(R.id.updateVersionTextView);
		// Both URLs get a 404 from the stub server: one ends in an .apk name and one does not.
		for (String url : new String[] { "http://files.example/apk/parent-app-9.9.apk", "http://files.example/apk/latest" }) {
			AppState.updateInfo.setUrl(url); // not served: 404
			entry.performClick();
			// After a failure the dialog closes and the entry returns to its version label, with
			// updateState back at 0, so the download can be offered again.
			TestHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && "宝贝助手   1.1版本".equals(entry.getText().toString()));
			assertEquals(0, AboutTMMMActivity.updateState);
		}
	}

	@Test
	public void feedbackIsSentAndReturnsToBaseScreen() throws Exception {
		// Keeps the stub server so its recorded feedback can be read.
		StubServer stub = TestHost.start();
		ActivityController<ParentActivity> c = start(false);
		SettingActivity s = openSettings(c.get());
		s.findViewById(R.id.commentCuteTextView).performClick();
		FeedBackActivity fb = (FeedBackActivity) followToParent(c);
		fb.findViewById(R.id.submitTextView).performClick();
		assertEquals("请输入反馈内容，谢谢。", ShadowToast.getTextOfLatestToast());
		// Counts the feedback recorded so far, so the checks below see only this submission.
		int before = stub.feedback().size();
		((EditText) fb.findViewById(R.id.feedbackContent)).setText("列表很好用 & 快");
		((EditText) fb.findViewById(R.id.connectInfo)).setText("mama@example.org");
		fb.findViewById(R.id.submitTextView).performClick();
		assertEquals("反馈成功，谢谢。", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, stub.feedback().size());
		// The & typed in the text reaches the stub server as part of the content, not as a
		// parameter separator.
		assertEquals("列表很好用 & 快|mama@example.org", stub.feedback().get(before).get("content") + "|" + stub.feedback().get(before).get("contact"));
		// After sending, the tab shows the same settings screen instance it had before.
		assertSame(s, followToParent(c));
	}
}
