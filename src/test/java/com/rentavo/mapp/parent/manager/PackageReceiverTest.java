package com.rentavo.mapp.parent.manager;

import static com.rentavo.mapp.parent.manager.KidAppsTest.install;
import static com.rentavo.mapp.parent.manager.KidAppsTest.openManager;
import static com.rentavo.mapp.parent.manager.KidAppsTest.startParent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.TestHost;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.ApkFileInfo;
import com.rentavo.mapp.data.AppFileHelper;
import com.rentavo.mapp.data.DownloadStore;
import com.rentavo.mapp.data.DownloadTask;
import com.rentavo.mapp.parent.ParentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** PackageReceiver: what an install or an uninstall changes (issue 6, job 5). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KidAppsTest.RealSleep.class)
public class PackageReceiverTest {
	@Before
	public void setUp() throws Exception {
		TestHost.start();
		ParentActivity.mGlobalApplication = RuntimeEnvironment.getApplication();
		AppState.kidPackageList = new ArrayList<String>();
		AppState.updateItems = new ArrayList<>();
		AppState.ignoredPackages = new ArrayList<String>();
		AppState.downloadList = new ArrayList<DownloadTask>();
		AppState.installList = new ArrayList<ApkFileInfo>();
		ManagerLocalAppAcitvity.handler = null;
		// Puzzle Party 1 is installed (the stub offers 3), and the downloaded update waits for its install.
		install("com.example.kids.puzzle", "Puzzle Party", 1, 0, true, 100);
		File apk = new File(Environment.getExternalStorageDirectory() + "/TaomeeDownload/apk/Puzzle Party.apk");
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		ApkFileInfo entry = new ApkFileInfo();
		entry.id = 1;
		entry.appId = 101;
		entry.appName = "Puzzle Party";
		entry.packageName = "com.example.kids.puzzle";
		entry.filePath = apk.getPath();
		entry.version = "1.2";
		AppState.installList.add(entry);
		DownloadStore.save();
	}

	@After
	public void tearDown() {
		ManagerLocalAppAcitvity.paused = true;
	}

	private static void broadcast(String action, String pkg) {
		new PackageReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(action, Uri.parse("package:" + pkg)));
	}

	private static String header(ManagerLocalAppAcitvity local, int id) {
		return ((TextView) local.findViewById(id)).getText().toString();
	}

	@Test
	public void installedPackageLeavesInstallAndUpdateListsAndJoinsKidList() throws Exception {
		ManagerActivity manager = openManager(startParent().get());
		ManagerLocalAppAcitvity local = (ManagerLocalAppAcitvity) manager.getLocalActivityManager().getActivity("managerdownload");
		assertEquals("确认安装(1)", header(local, R.id.installTextView));
		assertEquals("更新(1)", header(local, R.id.updateTextView));

		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.kids.puzzle");
		TestHost.idleUntil(() -> header(local, R.id.installTextView).equals("确认安装(0)") && header(local, R.id.updateTextView).equals("更新"));
		assertEquals(3, AppFileHelper.getAppState("com.example.kids.puzzle"));
		assertEquals(Arrays.asList("com.example.kids.puzzle"), AppState.kidPackageList);
		AppState.load(); // what a restart reads back
		assertEquals(0, AppState.installList.size());
		assertEquals(Arrays.asList("com.example.kids.puzzle"), AppState.kidPackageList);

		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.kids.puzzle");
		assertEquals(0, AppFileHelper.getAppState("com.example.kids.puzzle"));
	}

	@Test
	public void installWithTheManagerNeverOpenedStillClearsBothLists() throws Exception {
		startParent();
		assertEquals(1, AppState.updateItems.size());
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.kids.drums"); // installed from elsewhere
		assertEquals(3, AppFileHelper.getAppState("com.example.kids.drums"));
		assertEquals(1, AppState.installList.size());
		assertTrue(AppState.kidPackageList.isEmpty());

		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.kids.puzzle");
		assertEquals(0, AppState.installList.size());
		assertEquals(0, AppState.updateItems.size());
		assertEquals(Arrays.asList("com.example.kids.puzzle"), AppState.kidPackageList);
	}
}
