package com.rentavo.mapp.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.TestHost;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.AppFileHelper;
import com.rentavo.mapp.data.DownloadTask;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.parent.recommendation.StoreSteps;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private static final String PUZZLE = "com.example.kids.puzzle";
	private StubServer stub;
	private ListView hot;

	@Before
	public void setUp() throws Exception {
		stub = TestHost.start();
		StoreSteps.reset();
		hot = StoreSteps.hotList(StoreSteps.startParent().get());
	}

	@After
	public void workersDone() throws Exception {
		TestHost.idleUntil(() -> DlMgrService.firstWorker == null && DlMgrService.secondWorker == null);
	}

	/** Taps a row's download button (row 0: Puzzle Party) and returns the service it starts. */
	private ServiceController<DlMgrService> tapDownload(int row) {
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		hot.getChildAt(row).findViewById(R.id.appDownloadTextView).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DlMgrService.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildService(DlMgrService.class, started);
	}

	private static File apk(String name) {
		return new File(Environment.getExternalStorageDirectory() + "/TaomeeDownload/apk/" + name + ".apk");
	}

	@Test
	public void downloadButtonsQueueTheAppsAndTheServiceFetchesAndHandsThemToTheInstaller() throws Exception {
		ServiceController<DlMgrService> service = tapDownload(0);
		assertEquals("开始下载  Puzzle Party", ShadowToast.getTextOfLatestToast());
		tapDownload(1);
		assertEquals(2, AppState.downloadList.size());
		TestHost.idleUntil(() -> "下载中".equals(StoreSteps.text(hot.getChildAt(0), R.id.appDownloadTextView)));
		service.create().startCommand(0, 1);
		TestHost.idleUntil(() -> AppState.installList.size() == 2 && "安装".equals(StoreSteps.text(hot.getChildAt(0), R.id.appDownloadTextView)));
		assertArrayEquals(StubServer.apkBytes(PUZZLE, 20000), Files.readAllBytes(apk("Puzzle Party").toPath()));
		assertArrayEquals(StubServer.apkBytes("com.example.kids.shapes", 18000), Files.readAllBytes(apk("Shape Sorter").toPath()));
		assertEquals(0, AppState.downloadList.size());
		assertEquals(2, AppFileHelper.getAppState(PUZZLE));
		assertTrue(ShadowToast.showedToast("\"Puzzle Party\"已下载完毕。"));
		Set<String> installed = new HashSet<>();
		for (Intent install; (install = StoreSteps.nextStarted()) != null; installed.add(install.getData().getPath())) {
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
		}
		assertEquals(new HashSet<>(Arrays.asList(apk("Puzzle Party").getPath(), apk("Shape Sorter").getPath())), installed);
		AppState.installList = new ArrayList<>();
		AppState.load();
		assertEquals(2, AppState.installList.size());
	}

	@Test
	public void failedFetchMarksTheTaskFailedAndTheQueueSurvivesARestart() throws Exception {
		ServiceController<DlMgrService> service = tapDownload(0);
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
		}
		service.create().startCommand(0, 1);
		DownloadTask task = AppState.downloadList.get(0);
		TestHost.idleUntil(() -> task.status == 1 && "\"Puzzle Party\"下载失败，请检查网络。".equals(ShadowToast.getTextOfLatestToast()));
		service.destroy();
		AppState.downloadList = new ArrayList<>();
		AppState.load();
		assertEquals(1, AppState.downloadList.size());
		assertEquals(Integer.valueOf(101), AppState.downloadList.get(0).appId);
		assertTrue(AppState.installList.isEmpty());
	}

	@Test
	public void aQueuedAppIsNotQueuedTwiceAndAPartialFileResumesWithRange() throws Exception {
		ServiceController<DlMgrService> service = tapDownload(0);
		StoreSteps.openDetail(hot, 0).findViewById(R.id.appDownloadTextView).performClick();
		assertEquals(1, AppState.downloadList.size());
		byte[] whole = StubServer.apkBytes(PUZZLE, 20000);
		apk("Puzzle Party").getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(apk("Puzzle Party"))) {
			out.write(whole, 0, 8192);
		}
		DownloadTask task = AppState.downloadList.get(0); // as a pause left it
		task.downloaded = 8192;
		task.total = 20000;
		service.create().startCommand(0, 1);
		TestHost.idleUntil(() -> AppState.installList.size() == 1);
		assertTrue(stub.requests("file").stream().anyMatch(r -> r.get("path").equals("/apk/" + PUZZLE + ".apk") && "bytes=8192-20000".equals(r.get("range"))));
		assertArrayEquals(whole, Files.readAllBytes(apk("Puzzle Party").toPath()));
		assertFalse(AppState.downloadList.contains(task));
	}
}
