/*
 * Runs the manager's download tab inside a Robolectric-hosted ParentActivity, starting from a
 * fixture that setUp builds. The fixture holds an installed app at an older version so that an
 * update is offered, a downloaded APK waiting for its install, and a queued download backed by an
 * empty file. Tests act through list clicks and confirmation dialogs and then check the three tab
 * labels and AppState's static lists. Several tests call AppState.load afterwards to check that a
 * change was also saved. tearDown sets the static ManagerLocalAppAcitvity.paused to true, so every
 * test ends with the same value.
 */
package com.rentavo.mapp.parent.manager;

import static com.rentavo.mapp.parent.manager.KidAppsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.TestHost;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.*;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.parent.recommendation.AppInfoActivity;
import com.rentavo.mapp.service.DlMgrService;
import com.rentavo.mapp.service.LogService;

import java.io.File;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/** The manager's download tab: downloads, installs and updates. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KidAppsTest.RealSleep.class)
public class LocalAppsTest {
	/**
	 * Empty file behind the queued Memory Match download; a confirmed delete of that download must
	 * remove it from storage.
	 */
	private File queuedFile;
	/**
	 * Path that waitingApk returns for Maze Runner (id 104); the installer intent must carry this
	 * path, and one test deletes the file first.
	 */
	private File installFile;
	/**
	 * Kept as a field so the ignore test can pause, stop and destroy this same activity before
	 * starting a new one.
	 */
	private ActivityController<ParentActivity> parent;

	@Before
	public void setUp() throws Exception {
		// reset runs before any record is added, so the entries below are the only ones present
		// when the tab opens.
		reset();
		install(PUZZLE, "Puzzle Party", 1, 0, true, 100); // the stub has version 3: one update
		installFile = waitingApk(104, "Maze Runner", MAZE);
		queuedFile = new File(Environment.getExternalStorageDirectory() + "/TaomeeDownload/apk/Memory Match.apk");
		queuedFile.createNewFile(); // half fetched
		// Arguments in order are id 103, APK URL, local path, icon URL, name, version, size and
		// package. This is the only stored download, so downloadList.get(0) is this task and the
		// download label shows a count of 1.
		DownloadStore.addDownload(103, "http://files.example/apk/com.example.kids.memory.apk", queuedFile.getPath(),
				"http://files.example/img/icon_103.png", "Memory Match", "2.1", "30000", "com.example.kids.memory");
	}

	@After
	public void tearDown() {
		ManagerLocalAppAcitvity.paused = true;
	}

	/** Starts the app and opens the manager tab: its download tab comes first, as an update exists. */
	private ManagerLocalAppAcitvity openLocal() throws Exception {
		parent = startParent();
		// The cast holds only while the download tab is the one shown, which the update offered by
		// setUp brings about.
		return (ManagerLocalAppAcitvity) openManager(parent.get(), "managerdownload");
	}

	private static ListView list(ManagerLocalAppAcitvity local, int id) {
		return (ListView) local.findViewById(id);
	}

	/**
	 * Checks the latest dialog's message before clicking. It then idles the main looper so that
	 * work posted by the click has run before the caller asserts.
	 */
	private static void answer(String message, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each call takes the next entry from the shadow application's list of started services, so
	 * two calls see two different starts.
	 */
	private static String startedService() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName();
	}

	@Test
	public void downloadTabShowsCountsTogglesDownloadsInstallsAndQueuesUpdates() throws Exception {
		ManagerLocalAppAcitvity local = openLocal();
		assertEquals("下载中(1)", text(local, R.id.downloadTextView));
		assertEquals("确认安装(1)", text(local, R.id.installTextView));
		assertEquals("更新(1)", text(local, R.id.updateTextView));

		ListView downloads = list(local, R.id.downloadListView);
		assertEquals("Memory Match", text(row(downloads, 0), R.id.appNameTextView));
		DownloadTask task = AppState.downloadList.get(0);
		// The first click on the row pauses the task; a second click on the same row resumes it.
		downloads.performItemClick(row(downloads, 0), 0, 0);
		assertEquals(1, task.status.intValue()); // paused
		// Clears earlier service starts so that the class name checked after the resume belongs to
		// the start caused by that click.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		downloads.performItemClick(row(downloads, 0), 0, 0);
		assertEquals(4, task.status.intValue()); // waits for a DownloadThread again
		assertEquals(DlMgrService.class.getName(), startedService());

		ListView installs = list(local, R.id.installListView);
		// This nextStarted takes a runnable and returns the activity intent that the install row's
		// click starts.
		Intent installer = nextStarted(() -> installs.performItemClick(installs.getChildAt(0), 0, 0));
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(installFile.getPath(), installer.getData().getPath());

		ListView updates = list(local, R.id.updateListView);
		assertEquals("Puzzle Party", text(row(updates, 0), R.id.appNameTextView));
		// Clicking update appends a new DownloadTask after Memory Match, which is why it is read
		// back at index 1.
		row(updates, 0).findViewById(R.id.appUpdateTextView).performClick();
		assertEquals("开始更新  Puzzle Party", ShadowToast.getTextOfLatestToast());
		assertEquals(DlMgrService.class.getName(), startedService());
		DownloadTask update = AppState.downloadList.get(1);
		assertEquals(PUZZLE, update.packageName);
		assertEquals("http://files.example/apk/com.example.kids.puzzle.apk", update.url);
		// The target path is the storage root, then /TaomeeDownload/apk/, then the app name
		// "Puzzle Party", then ".apk".
		assertEquals(Environment.getExternalStorageDirectory() + "/TaomeeDownload/apk/Puzzle Party.apk", update.filePath);
		// Waits for the labels because they refresh later. The update label loses its count and
		// the download count goes from 1 to 2, since one entry moved from updates to downloads.
		TestHost.idleUntil(() -> text(local, R.id.updateTextView).equals("更新") && text(local, R.id.downloadTextView).equals("下载中(2)"));
	}

	private static int icon(View row) {
		// Compares icons by the resource id each drawable was created from, not by drawable
		// identity.
		return shadowOf(((ImageView) row.findViewById(R.id.appDownloadImageView)).getDrawable()).getCreatedFromResId();
	}

	private static boolean resumeLogged() {
		// The trailing "&" stops a parameter such as stat_id=40 from counting as a resume.
		return LogService.pendingLogs.stream().anyMatch(u -> u.contains("stat_id=4&"));
	}

	@Test
	public void downloadRowIconAgreesWithTheAdapterAndResumeIsLogged() throws Exception {
		ListView downloads = list(openLocal(), R.id.downloadListView);
		View row = row(downloads, 0);
		downloads.performItemClick(row, 0, 0); // pause
		assertEquals(R.drawable.go, icon(row));
		// A view built fresh by the adapter must show the same icon as the row changed in place,
		// so a later rebind won't flip it back.
		assertEquals(icon(row), icon(downloads.getAdapter().getView(0, null, downloads)));
		// Pausing queues no resume log; only the click that resumes adds one.
		assertFalse(resumeLogged());
		downloads.performItemClick(row, 0, 0); // resume
		assertEquals(R.drawable.pause, icon(row));
		assertEquals(icon(row), icon(downloads.getAdapter().getView(0, null, downloads)));
		assertTrue(resumeLogged());
	}

	@Test
	public void deletesAskFirstThenDropTheDownloadWithItsFileAndTheInstallEntry() throws Exception {
		ManagerLocalAppAcitvity local = openLocal();
		ListView downloads = list(local, R.id.downloadListView);
		row(downloads, 0).findViewById(R.id.appdownloadDeleteTextView).performClick();
		// The negative button must leave the single download in place.
		answer("确定删除下载中的\"Memory Match\"", AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, AppState.downloadList.size());
		row(downloads, 0).findViewById(R.id.appdownloadDeleteTextView).performClick();
		answer("确定删除下载中的\"Memory Match\"", AlertDialog.BUTTON_POSITIVE);
		assertFalse(queuedFile.exists());
		// After the confirmed delete, the package state goes back to 0, the state under the plain
		// download label in StoreTest.
		assertEquals(0, AppFileHelper.getAppState("com.example.kids.memory"));

		row(list(local, R.id.installListView), 0).findViewById(R.id.appdeleteTextView).performClick();
		answer("确定删除\"Maze Runner\"的安装包", AlertDialog.BUTTON_POSITIVE);
		TestHost.idleUntil(() -> text(local, R.id.downloadTextView).equals("下载中(0)") && text(local, R.id.installTextView).equals("确认安装(0)"));
		AppState.load(); // what a restart reads back
		// Both lists are empty after a reload, so the deletes were saved and not only made in
		// memory.
		assertEquals(0, AppState.downloadList.size() + AppState.installList.size());
	}

	@Test
	public void rowsTappedBeforeTheRefreshActOnTheTaskTheyShow() throws Exception {
		// A second download for Maze Runner, so the list shows Memory Match at row 0 and Maze
		// Runner at row 1.
		DownloadStore.addDownload(104, "http://files.example/apk/" + MAZE + ".apk", installFile.getPath(), "", "Maze Runner", "1.0", "20480", MAZE);
		ListView downloads = list(openLocal(), R.id.downloadListView);
		// The row view is captured before the data changes, so it still sits at list position 1
		// afterwards.
		View maze = row(downloads, 1);
		// Removing Memory Match shifts Maze Runner to index 0 of downloadList. A click reporting
		// position 1 must still pause Maze Runner and not reach past the end of the list.
		DownloadStore.removeDownload(AppState.downloadList.get(0)); // Memory Match finishes
		downloads.performItemClick(maze, 1, 0);
		assertEquals(1, AppState.downloadList.get(0).status.intValue()); // Maze Runner paused
		maze.findViewById(R.id.appdownloadDeleteTextView).performClick();
		answer("确定删除下载中的\"Maze Runner\"", AlertDialog.BUTTON_POSITIVE);
		assertTrue(AppState.downloadList.isEmpty());
	}

	@Test
	public void installRowWithoutItsFileOffersTheDownloadAgainAndOpensTheDetails() throws Exception {
		// With the file gone, the install row has no APK to hand to the installer, which brings up
		// the re-download question.
		installFile.delete();
		ListView installs = list(openLocal(), R.id.installListView);
		// State 2 is the install-button state in StoreTest; the confirmed answer must reset it to
		// 0.
		AppFileHelper.record(MAZE, 2);
		Intent next = nextStarted(() -> {
			installs.performItemClick(installs.getChildAt(0), 0, 0);
			answer("下载的文件不存在，是否重新下载？", AlertDialog.BUTTON_POSITIVE);
		});
		assertEquals(AppInfoActivity.class.getName(), next.getComponent().getClassName());
		// The id 104 passed to waitingApk in setUp reaches the detail page as the appId extra.
		assertEquals("104", next.getStringExtra("appId"));
		assertEquals(0, AppState.installList.size());
		assertEquals(0, AppFileHelper.getAppState(MAZE));
	}

	@Test
	public void ignoredUpdateIsDroppedSavedAndLeftOutOfTheNextCheck() throws Exception {
		ManagerLocalAppAcitvity local = openLocal();
		row(list(local, R.id.updateListView), 0).findViewById(R.id.appPassTextView).performClick();
		answer("确定忽略\"Puzzle Party\"的更新", AlertDialog.BUTTON_POSITIVE);
		TestHost.idleUntil(() -> text(local, R.id.updateTextView).equals("更新"));

		parent.pause().stop().destroy();
		// Nulling the field means the final assertion on ignoredPackages can only pass if the
		// restart reads the ignored list back.
		AppState.ignoredPackages = null;
		// Number of update-check requests (cmd 15) before the restart, so the next check is found
		// at this index.
		int checks = TestHost.start().requests("15").size();
		ParentActivity restarted = startParent().get();
		List<Map<String, String>> requests = TestHost.start().requests("15");
		assertEquals(checks + 1, requests.size()); // asked again, the old version still installed
		// Each list entry holds the package, an empty field and the installed version, here "1"
		// from setUp.
		assertTrue(requests.get(checks).get("list").contains("[\"" + PUZZLE + "\",\"\",\"1\"]"));
		assertEquals(Arrays.asList(PUZZLE), AppState.ignoredPackages);
		assertEquals(0, AppState.updateItems.size());
		// With no update left, openManager finds the kid tab instead of the download tab.
		assertNotNull(openManager(restarted, "managerkidapp")); // no update: the kid tab comes first
	}
}
