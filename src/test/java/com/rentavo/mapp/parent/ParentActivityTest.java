/*
 * Drives ParentActivity under Robolectric against a stub server and checks the results of its
 * start-up. The tests cover tab switching, the first-launch help screen and its one-off screen
 * report, the update check, the exit dialog and back-key navigation. Each test starts the
 * activity, usually through launch(), which waits until the update check has finished. It then
 * reads the embedded child screens through the local activity manager and the static container
 * layout. setUp resets the static AppState, LogService and ClassifyActivity fields the activity
 * shares, so one test's results do not leak into the next.
 */
package com.rentavo.mapp.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.TestHost;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.data.DownloadTask;
import com.rentavo.mapp.parent.manager.ManagerActivity;
import com.rentavo.mapp.parent.recommendation.ClassifyActivity;
import com.rentavo.mapp.parent.recommendation.ClassifyListActivity;
import com.rentavo.mapp.parent.recommendation.RecommendationActivity;
import com.rentavo.mapp.parent.setting.SettingActivity;
import com.rentavo.mapp.parent.setting.SettingHelpActivity;
import com.rentavo.mapp.service.AlarmService;
import com.rentavo.mapp.service.DlMgrService;
import com.rentavo.mapp.service.LogService;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ParentActivityTest {
	private StubServer stub;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Starts the stub server; the same instance is kept so tests can count the requests it has
		// recorded.
		stub = TestHost.start();
		app = RuntimeEnvironment.getApplication();
		// The activity reads the application through this static field, so it must point at the
		// Robolectric application before any activity is built.
		ParentActivity.mGlobalApplication = app;
		// Static fields outlive a single test, so the private baseFlag is put back to true here.
		ReflectionHelpers.setStaticField(ParentActivity.class, "baseFlag", true);
		AppState.updateItems = new ArrayList<Map<String, String>>();
		AppState.updateInfo = null;
		AppState.recommendFlag = AppState.showKidInfo = false;
		AppState.classifyMode = false;
		ClassifyActivity.classifyItems.clear();
		LogService.pendingLogs.clear();
		// Marking firstflag false makes every launch a repeat launch; the first-launch test clears
		// it to get the other path.
		app.getSharedPreferences("firstflag", 0).edit().putBoolean("firstflag", false).commit();
	}

	@Test
	public void startShowsTabsAndOpensRecommendationsInContainer() throws Exception {
		ActivityController<ParentActivity> controller = Robolectric.buildActivity(ParentActivity.class).setup();
		final ParentActivity activity = controller.get();
		for (int id : new int[] { R.id.goToKidMode, R.id.recommendation, R.id.appManager, R.id.mySetting })
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		// The recommendation child is attached only after start-up work finishes, so the test
		// idles until it appears instead of checking right after setup().
		TestHost.idleUntil(() -> activity.getLocalActivityManager().getActivity("parentRecommendationID") != null);
		assertTrue(activity.getLocalActivityManager().getActivity("parentRecommendationID") instanceof RecommendationActivity);
		assertEquals(1, ParentActivity.mContainerLayout.getChildCount());
		assertNotNull(AppState_deviceInfo());
	}

	private static String AppState_deviceInfo() {
		return com.rentavo.mapp.common.AppState.deviceInfo;
	}

	/** Launches ParentActivity as a launcher does and waits until the update check has opened the screen. */
	private ParentActivity launch() throws Exception {
		final ParentActivity activity = Robolectric.buildActivity(ParentActivity.class).setup().get();
		// mFirstFlag turns false only once the update check has opened the first screen, so
		// returning earlier would find an empty container.
		TestHost.idleUntil(() -> !activity.mFirstFlag);
		return activity;
	}

	private static int icon(ParentActivity activity, int id) {
		// getCreatedFromResId gives the drawable resource the ImageView was built from, so an icon
		// can be compared with an R.drawable id.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static View shown(ParentActivity activity, String id) {
		// The container holds the child activity's decor view, so the tests compare this view with
		// the container's first child to learn which screen is showing.
		return activity.getLocalActivityManager().getActivity(id).getWindow().getDecorView();
	}

	@Test
	public void startLoadsStateStartsLogServiceAndTabsSwapScreensAndIcons() throws Exception {
		// Seeds a JSON array in the appstate preferences; the assertion below shows it is parsed
		// into AppState.kidPackageList on start.
		app.getSharedPreferences("appstate", 0).edit().putString("kidPackages", "[\"com.example.kids.piano\"]").commit();
		ParentActivity activity = launch();
		assertEquals(Arrays.asList("com.example.kids.piano"), AppState.kidPackageList);
		assertEquals(LogService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The "&imei=" part shows that the device query string has been built by the time start-up
		// ends.
		assertTrue(AppState.deviceInfo.contains("&imei="));
		assertEquals(R.drawable.recommend_icon_active, icon(activity, R.id.recommendationImageView));
		assertEquals(shown(activity, "parentRecommendationID"), ParentActivity.mContainerLayout.getChildAt(0));

		activity.findViewById(R.id.appManager).performClick();
		assertTrue(activity.getLocalActivityManager().getActivity("parentManagerID") instanceof ManagerActivity);
		assertEquals(shown(activity, "parentManagerID"), ParentActivity.mContainerLayout.getChildAt(0));
		assertEquals(R.drawable.manage_icon_active, icon(activity, R.id.appManagerImageView));
		assertEquals(R.drawable.recommend_icon, icon(activity, R.id.recommendationImageView));

		activity.findViewById(R.id.mySetting).performClick();
		assertTrue(activity.getLocalActivityManager().getActivity("parentSettingID") instanceof SettingActivity);
		assertEquals(shown(activity, "parentSettingID"), ParentActivity.mContainerLayout.getChildAt(0));
		assertEquals(R.drawable.set_icon_active, icon(activity, R.id.mySettingImageView));
		assertEquals(R.drawable.manage_icon, icon(activity, R.id.appManagerImageView));
		// Each tab replaces the container's single child rather than stacking on top of it, so the
		// count stays 1 after two switches.
		assertEquals(1, ParentActivity.mContainerLayout.getChildCount());
	}

	@Test
	public void firstLaunchOpensHelpAndReportsScreenSizeOnlyOnce() throws Exception {
		// With the flag cleared this launch counts as the first, which should open the help
		// screen.
		app.getSharedPreferences("firstflag", 0).edit().clear().commit();
		ParentActivity activity = launch();
		assertEquals(SettingHelpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppState.showKidInfo);
		android.view.Display display = activity.getWindowManager().getDefaultDisplay();
		List<String> reports = new ArrayList<String>();
		// Only log URLs that contain "cmd=3&" are counted; other queued logs are ignored.
		for (String url : LogService.pendingLogs)
			if (url.contains("cmd=3&"))
				reports.add(url);
		assertEquals(1, reports.size());
		// The display's width and height are joined as WxH, for example "&screen=480x800&".
		assertTrue(reports.get(0), reports.get(0).contains("&screen=" + display.getWidth() + "x" + display.getHeight() + "&"));

		LogService.pendingLogs.clear();
		// Empties the started-activity queue so the assertNull below sees only what the second
		// launch starts.
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		// The first launch has stored the flag, so this launch must neither reopen help nor queue
		// another cmd=3 report.
		launch();
		assertNull(shadowOf(app).getNextStartedActivity());
		for (String url : LogService.pendingLogs)
			assertFalse(url, url.contains("cmd=3&"));
	}

	/**
	 * Registers a package with the given versionCode and flags; a launchable one also gets a
	 * MAIN/LAUNCHER ResolveInfo limited to that package, so a launcher query finds it.
	 */
	private void install(String pkg, int versionCode, int flags, boolean launchable) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.flags = flags;
		shadowOf(app.getPackageManager()).installPackage(info);
		if (launchable) {
			ResolveInfo resolve = new ResolveInfo();
			resolve.activityInfo = new ActivityInfo();
			resolve.activityInfo.packageName = pkg;
			resolve.activityInfo.name = pkg + ".Main";
			resolve.activityInfo.applicationInfo = info.applicationInfo;
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), resolve);
		}
	}

	@Test
	public void updateCheckSendsLaunchableUserAppsAndShowsBadgeAndSelfUpdateTag() throws Exception {
		install("com.example.kids.puzzle", 1, 0, true); // catalogue has 3: update
		install("com.example.kids.memory", 1, 0, true); // catalogue has 5, but ignored
		install("com.example.kids.shapes", 1, 0, true); // catalogue has 1: up to date
		install("com.example.kids.maze", 1, ApplicationInfo.FLAG_SYSTEM, true); // system app
		install("com.example.kids.letters", 1, 0, false); // not launchable
		app.getSharedPreferences("appstate", 0).edit().putString("ignored", "[\"com.example.kids.memory\"]").commit();
		// The stub may hold requests from earlier work, so the count is taken first and exactly
		// one new request is expected.
		int before = stub.requests("15").size();
		ParentActivity activity = launch();

		List<Map<String, String>> sent = stub.requests("15");
		assertEquals(before + 1, sent.size());
		// The last request's "list" parameter holds one ["package","","versionCode"] entry per app
		// the check sends.
		String list = sent.get(sent.size() - 1).get("list");
		for (String pkg : new String[] { "puzzle", "memory", "shapes" })
			assertTrue(list, list.contains("[\"com.example.kids." + pkg + "\",\"\",\"1\"]"));
		// System apps and apps without a launcher entry are never sent.
		assertFalse(list, list.contains("maze") || list.contains("letters"));
		// Of the three sent apps only puzzle is both newer in the catalogue and not ignored, so
		// exactly one update is listed and the badge reads "1".
		assertEquals(1, AppState.updateItems.size());
		assertEquals("com.example.kids.puzzle", AppState.updateItems.get(0).get("packageName"));
		TextView badge = (TextView) activity.findViewById(R.id.updateNumTextView);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.updateTagImageView).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.loadStartImageView).getVisibility());
	}

	@Test
	public void updateCheckWithoutUpdatesOrWithFailedRequestsHidesBadgeAndTagAndStillOpens() throws Exception {
		install("com.example.kids.shapes", 1, 0, true);
		// Sets this app's own installed versionCode to 2; with that value the self-update tag
		// stays hidden while updateInfo still records ver_code "2".
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		ParentActivity activity = launch();
		assertTrue(AppState.updateItems.isEmpty());
		assertEquals("2", AppState.updateInfo.getVer_code());
		assertEquals(View.GONE, activity.findViewById(R.id.updateNumTextView).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.updateTagImageView).getVisibility());

		// Back to versionCode 1 and with an updatable app installed, so the empty results below
		// come from the failed requests and not from a lack of updates.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
		install("com.example.kids.puzzle", 1, 0, true);
		AppState.updateInfo = null;
		// Binding port 0 and closing at once leaves a port nothing listens on, so connections to
		// it are refused.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		// The stub is reached as the HTTP proxy; pointing http.proxyPort at the closed port makes
		// every update request fail.
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			activity = launch();
		} finally {
			// Restored in finally so the stub is reachable by later tests even if launch throws.
			System.setProperty("http.proxyPort", String.valueOf(stub.getPort()));
		}
		assertTrue(AppState.updateItems.isEmpty());
		assertNull(AppState.updateInfo);
		assertEquals(View.GONE, activity.findViewById(R.id.updateNumTextView).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.updateTagImageView).getVisibility());
		// A failed check leaves no updates and no updateInfo, yet the recommendation screen still
		// opens.
		assertEquals(shown(activity, "parentRecommendationID"), ParentActivity.mContainerLayout.getChildAt(0));
	}

	/** Turns System.exit into an exception while the confirm button runs, so the test JVM goes on. */
	private static class ExitTrap extends SecurityManager {
		/**
		 * Both checkPermission variants allow everything, so the only effect of installing the
		 * trap is on exit, and setSecurityManager can put the old manager back.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void checkExit(int status) {
			// The message holds the status, so the test can assert an exit code of 0.
			throw new SecurityException("exit " + status);
		}
	}

	private static void back(ParentActivity activity) {
		// Only a key-down event is sent; the test relies on that alone to reach the activity's
		// back handling.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backAtBaseAsksToExitAndConfirmStopsServicesAndEndsApp() throws Exception {
		ParentActivity activity = launch();
		back(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定退出星星乐园？", shadowOf(dialog).getMessage().toString());
		// The negative button just dismisses the dialog; idling the main looper lets the dismissal
		// finish before isShowing is checked.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// One active download makes the prompt name the count, 1 here, and warn that downloads
		// stop.
		AppState.downloadList.add(new DownloadTask());
		back(activity);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前有1个应用正在下载，退出则会停止下载，确定退出星星乐园？", shadowOf(dialog).getMessage().toString());
		ShadowApplication shadowApp = shadowOf(app);
		// Drains the stopped-service queue so only stops caused by the confirm button are
		// collected below.
		while (shadowApp.getNextStoppedService() != null)
			;
		String exit = null;
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new ExitTrap());
		try {
			// The exit call throws SecurityException from inside the click or the looper idle,
			// which the catch turns into the recorded message.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
		} catch (SecurityException e) {
			exit = e.getMessage();
		} finally {
			System.setSecurityManager(old);
		}
		assertEquals("exit 0", exit);
		List<String> stopped = new ArrayList<String>();
		for (Intent i; (i = shadowApp.getNextStoppedService()) != null;)
			stopped.add(i.getComponent().getClassName());
		// The three services are stopped in this order, all before exit is reached.
		assertEquals(Arrays.asList(DlMgrService.class.getName(), LogService.class.getName(), AlarmService.class.getName()), stopped);
		// The activity is also finished, not only the process ended.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backFromCategoryListReturnsToCategoriesAndFromOtherScreensToTheTab() throws Exception {
		ActivityController<ParentActivity> controller = Robolectric.buildActivity(ParentActivity.class).setup();
		final ParentActivity activity = controller.get();
		TestHost.idleUntil(() -> !activity.mFirstFlag);
		final RecommendationActivity store = (RecommendationActivity) activity.getLocalActivityManager().getActivity("parentRecommendationID");
		store.findViewById(R.id.classifyIcon).performClick();
		final ClassifyActivity categories = (ClassifyActivity) store.getLocalActivityManager().getActivity("classifyId");
		final ListView list = (ListView) categories.findViewById(R.id.classifyListView);
		// The stub serves three categories; the list fills in the background, so the test idles
		// until the adapter has all three.
		TestHost.idleUntil(() -> list.getAdapter().getCount() == 3);
		// Choosing a category starts ParentActivity again instead of opening the list inside the
		// store screen.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(ParentActivity.class.getName(), open.getComponent().getClassName());
		// newIntent hands that intent to the same running activity, which puts the category list
		// into the container.
		controller.newIntent(open);
		assertTrue(activity.getLocalActivityManager().getActivity("classifyListActivity") instanceof ClassifyListActivity);
		assertEquals(shown(activity, "classifyListActivity"), ParentActivity.mContainerLayout.getChildAt(0));

		back(activity);
		// Back from the category list goes to the store's category view without opening the exit
		// dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(shown(activity, "parentRecommendationID"), ParentActivity.mContainerLayout.getChildAt(0));
		// The store's title is switched to the category heading, and the categories child is shown
		// inside the store container.
		assertEquals("分类", ((TextView) store.findViewById(R.id.recommendationTitleTextView)).getText().toString());
		View inStore = ((android.view.ViewGroup) store.findViewById(R.id.recommendationContainer)).getChildAt(0);
		assertEquals(categories.getWindow().getDecorView(), inStore);

		activity.findViewById(R.id.mySetting).performClick();
		// The extra intentActionFlag=7 makes the activity show the child registered as "feedback"
		// over the settings tab.
		controller.newIntent(new Intent(app, ParentActivity.class).putExtra("intentActionFlag", 7));
		assertEquals(shown(activity, "feedback"), ParentActivity.mContainerLayout.getChildAt(0));
		back(activity);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(shown(activity, "parentSettingID"), ParentActivity.mContainerLayout.getChildAt(0));
		// Back from feedback returns to the settings tab; a second back at the tab asks to exit.
		back(activity);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
