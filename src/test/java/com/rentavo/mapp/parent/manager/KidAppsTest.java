/*
 * Tests the manager's kid-app tab, which lists allowed apps, and its add and remove screens.
 * Static helpers build the test world: installed packages with APK files of a chosen size and
 * launcher entries, saved kid lists, queued downloaded APKs, a started ParentActivity and its
 * manager children. Other manager tests in the package reuse these helpers. The add and remove
 * screens are reached by clicking a button, capturing the started intent and building that
 * activity from it. After saving, the tests reload AppState to check what was stored and call
 * onResume on the kid tab to see its refreshed count.
 */
package com.rentavo.mapp.parent.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.*;
import android.os.*;
import android.view.View;
import android.widget.*;

import com.rentavo.mapp.R;
import com.rentavo.mapp.TestHost;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.*;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.service.LogService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

/** The manager's kid-app tab and its add and remove screens; the manager tests' host helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KidAppsTest.RealSleep.class)
public class KidAppsTest {
	static final String PUZZLE = "com.example.kids.puzzle", MAZE = "com.example.kids.maze", DRUMS = "com.example.kids.drums";

	/** Host fix: Robolectric's SystemClock.sleep only moves its clock, so ListRefreshTask's 1 s loop would flood the main looper. */
	@Implements(SystemClock.class)
	public static class RealSleep extends ShadowPausedSystemClock {
		/**
		 * On the main looper only the Robolectric clock advances; a background thread really
		 * sleeps, so a repeating loop on that thread cannot post work faster than once per
		 * interval.
		 */
		@Implementation
		protected static void sleep(long millis) {
			if (Looper.myLooper() == Looper.getMainLooper())
				ShadowPausedSystemClock.sleep(millis);
			else
				try {
					Thread.sleep(millis);
				} catch (InterruptedException e) {
					// Restores the interrupt flag so the sleeping thread's loop can still see that
					// it was interrupted.
					Thread.currentThread().interrupt();
				}
		}
	}

	/**
	 * Package-visible so the other manager tests can reset the same shared static state before
	 * each test.
	 */
	static void reset() throws Exception {
		TestHost.start();
		ParentActivity.mGlobalApplication = RuntimeEnvironment.getApplication();
		AppState.kidPackageList = new ArrayList<String>();
		AppState.updateItems = new ArrayList<>();
		AppState.ignoredPackages = new ArrayList<String>();
		AppState.downloadList = new ArrayList<DownloadTask>();
		AppState.installList = new ArrayList<ApkFileInfo>();
		LogService.pendingLogs.clear();
		// Clears the static handler so a handler from an earlier activity instance does not
		// receive this test's messages.
		ManagerLocalAppAcitvity.handler = null;
	}

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@After
	public void tearDown() {
		ManagerLocalAppAcitvity.paused = true; // ends ListRefreshTask
	}

	/** Installs a package with an APK of sizeBytes at its sourceDir; launchable ones get a launcher entry. */
	static void install(String pkg, String label, int versionCode, int flags, boolean launchable, int sizeBytes) throws Exception {
		ApplicationInfo ai = new ApplicationInfo();
		ai.packageName = pkg;
		ai.flags = flags;
		ai.nonLocalizedLabel = label;
		// The APK is a file of sizeBytes zero bytes, and its length is what the list shows, for
		// example 1536 gives "1.50KB" and 3 << 20 (3145728) gives "3.00MB".
		File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg + ".apk");
		try (FileOutputStream out = new FileOutputStream(apk)) {
			out.write(new byte[sizeBytes]);
		}
		ai.sourceDir = apk.getPath();
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionCode = versionCode;
		// versionName is "v" plus the code, so versionCode 3 is shown as "v3".
		pi.versionName = "v" + versionCode;
		pi.applicationInfo = ai;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(pi);
		if (launchable) {
			ResolveInfo ri = new ResolveInfo();
			ri.activityInfo = new ActivityInfo();
			ri.activityInfo.packageName = pkg;
			ri.activityInfo.name = pkg + ".Main";
			ri.activityInfo.applicationInfo = ai;
			pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
		}
	}

	/** A downloaded APK in the install list (saved), its file in the APK folder. */
	static File waitingApk(int appId, String name, String pkg) throws Exception {
		// The file is created empty under the external storage download folder; only its path
		// matters for the install list.
		File file = new File(Environment.getExternalStorageDirectory() + "/TaomeeDownload/apk/" + name + ".apk");
		file.getParentFile().mkdirs();
		file.createNewFile();
		ApkFileInfo apk = new ApkFileInfo();
		apk.appId = appId;
		apk.appName = name;
		apk.packageName = pkg;
		apk.filePath = file.getPath();
		AppState.installList.add(apk);
		// Persists the install list so screens that load it from storage see the queued APK.
		DownloadStore.save();
		return file;
	}

	/** Starts ParentActivity as the launcher does and waits for its update check. */
	static ActivityController<ParentActivity> startParent() throws Exception {
		ActivityController<ParentActivity> controller = Robolectric.buildActivity(ParentActivity.class).setup();
		// The loading image goes GONE once the update check has finished, which is when the tabs
		// can be used.
		TestHost.idleUntil(() -> controller.get().findViewById(R.id.loadStartImageView).getVisibility() == View.GONE);
		return controller;
	}

	/** Clicks the manager tab; returns the child with that id. */
	static Activity openManager(ParentActivity parent, String child) throws Exception {
		parent.findViewById(R.id.appManager).performClick();
		TestHost.idleUntil(() -> parent.getLocalActivityManager().getActivity("parentManagerID") != null);
		// The child screens are embedded in ManagerActivity's own local activity manager, so the
		// lookup goes through it.
		return ((ManagerActivity) parent.getLocalActivityManager().getActivity("parentManagerID")).getLocalActivityManager().getActivity(child);
	}

	static Intent nextStarted(Runnable action) {
		// Empties the started-activity queue first, so the result is the intent started by action,
		// or null if it started nothing.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		action.run();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static View row(ListView list, int index) throws Exception {
		// Rows are laid out after the adapter fills, so this waits for the row; the child index
		// matches the adapter position only while the list is not scrolled.
		TestHost.idleUntil(() -> list.getChildCount() > index);
		return list.getChildAt(index);
	}

	static String text(Object viewOrActivity, int id) {
		View v = viewOrActivity instanceof Activity ? ((Activity) viewOrActivity).findViewById(id) : ((View) viewOrActivity).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/**
	 * Row order is not fixed, so rows are found by their displayed name; an unknown name fails the
	 * test.
	 */
	private static int rowOf(ListView list, int id, String name) throws Exception {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text(row(list, i), id).equals(name))
				return i;
		throw new AssertionError(name + " not listed");
	}

	private static void allow(String... pkgs) {
		// Saving after the change stores the list, which the next AppState.load reads back.
		AppState.kidPackageList.addAll(Arrays.asList(pkgs));
		AppInfo.save();
	}

	private static ManagerKidAppActivity kidTab() throws Exception {
		// Each call starts a fresh ParentActivity and opens its manager tab.
		return (ManagerKidAppActivity) openManager(startParent().get(), "managerkidapp");
	}

	private static <T extends Activity> T next(Class<T> cls, Activity from, int button) {
		Intent intent = nextStarted(() -> from.findViewById(button).performClick());
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The screen is built from the captured intent, so it gets the same extras the real start
		// would carry.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void kidTabListsAllowedAppsAndOpensOrUninstallsThem() throws Exception {
		install(PUZZLE, "Puzzle Party", 3, 0, true, 1536);
		// 3 << 20 bytes is exactly 3 MB, shown as "3.00MB".
		install(MAZE, "Maze Runner", 4, 0, false, 3 << 20); // no launcher entry: its open does nothing
		install(DRUMS, "Drum Kit", 3, 0, true, 0);
		allow(PUZZLE, MAZE);
		ManagerKidAppActivity kid = kidTab();
		ListView list = kid.getListView();
		assertEquals("共添加2款应用", text(kid, R.id.appCountTextView));
		int i = rowOf(list, R.id.appNameTextView, "Puzzle Party");
		assertEquals("v3", text(row(list, i), R.id.appVersionTextView));
		assertEquals("1.50KB", text(row(list, i), R.id.appSizeTextView));
		// With two rows the other app sits at 1 - i.
		assertEquals("3.00MB", text(row(list, 1 - i), R.id.appSizeTextView));
		assertEquals(View.GONE, row(list, i).findViewById(R.id.kidAppOperatorLayout).getVisibility());

		list.performItemClick(row(list, i), i, 0);
		// Clicking a row shows its open/uninstall bar; the other row's bar stays hidden.
		TestHost.idleUntil(() -> list.getChildAt(i).findViewById(R.id.kidAppOperatorLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row(list, 1 - i).findViewById(R.id.kidAppOperatorLayout).getVisibility());
		View bar = row(list, i);
		assertEquals(PUZZLE, nextStarted(() -> bar.findViewById(R.id.openKidAppTextView).performClick()).getComponent().getPackageName());
		Intent uninstall = nextStarted(() -> bar.findViewById(R.id.uninstallKidAppTextView).performClick());
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:" + PUZZLE, uninstall.getDataString());
		View maze = row(list, 1 - i);
		// An app with no launcher entry starts nothing when opened.
		assertNull(nextStarted(() -> maze.findViewById(R.id.openKidAppTextView).performClick()));
	}

	@Test
	public void addAllowsCheckedAppsSavesLogsAndSurvivesRestart() throws Exception {
		install(PUZZLE, "Puzzle Party", 3, 0, true, 0);
		install(MAZE, "Maze Runner", 4, 0, true, 0);
		install(DRUMS, "Drum Kit", 3, 0, true, 0);
		allow(PUZZLE);
		ManagerKidAppActivity kid = kidTab();
		ManagerKidAddAppActivity add = next(ManagerKidAddAppActivity.class, kid, R.id.addToKidModeTextView);
		ListView list = add.getListView();
		assertEquals("本机共3款应用", text(add, R.id.title));
		// Puzzle is already allowed, so the add screen offers only the other two of the three
		// eligible apps.
		assertEquals(2, list.getAdapter().getCount());
		int i = rowOf(list, R.id.kidAppManagerAppNameTextView, "Drum Kit");
		list.performItemClick(row(list, i), i, 0);
		assertTrue(((CheckBox) row(list, i).findViewById(R.id.kidAppManagerCheckBox)).isChecked());
		add.findViewById(R.id.saveTextView).performClick();

		assertEquals("添加了1个应用", ShadowToast.getTextOfLatestToast());
		// The log entry carries op=0 and a JSON list of just the newly added package.
		assertTrue(LogService.pendingLogs.getLast().contains("cmd=5&op=0&list=[\"" + DRUMS + "\"]"));
		// Clearing the field and loading again acts as a restart: the saved list must come back in
		// order, with DRUMS appended after PUZZLE.
		AppState.kidPackageList = null;
		AppState.load(); // a restart
		assertEquals(Arrays.asList(PUZZLE, DRUMS), AppState.kidPackageList);
		kid.onResume(); // back on the kid tab
		assertEquals("共添加2款应用", text(kid, R.id.appCountTextView));
	}

	@Test
	public void emptyKidListDisablesRemoveAndAddListsOnlyEligibleAppsAndCancelKeepsAll() throws Exception {
		install(PUZZLE, "Puzzle Party", 3, 0, true, 0);
		install(MAZE, "Maze Runner", 4, 0, true, 0);
		install("com.example.system", "System Tool", 1, ApplicationInfo.FLAG_SYSTEM, true, 0);
		install("com.example.hidden", "No Launcher", 1, 0, false, 0);
		ManagerKidAppActivity kid = kidTab();
		assertEquals(View.VISIBLE, kid.findViewById(R.id.kidAppEmptyImageView).getVisibility());
		// An empty kid list shows the empty image instead of the count, and the remove button
		// cannot be clicked.
		assertEquals(View.GONE, kid.findViewById(R.id.appCountTextView).getVisibility());
		assertFalse(kid.findViewById(R.id.removeFromKidModeTextView).isClickable());

		ManagerKidAddAppActivity add = next(ManagerKidAddAppActivity.class, kid, R.id.kidAppEmptyImageView);
		ListView list = add.getListView();
		// The system app and the app without a launcher entry are not counted, leaving two.
		assertEquals("本机共2款应用", text(add, R.id.title));
		assertEquals("已添加0个", text(add, R.id.totalnum));
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(row(list, 0), 0, 0);
		list.performItemClick(row(list, 1), 1, 0);
		// Cancel finishes the screen without saving, so the two checked apps are never stored.
		add.findViewById(R.id.cancelTextView).performClick();
		assertTrue(add.isFinishing());
		AppState.load();
		assertTrue(AppState.kidPackageList.isEmpty());
	}

	@Test
	public void removeDropsCheckedAppsOrSaysNoneAndRemoveAllEmptiesTheList() throws Exception {
		install(PUZZLE, "Puzzle Party", 3, 0, true, 0);
		install(MAZE, "Maze Runner", 4, 0, true, 0);
		install(DRUMS, "Drum Kit", 3, 0, true, 0);
		allow(PUZZLE, MAZE, DRUMS);
		ManagerKidAppActivity kid = kidTab();
		ManagerKidRemoveAppActivity remove = next(ManagerKidRemoveAppActivity.class, kid, R.id.removeFromKidModeTextView);
		assertEquals("已添加3个应用", text(remove, R.id.title));
		// Saving with nothing checked shows a toast and leaves all three apps allowed.
		remove.findViewById(R.id.saveTextView).performClick();
		assertEquals("没有可以移除的应用", ShadowToast.getTextOfLatestToast());
		assertEquals(3, AppState.kidPackageList.size());

		remove = next(ManagerKidRemoveAppActivity.class, kid, R.id.removeFromKidModeTextView);
		ListView list = remove.getListView();
		int i = rowOf(list, R.id.kidAppManagerAppNameTextView, "Maze Runner");
		list.performItemClick(row(list, i), i, 0);
		remove.findViewById(R.id.saveTextView).performClick();
		assertEquals("移除了1个应用", ShadowToast.getTextOfLatestToast());
		// Removal logs op=1 with the removed package.
		assertTrue(LogService.pendingLogs.getLast().contains("cmd=5&op=1&list=[\"" + MAZE + "\"]"));
		AppState.load();
		assertEquals(Arrays.asList(PUZZLE, DRUMS), AppState.kidPackageList);

		remove = next(ManagerKidRemoveAppActivity.class, kid, R.id.removeFromKidModeTextView);
		// Remove-all checks every row, so saving removes the remaining two and leaves the list
		// empty.
		remove.findViewById(R.id.removeAllTextView).performClick();
		assertTrue(((CheckBox) row(remove.getListView(), 1).findViewById(R.id.kidAppManagerCheckBox)).isChecked());
		remove.findViewById(R.id.saveTextView).performClick();
		assertEquals("移除了2个应用", ShadowToast.getTextOfLatestToast());
		AppState.load();
		assertTrue(AppState.kidPackageList.isEmpty());
		// onResume recounts the list, so the empty image returns.
		kid.onResume(); // back on the kid tab
		assertEquals(View.VISIBLE, kid.findViewById(R.id.kidAppEmptyImageView).getVisibility());
	}
}
