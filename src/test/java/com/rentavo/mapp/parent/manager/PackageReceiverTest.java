/*
 * Calls PackageReceiver.onReceive directly with package added and removed intents, after setUp
 * installs Puzzle Party at version 1 and leaves a downloaded APK for it. An install must set the
 * package state to 3, drop every install entry and the update entry for that package, add it to
 * the kid package list and save the result. An uninstall must reset the state to 0. One test
 * checks the lists with the manager tab never opened, and one with a package that has no install
 * entry.
 */
package com.rentavo.mapp.parent.manager;

import static com.rentavo.mapp.parent.manager.KidAppsTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import com.rentavo.mapp.R;
import com.rentavo.mapp.TestHost;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.AppFileHelper;

import java.util.Arrays;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

/** PackageReceiver: what an install or an uninstall changes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KidAppsTest.RealSleep.class)
public class PackageReceiverTest {
	@Before
	public void setUp() throws Exception {
		reset();
		install(PUZZLE, "Puzzle Party", 1, 0, true, 100); // the stub offers version 3 ...
		waitingApk(101, "Puzzle Party", PUZZLE); // ... downloaded, waiting for its install
	}

	@After
	public void tearDown() {
		ManagerLocalAppAcitvity.paused = true;
	}

	private static void broadcast(String action, String pkg) {
		// Builds the intent with a "package:" data URI and invokes the receiver in-process, so no
		// broadcast delivery is involved.
		new PackageReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(action, Uri.parse("package:" + pkg)));
	}

	@Test
	public void installedPackageLeavesInstallAndUpdateListsAndJoinsKidList() throws Exception {
		ManagerLocalAppAcitvity local = (ManagerLocalAppAcitvity) openManager(startParent().get(), "managerdownload");
		assertEquals("确认安装(1)", text(local, R.id.installTextView));
		assertEquals("更新(1)", text(local, R.id.updateTextView));

		broadcast(Intent.ACTION_PACKAGE_ADDED, PUZZLE);
		// The labels refresh later than the receiver returns, so the test waits for both the
		// install count of 0 and the update label without a count.
		TestHost.idleUntil(() -> text(local, R.id.installTextView).equals("确认安装(0)") && text(local, R.id.updateTextView).equals("更新"));
		assertEquals(3, AppFileHelper.getAppState(PUZZLE));
		AppState.load(); // what a restart reads back
		assertEquals(0, AppState.installList.size());
		assertEquals(Arrays.asList(PUZZLE), AppState.kidPackageList);

		broadcast(Intent.ACTION_PACKAGE_REMOVED, PUZZLE);
		assertEquals(0, AppFileHelper.getAppState(PUZZLE));
	}

	@Test
	public void installEmptiesEveryInstallEntryOfThePackage() throws Exception {
		// A second install entry for the same package; a single ADDED broadcast must remove both.
		waitingApk(101, "Puzzle Party", PUZZLE); // downloaded again after a restart
		broadcast(Intent.ACTION_PACKAGE_ADDED, PUZZLE);
		assertEquals(0, AppState.installList.size());
	}

	@Test
	public void installWithTheManagerNeverOpenedStillClearsBothLists() throws Exception {
		startParent();
		// startParent alone runs the update check, which leaves one update item for Puzzle Party.
		assertEquals(1, AppState.updateItems.size());
		// DRUMS has no install entry, so it still gets state 3 but leaves Puzzle Party's entry in
		// place and the kid list empty.
		broadcast(Intent.ACTION_PACKAGE_ADDED, DRUMS); // installed from elsewhere
		assertEquals(3, AppFileHelper.getAppState(DRUMS));
		assertEquals(1, AppState.installList.size());
		assertTrue(AppState.kidPackageList.isEmpty());

		broadcast(Intent.ACTION_PACKAGE_ADDED, PUZZLE);
		// The sum is 0 only if the install list and the update list are both empty.
		assertEquals(0, AppState.installList.size() + AppState.updateItems.size());
		assertEquals(Arrays.asList(PUZZLE), AppState.kidPackageList);
	}
}
