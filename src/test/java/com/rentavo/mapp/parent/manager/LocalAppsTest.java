package com.rentavo.mapp.parent.manager;

import static com.rentavo.mapp.parent.manager.KidAppsTest.install;
import static com.rentavo.mapp.parent.manager.KidAppsTest.nextStarted;
import static com.rentavo.mapp.parent.manager.KidAppsTest.openManager;
import static com.rentavo.mapp.parent.manager.KidAppsTest.row;
import static com.rentavo.mapp.parent.manager.KidAppsTest.startParent;
import static com.rentavo.mapp.parent.manager.KidAppsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.TestHost;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.ApkFileInfo;
import com.rentavo.mapp.data.AppFileHelper;
import com.rentavo.mapp.data.DownloadStore;
import com.rentavo.mapp.data.DownloadTask;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.parent.recommendation.AppInfoActivity;
import com.rentavo.mapp.service.DlMgrService;
import com.rentavo.mapp.service.LogService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The manager's download tab: downloads, installs and updates (issue 6, job 4). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KidAppsTest.RealSleep.class)
public class LocalAppsTest {
	private static final String APK_DIR = "/TaomeeDownload/apk/";
	private Application app;
	private File queuedFile;
	private File installFile;
	private ActivityController<ParentActivity> parent;

	@Before
	public void setUp() throws Exception {
		TestHost.start();
		app = RuntimeEnvironment.getApplication();
		ParentActivity.mGlobalApplication = app;
		AppState.kidPackageList = new ArrayList<String>();
		AppState.updateItems = new ArrayList<>();
		AppState.ignoredPackages = new ArrayList<String>();
		AppState.downloadList = new ArrayList<DownloadTask>();
		AppState.installList = new ArrayList<ApkFileInfo>();
		LogService.pendingLogs.clear();
		ManagerLocalAppAcitvity.handler = null;
		// Puzzle Party 1 is installed; the stub has version 3: one update.
		install("com.example.kids.puzzle", "Puzzle Party", 1, 0, true, 100);
		// Memory Match is queued, half fetched; Maze Runner is downloaded and waits for its install.
		File dir = new File(Environment.getExternalStorageDirectory() + APK_DIR);
		dir.mkdirs();
		queuedFile = new File(dir, "Memory Match.apk");
		queuedFile.createNewFile();
		DownloadStore.addDownload(103, "http://files.example/apk/com.example.kids.memory.apk", queuedFile.getPath(),
				"http://files.example/img/icon_103.png", "Memory Match", "2.1", "30000", "com.example.kids.memory");
		installFile = new File(dir, "Maze Runner.apk");
		installFile.createNewFile();
		ApkFileInfo apk = new ApkFileInfo();
		apk.id = 1;
		apk.appId = 104;
		apk.appName = "Maze Runner";
		apk.packageName = "com.example.kids.maze";
		apk.filePath = installFile.getPath();
		apk.version = "1.4";
		apk.size = "22000";
		AppState.installList.add(apk);
		DownloadStore.save();
		AppState.downloadList = new ArrayList<DownloadTask>();
		AppState.installList = new ArrayList<ApkFileInfo>();
	}

	@After
	public void tearDown() {
		ManagerLocalAppAcitvity.paused = true;
	}

	/** Starts the app, opens the manager tab and returns its download tab, opened first as updates exist. */
	private ManagerLocalAppAcitvity openLocal() throws Exception {
		parent = startParent();
		ManagerActivity manager = openManager(parent.get());
		return (ManagerLocalAppAcitvity) manager.getLocalActivityManager().getActivity("managerdownload");
	}

	private static String header(ManagerLocalAppAcitvity local, int id) {
		return ((TextView) local.findViewById(id)).getText().toString();
	}

