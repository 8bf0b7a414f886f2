package com.rentavo.mapp.parent.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.TestHost;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.AppInfo;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.service.LogService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The manager's kid-app tab, its add and remove screens (issue 6, jobs 1-3). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KidAppsTest.RealSleep.class)
public class KidAppsTest {
	/**
	 * Host fix: Robolectric's SystemClock.sleep only moves its fake clock, so ListRefreshTask's once-a-second loop
	 * would flood the main looper. Off the main thread it sleeps for real, as on a device.
	 */
	@Implements(SystemClock.class)
	public static class RealSleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long millis) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				ShadowPausedSystemClock.sleep(millis);
				return;
			}
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestHost.start();
		app = RuntimeEnvironment.getApplication();
		ParentActivity.mGlobalApplication = app;
		AppState.kidPackageList = new ArrayList<String>();
		AppState.updateItems = new ArrayList<>();
		AppState.ignoredPackages = new ArrayList<String>();
		LogService.pendingLogs.clear();
		ManagerLocalAppAcitvity.handler = null;
	}

	@After
	public void tearDown() {
		ManagerLocalAppAcitvity.paused = true;
	}

	/** Installs a package with an APK file of sizeBytes (as every installed package has); launchable ones get a launcher entry. */
	static void install(String pkg, String label, int versionCode, int flags, boolean launchable, int sizeBytes) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ApplicationInfo ai = new ApplicationInfo();
		ai.packageName = pkg;
		ai.flags = flags;
		ai.nonLocalizedLabel = label;
		File apk = new File(app.getCacheDir(), pkg + ".apk");
		try (FileOutputStream out = new FileOutputStream(apk)) {
			out.write(new byte[sizeBytes]);
		}
		ai.sourceDir = apk.getPath();
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionCode = versionCode;
		pi.versionName = "v" + versionCode;
		pi.applicationInfo = ai;
		shadowOf(app.getPackageManager()).installPackage(pi);
		if (launchable) {
			ResolveInfo ri = new ResolveInfo();
			ri.activityInfo = new ActivityInfo();
			ri.activityInfo.packageName = pkg;
			ri.activityInfo.name = pkg + ".Main";
			ri.activityInfo.applicationInfo = ai;
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
		}
	}

	/** Starts ParentActivity as the launcher does and waits for its update check. */
	static ActivityController<ParentActivity> startParent() throws Exception {
		ActivityController<ParentActivity> controller = Robolectric.buildActivity(ParentActivity.class).setup();
		TestHost.idleUntil(() -> controller.get().findViewById(R.id.loadStartImageView).getVisibility() == View.GONE);
		return controller;
	}

	/** Clicks the manager tab. */
	static ManagerActivity openManager(ParentActivity parent) throws Exception {
		parent.findViewById(R.id.appManager).performClick();
		TestHost.idleUntil(() -> parent.getLocalActivityManager().getActivity("parentManagerID") != null);
		return (ManagerActivity) parent.getLocalActivityManager().getActivity("parentManagerID");
	}

	private static ManagerKidAppActivity kidTab() throws Exception {
		return (ManagerKidAppActivity) openManager(startParent().get()).getLocalActivityManager().getActivity("managerkidapp");
	}

	static Intent nextStarted(Runnable action) {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		action.run();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static View row(ListView list, int index) throws Exception {
		TestHost.idleUntil(() -> list.getChildCount() > index);
		return list.getChildAt(index);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int rowOf(ListView list, int id, String name) throws Exception {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text(row(list, i), id).equals(name))
				return i;
		throw new AssertionError(name + " not listed");
	}

	private <T extends Activity> T fromNext(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void kidTabListsAllowedAppsAndOpensOrUninstallsThem() throws Exception {
		install("com.example.kids.puzzle", "Puzzle Party", 3, 0, true, 1536);
		install("com.example.kids.maze", "Maze Runner", 4, 0, true, 3 * 1024 * 1024);
		install("com.example.kids.drums", "Drum Kit", 3, 0, true, 0);
		AppState.kidPackageList.addAll(Arrays.asList("com.example.kids.puzzle", "com.example.kids.maze"));
		AppInfo.save();
		ManagerKidAppActivity kid = kidTab();
		ListView list = kid.getListView();
		assertEquals("共添加2款应用", ((TextView) kid.findViewById(R.id.appCountTextView)).getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		int i = rowOf(list, R.id.appNameTextView, "Puzzle Party");
		assertEquals("v3", text(row(list, i), R.id.appVersionTextView));
		assertEquals("1.50KB", text(row(list, i), R.id.appSizeTextView));
		assertEquals("3.00MB", text(row(list, 1 - i), R.id.appSizeTextView));
		assertEquals(View.GONE, row(list, i).findViewById(R.id.kidAppOperatorLayout).getVisibility());

		list.performItemClick(row(list, i), i, 0);
		TestHost.idleUntil(() -> list.getChildAt(i).findViewById(R.id.kidAppOperatorLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row(list, 1 - i).findViewById(R.id.kidAppOperatorLayout).getVisibility());
		View bar = row(list, i);
		Intent open = nextStarted(() -> bar.findViewById(R.id.openKidAppTextView).performClick());
		assertEquals("com.example.kids.puzzle", open.getComponent().getPackageName());
		Intent uninstall = nextStarted(() -> bar.findViewById(R.id.uninstallKidAppTextView).performClick());
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.kids.puzzle", uninstall.getDataString());
	}

	@Test
	public void addAllowsCheckedAppsSavesLogsAndSurvivesRestart() throws Exception {
		install("com.example.kids.puzzle", "Puzzle Party", 3, 0, true, 0);
		install("com.example.kids.maze", "Maze Runner", 4, 0, true, 0);
		install("com.example.kids.drums", "Drum Kit", 3, 0, true, 0);
		AppState.kidPackageList.add("com.example.kids.puzzle");
		AppInfo.save();
		ManagerKidAppActivity kid = kidTab();
		Intent next = nextStarted(() -> kid.findViewById(R.id.addToKidModeTextView).performClick());
		ManagerKidAddAppActivity add = fromNext(ManagerKidAddAppActivity.class, next);
		ListView list = add.getListView();
		assertEquals("本机共3款应用", ((TextView) add.findViewById(R.id.title)).getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		int i = rowOf(list, R.id.kidAppManagerAppNameTextView, "Drum Kit");
		list.performItemClick(row(list, i), i, 0);
		assertTrue(((CheckBox) row(list, i).findViewById(R.id.kidAppManagerCheckBox)).isChecked());
		add.findViewById(R.id.saveTextView).performClick();

		assertEquals("添加了1个应用", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		assertEquals(Arrays.asList("com.example.kids.puzzle", "com.example.kids.drums"), AppState.kidPackageList);
		assertTrue(LogService.pendingLogs.getLast().contains("cmd=5&op=0&list=[\"com.example.kids.drums\"]"));
		AppState.kidPackageList = new ArrayList<String>();
		AppState.load();
		assertEquals(Arrays.asList("com.example.kids.puzzle", "com.example.kids.drums"), AppState.kidPackageList);
		kid.onResume(); // back on the kid tab
		assertEquals("共添加2款应用", ((TextView) kid.findViewById(R.id.appCountTextView)).getText().toString());
	}

	@Test
	public void removeDropsCheckedApps() throws Exception {
		install("com.example.kids.puzzle", "Puzzle Party", 3, 0, true, 0);
		install("com.example.kids.maze", "Maze Runner", 4, 0, true, 0);
		AppState.kidPackageList.addAll(Arrays.asList("com.example.kids.puzzle", "com.example.kids.maze"));
		AppInfo.save();
		ManagerKidAppActivity kid = kidTab();
		Intent next = nextStarted(() -> kid.findViewById(R.id.removeFromKidModeTextView).performClick());
		ManagerKidRemoveAppActivity remove = fromNext(ManagerKidRemoveAppActivity.class, next);
		ListView list = remove.getListView();
		assertEquals("已添加2个应用", ((TextView) remove.findViewById(R.id.title)).getText().toString());
		int i = rowOf(list, R.id.kidAppManagerAppNameTextView, "Maze Runner");
		list.performItemClick(row(list, i), i, 0);
		remove.findViewById(R.id.saveTextView).performClick();

		assertEquals("移除了1个应用", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("com.example.kids.puzzle"), AppState.kidPackageList);
		assertTrue(LogService.pendingLogs.getLast().contains("cmd=5&op=1&list=[\"com.example.kids.maze\"]"));
		AppState.load();
		assertEquals(Arrays.asList("com.example.kids.puzzle"), AppState.kidPackageList);
	}

	@Test
	public void emptyKidListDisablesRemoveAndAddListsOnlyEligibleAppsAndCancelKeepsAll() throws Exception {
		install("com.example.kids.puzzle", "Puzzle Party", 3, 0, true, 0);
		install("com.example.kids.maze", "Maze Runner", 4, 0, true, 0);
		install("com.example.system", "System Tool", 1, ApplicationInfo.FLAG_SYSTEM, true, 0);
		install("com.example.kids.hidden", "No Launcher", 1, 0, false, 0);
		ManagerKidAppActivity kid = kidTab();
		assertEquals(View.VISIBLE, kid.findViewById(R.id.kidAppEmptyImageView).getVisibility());
		assertEquals(View.GONE, kid.findViewById(R.id.appCountTextView).getVisibility());
		assertFalse(kid.findViewById(R.id.removeFromKidModeTextView).isClickable());
		assertEquals(0, kid.getListView().getAdapter().getCount());

		Intent next = nextStarted(() -> kid.findViewById(R.id.kidAppEmptyImageView).performClick());
		ManagerKidAddAppActivity add = fromNext(ManagerKidAddAppActivity.class, next);
		ListView list = add.getListView();
		assertEquals("本机共2款应用", ((TextView) add.findViewById(R.id.title)).getText().toString());
		assertEquals("已添加0个", ((TextView) add.findViewById(R.id.totalnum)).getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(row(list, 0), 0, 0);
		list.performItemClick(row(list, 1), 1, 0);
		add.findViewById(R.id.cancelTextView).performClick();
		assertTrue(add.isFinishing());
		assertTrue(AppState.kidPackageList.isEmpty());
		AppState.load();
		assertTrue(AppState.kidPackageList.isEmpty());
	}

	@Test
	public void removeWithNothingCheckedSaysSoAndRemoveAllEmptiesTheList() throws Exception {
		install("com.example.kids.puzzle", "Puzzle Party", 3, 0, true, 0);
		install("com.example.kids.maze", "Maze Runner", 4, 0, true, 0);
		AppState.kidPackageList.addAll(Arrays.asList("com.example.kids.puzzle", "com.example.kids.maze"));
		AppInfo.save();
		ManagerKidAppActivity kid = kidTab();
		Intent next = nextStarted(() -> kid.findViewById(R.id.removeFromKidModeTextView).performClick());
		ManagerKidRemoveAppActivity remove = fromNext(ManagerKidRemoveAppActivity.class, next);
		remove.findViewById(R.id.saveTextView).performClick();
		assertEquals("没有可以移除的应用", ShadowToast.getTextOfLatestToast());
		assertEquals(2, AppState.kidPackageList.size());

		remove = fromNext(ManagerKidRemoveAppActivity.class, next);
		ListView list = remove.getListView();
		remove.findViewById(R.id.removeAllTextView).performClick();
		assertTrue(((CheckBox) row(list, 1).findViewById(R.id.kidAppManagerCheckBox)).isChecked());
		remove.findViewById(R.id.saveTextView).performClick();
		assertEquals("移除了2个应用", ShadowToast.getTextOfLatestToast());
		assertTrue(AppState.kidPackageList.isEmpty());
		AppState.load();
		assertTrue(AppState.kidPackageList.isEmpty());
		kid.onResume(); // back on the kid tab
		assertEquals(View.VISIBLE, kid.findViewById(R.id.kidAppEmptyImageView).getVisibility());
	}
}
