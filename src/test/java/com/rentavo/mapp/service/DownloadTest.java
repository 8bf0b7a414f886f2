/*
 * Tests the app download path from the recommendation hot list through DlMgrService to the
 * installer. tapDownload queues a task in AppState.downloadList and returns the service that the
 * tap started, which each test then creates and starts itself. The service runs up to two workers,
 * firstWorker and secondWorker, and the stub server serves the apk bytes. The @After step waits
 * until both workers have ended, so no download thread outlives its test.
 */
package com.rentavo.mapp.service;

import static com.rentavo.mapp.parent.recommendation.StoreSteps.*;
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

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@org.junit.runner.RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private static final String PUZZLE = "com.example.kids.puzzle", PARTY = "Puzzle Party";
	private StubServer stub;
	private ListView hot;

	@Before
	public void setUp() throws Exception {
		// Starts the stub server, clears state with StoreSteps.reset and opens the parent screen
		// to reach its hot list.
		stub = TestHost.start();
		reset();
		hot = hotList(startParent().get());
	}

	@After
	public void workersDone() throws Exception {
		// Also called from inside a test, to wait for a failed fetch to finish.
		TestHost.idleUntil(() -> DlMgrService.firstWorker == null && DlMgrService.secondWorker == null);
	}

	/** Taps a row's download button (row 0: Puzzle Party); returns the service it starts. */
	private ServiceController<DlMgrService> tapDownload(int row) {
		// Clears earlier recorded service starts, so the next one read comes from this tap.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		hot.getChildAt(row).findViewById(R.id.appDownloadTextView).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DlMgrService.class.getName(), started.getComponent().getClassName());
		// The service is only built here; each test calls create and startCommand when it wants
		// the service to run.
		return Robolectric.buildService(DlMgrService.class, started);
	}

	private static File apk(String name) {
		// Files are named after the app's title, not its package.
		return new File(Environment.getExternalStorageDirectory() + "/TaomeeDownload/apk/" + name + ".apk");
	}

	@Test
	public void downloadFetchesAndInstalls() throws Exception {
		ServiceController<DlMgrService> service = tapDownload(0);
		assertEquals("开始下载  Puzzle Party", ShadowToast.getTextOfLatestToast());
		// The second tap only queues its task; the one service started from the first tap
		// downloads both.
		tapDownload(1);
		assertEquals(2, AppState.downloadList.size());
		TestHost.idleUntil(() -> "下载中".equals(text(hot.getChildAt(0), R.id.appDownloadTextView)));
		service.create().startCommand(0, 1);
		TestHost.idleUntil(() -> AppState.installList.size() == 2 && DlMgrService.firstWorker == null && DlMgrService.secondWorker == null
				&& "安装".equals(text(hot.getChildAt(0), R.id.appDownloadTextView)) && ShadowToast.showedToast("\"Puzzle Party\"已下载完毕。"));
		// Each file holds the stub server's generated bytes for its package and size: 20000 for
		// Puzzle Party and 18000 for Shape Sorter.
		assertArrayEquals(StubServer.apkBytes(PUZZLE, 20000), Files.readAllBytes(apk(PARTY).toPath()));
		assertArrayEquals(StubServer.apkBytes("com.example.kids.shapes", 18000), Files.readAllBytes(apk("Shape Sorter").toPath()));
		assertEquals(0, AppState.downloadList.size());
		// The two installer starts may come in either order, so they are compared as sets.
		Set<String> installs = new HashSet<>(Arrays.asList(installed(nextStarted()), installed(nextStarted())));
		assertEquals(new HashSet<>(Arrays.asList(apk(PARTY).getPath(), apk("Shape Sorter").getPath())), installs);
		// A new list before load shows installList was saved.
		AppState.installList = new ArrayList<>();
		AppState.load();
		assertEquals(2, AppState.installList.size());
	}

	@Test
	public void failedFetchAndQueueSurvivesRestart() throws Exception {
		ServiceController<DlMgrService> service = tapDownload(0);
		// Going offline after the tap makes only the fetch fail.
		goOffline();
		service.create().startCommand(0, 1);
		DownloadTask task = AppState.downloadList.get(0);
		// Status 1 marks the failed task, and the toast names the app.
		TestHost.idleUntil(() -> task.status == 1 && "\"Puzzle Party\"下载失败，请检查网络。".equals(ShadowToast.getTextOfLatestToast()));
		// Destroying the service leaves the failed task in the saved queue, which load reads back
		// with its app id 101.
		service.destroy();
		AppState.downloadList = new ArrayList<>();
		AppState.load();
		assertEquals(1, AppState.downloadList.size());
		assertEquals(Integer.valueOf(101), AppState.downloadList.get(0).appId);
	}

	@Test
	public void failedFetchResumedOnlineJoinsTheInstallList() throws Exception {
		ServiceController<DlMgrService> service = tapDownload(0);
		goOffline();
		service.create().startCommand(0, 1);
		DownloadTask task = AppState.downloadList.get(0);
		workersDone();
		assertEquals(1, task.status.intValue());
		// Starting the host again brings the stub server back, so the resumed fetch succeeds.
		TestHost.start();
		task.status = 4; // resumed from the manager
		// A second start command, with start id 2, makes the running service pick up the task set
		// to 4.
		service.startCommand(0, 2);
		TestHost.idleUntil(() -> AppState.installList.size() == 1 && DlMgrService.firstWorker == null && DlMgrService.secondWorker == null);
		assertEquals(apk(PARTY).getPath(), installed(nextStarted()));
	}

	@Test
	public void queuedDownloadShowsDownloadingAfterRestart() throws Exception {
		tapDownload(0);
		reset(); // package states live in memory only
		ParentActivity parent = startParent().get();
		ListView list = hotList(parent);
		// Waits for startup before reading the button, whose label is set once loading ends.
		TestHost.idleUntil(() -> parent.findViewById(R.id.loadStartImageView).getVisibility() == View.GONE);
		assertEquals("下载中", button(list, 0).getText().toString());
	}

	@Test
	public void noSecondEntryAndResumeWithRange() throws Exception {
		ServiceController<DlMgrService> service = tapDownload(0);
		// Tapping download again, on the detail screen of the same app, does not add a second
		// task.
		openDetail(hot, 0).findViewById(R.id.appDownloadTextView).performClick();
		assertEquals(1, AppState.downloadList.size());
		byte[] whole = StubServer.apkBytes(PUZZLE, 20000);
		apk(PARTY).getParentFile().mkdirs();
		// The first 8192 bytes on disk, with matching downloaded and total values, stand for a
		// paused download.
		try (FileOutputStream out = new FileOutputStream(apk(PARTY))) {
			out.write(whole, 0, 8192);
		}
		DownloadTask task = AppState.downloadList.get(0); // as a pause left it
		task.downloaded = 8192;
		task.total = 20000;
		service.create().startCommand(0, 1);
		TestHost.idleUntil(() -> AppState.installList.size() == 1);
		// The fetch asks for the rest with a range from downloaded to total, here
		// bytes=8192-20000, and appending it rebuilds the whole file.
		assertTrue(stub.requests("file").stream().anyMatch(r -> r.get("path").equals("/apk/" + PUZZLE + ".apk") && "bytes=8192-20000".equals(r.get("range"))));
		assertArrayEquals(whole, Files.readAllBytes(apk(PARTY).toPath()));
		// A finished task leaves the queue.
		assertFalse(AppState.downloadList.contains(task));
	}
}