	private static void answer(String message, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadTabShowsCountsTogglesDownloadsInstallsAndQueuesUpdates() throws Exception {
		ManagerLocalAppAcitvity local = openLocal();
		assertEquals("下载中(1)", header(local, R.id.downloadTextView));
		assertEquals("确认安装(1)", header(local, R.id.installTextView));
		assertEquals("更新(1)", header(local, R.id.updateTextView));

		ListView downloads = (ListView) local.findViewById(R.id.downloadListView);
		assertEquals("Memory Match", text(row(downloads, 0), R.id.appNameTextView));
		DownloadTask task = AppState.downloadList.get(0);
		downloads.performItemClick(row(downloads, 0), 0, 0);
		assertEquals(1, task.status.intValue()); // paused
		shadowOf(app).clearStartedServices();
		downloads.performItemClick(row(downloads, 0), 0, 0);
		assertEquals(4, task.status.intValue()); // waiting for a DownloadThread again
		assertEquals(DlMgrService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		ListView installs = (ListView) local.findViewById(R.id.installListView);
		Intent installer = nextStarted(() -> installs.performItemClick(installs.getChildAt(0), 0, 0));
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(installFile.getPath(), installer.getData().getPath());

		ListView updates = (ListView) local.findViewById(R.id.updateListView);
		assertEquals("Puzzle Party", text(row(updates, 0), R.id.appNameTextView));
		shadowOf(app).clearStartedServices();
		row(updates, 0).findViewById(R.id.appUpdateTextView).performClick();
		assertEquals("开始更新  Puzzle Party", ShadowToast.getTextOfLatestToast());
		assertEquals(DlMgrService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		DownloadTask update = AppState.downloadList.get(1);
		assertEquals("com.example.kids.puzzle", update.packageName);
		assertEquals("http://files.example/apk/com.example.kids.puzzle.apk", update.url);
		assertEquals(Environment.getExternalStorageDirectory() + APK_DIR + "Puzzle Party.apk", update.filePath);
		TestHost.idleUntil(() -> header(local, R.id.updateTextView).equals("更新") && header(local, R.id.downloadTextView).equals("下载中(2)"));
		assertEquals(0, AppState.updateItems.size());
	}

	@Test
	public void deletesAskFirstThenDropTheDownloadWithItsFileAndTheInstallEntry() throws Exception {
		ManagerLocalAppAcitvity local = openLocal();
		ListView downloads = (ListView) local.findViewById(R.id.downloadListView);
		row(downloads, 0).findViewById(R.id.appdownloadDeleteTextView).performClick();
		answer("确定删除下载中的\"Memory Match\"", AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, AppState.downloadList.size());
		row(downloads, 0).findViewById(R.id.appdownloadDeleteTextView).performClick();
		answer("确定删除下载中的\"Memory Match\"", AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, AppState.downloadList.size());
		assertFalse(queuedFile.exists());
		assertEquals(0, AppFileHelper.getAppState("com.example.kids.memory"));

		ListView installs = (ListView) local.findViewById(R.id.installListView);
		row(installs, 0).findViewById(R.id.appdeleteTextView).performClick();
		answer("确定删除\"Maze Runner\"的安装包", AlertDialog.BUTTON_POSITIVE);
		TestHost.idleUntil(() -> header(local, R.id.downloadTextView).equals("下载中(0)") && header(local, R.id.installTextView).equals("确认安装(0)"));
		AppState.load(); // what a restart reads back
		assertEquals(0, AppState.downloadList.size());
		assertEquals(0, AppState.installList.size());
	}

	@Test
	public void installRowWithoutItsFileOffersTheDownloadAgainAndOpensTheDetails() throws Exception {
		installFile.delete();
		ManagerLocalAppAcitvity local = openLocal();
		ListView installs = (ListView) local.findViewById(R.id.installListView);
		AppFileHelper.record("com.example.kids.maze", 2);
		Intent next = nextStarted(() -> {
			installs.performItemClick(installs.getChildAt(0), 0, 0);
			answer("下载的文件不存在，是否重新下载？", AlertDialog.BUTTON_POSITIVE);
		});
		assertEquals(AppInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("104", next.getStringExtra("appId"));
		assertEquals(0, AppState.installList.size());
		assertEquals(0, AppFileHelper.getAppState("com.example.kids.maze"));
	}

	@Test
	public void ignoredUpdateIsDroppedSavedAndLeftOutOfTheNextCheck() throws Exception {
		ManagerLocalAppAcitvity local = openLocal();
		ListView updates = (ListView) local.findViewById(R.id.updateListView);
		row(updates, 0).findViewById(R.id.appPassTextView).performClick();
		answer("确定忽略\"Puzzle Party\"的更新", AlertDialog.BUTTON_POSITIVE);
		TestHost.idleUntil(() -> header(local, R.id.updateTextView).equals("更新"));
		assertEquals(Arrays.asList("com.example.kids.puzzle"), AppState.ignoredPackages);

		parent.pause().stop().destroy();
		AppState.ignoredPackages = new ArrayList<String>();
		int checks = TestHost.start().requests("15").size();
		ParentActivity restarted = startParent().get();
		List<Map<String, String>> requests = TestHost.start().requests("15");
		assertEquals(checks + 1, requests.size()); // asked again, with the old version installed
		assertTrue(requests.get(checks).get("list").contains("[\"com.example.kids.puzzle\",\"\",\"1\"]"));
		assertEquals(Arrays.asList("com.example.kids.puzzle"), AppState.ignoredPackages);
		assertEquals(0, AppState.updateItems.size());
		ManagerActivity manager = openManager(restarted); // no update: the kid tab opens first
		assertTrue(manager.getLocalActivityManager().getActivity("managerkidapp") != null);
	}
}
