/*
 * Robolectric tests of kid mode. They cover the kid-mode tab choosing between the help screen and
 * the kid home, depending on which component resolves HOME. They check that the kid home lists
 * only apps that are both installed and allowed, and that KidService launches the chosen app and
 * its watcher brings the kid home back when another app is in front. They also check usage
 * logging, the teardown when the parent returns, and the reminder alarm with its receiver.
 * Packages, launcher entries and running tasks are set up in the shadow package and activity
 * managers. Static state in the services and AppState is reset before each test.
 */
package com.rentavo.mapp.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;


import com.rentavo.mapp.R;
import com.rentavo.mapp.TestHost;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.service.AlarmService;
import com.rentavo.mapp.service.KidService;
import com.rentavo.mapp.service.LogService;
import com.rentavo.mapp.service.TopActivityWatcher;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class KidModeTest {
	/**
	 * HOME resolution decides where the kid-mode tab goes. A resolve entry for the "android"
	 * package makes it go to the help screen, and one for this app makes it go straight to the kid
	 * home.
	 */
	private static final Intent HOME = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
			.addCategory(Intent.CATEGORY_DEFAULT);
	private Application app;
	private ShadowApplication shadowApp;
	private ShadowPackageManager spm;
	/**
	 * Its enabled state shows whether KidActivity is currently offered as a home. Entering kid
	 * mode enables it, and returning to the parent disables it.
	 */
	private ComponentName kidHome;

	@Before
	public void setUp() throws Exception {
		// The proxy and the flag override must be in place before any activity is built, because
		// ParentActivity makes requests and starts child activities on setup.
		TestHost.start();
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(app);
		spm = shadowOf(app.getPackageManager());
		kidHome = new ComponentName(app, KidActivity.class);
		// These services and AppState keep state in static fields that outlive a test, so each
		// test starts from empty logs, no start times, no target package, a stopped reminder and
		// default reminder settings.
		LogService.pendingLogs.clear();
		LogService.kidModeStartTime = 0;
		LogService.appStartTime = 0;
		KidService.targetPackage = "";
		AlarmService.running = false;
		AlarmService.alarmInterval = -1;
		AppState.alertSettings = new AppState.AlertSettings();
	}

	@Test
	public void kidTabEnablesHomeAndGoesToHelpOrKidHome() throws Exception {
		// startParent clears what the first launch started, so the next started activity is the
		// result of the click.
		ParentActivity parent = startParent().get();
		// no default home chosen: the system's resolver answers HOME
		spm.addResolveInfoForIntent(HOME, resolveInfo("android", "Android"));
		parent.findViewById(R.id.goToKidMode).performClick();
		// The click enables the kid home component even when it then goes to the help screen.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(kidHome));
		Intent next = shadowApp.getNextStartedActivity();
		assertEquals(KidHelpActivity.class.getName(), next.getComponent().getClassName());
		// The help screen is built from the exact intent the click started.
		KidHelpActivity help = Robolectric.buildActivity(KidHelpActivity.class, next).setup().get();
		help.findViewById(R.id.kidHelpGoTextView).performClick();
		// The go button both opens the kid home and finishes the help screen.
		assertTrue(help.isFinishing());
		assertEquals(KidActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		// this app chosen as home: straight to the kid home
		spm.removeResolveInfosForIntent(HOME, "android");
		// With the "android" entry removed, only this app resolves HOME, and enterKidMode asserts
		// that the click starts KidActivity directly.
		assertTrue(enterKidMode(parent) != null);
	}

	@Test
	public void kidHomeLaunchesAllowedAppsAndWatcherBringsItBack() throws Exception {
		ActivityController<ParentActivity> parentController = startParent();
		install("com.example.kids.a", "拼图");
		install("com.example.kids.c", "画板"); // installed, not allowed
		AppState.kidPackageList.add("com.example.kids.a");
		AppState.kidPackageList.add("com.example.kids.gone"); // allowed, not installed
		ActivityController<KidActivity> kidController = enterKidMode(parentController.get());
		KidActivity kid = kidController.get();
		// The kid home's onCreate starts AlarmService. Since startParent cleared earlier starts,
		// this is the first service in the queue.
		assertEquals(AlarmService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		GridView grid = kid.findViewById(R.id.kidAppGridView);
		// Only com.example.kids.a is both installed and allowed, so the grid has exactly one cell.
		assertEquals(1, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("拼图", ((TextView) cell.findViewById(R.id.kidAppNameTextView)).getText().toString());
		// The kid home was started without "alarmflag", so the reminder stays hidden.
		assertEquals(View.GONE, kid.findViewById(R.id.kidAlertLayout).getVisibility());
		kid.onBackPressed();
		assertFalse(kid.isFinishing()); // Back does not leave the kid home

		// The click stores the package in KidService.targetPackage and starts KidService; the
		// started intent is then used to build the service.
		grid.performItemClick(cell, 0, 0);
		Intent serviceIntent = shadowApp.getNextStartedService();
		assertEquals(KidService.class.getName(), serviceIntent.getComponent().getClassName());
		// the allowed app at the front: nothing happens; another app at the front: the kid home comes back
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// A single running task with the allowed app on top makes that app appear to be in front.
		shadowOf(am).setTasks(Collections.singletonList(task("com.example.kids.a")));
		ServiceController<KidService> kidService = Robolectric.buildService(KidService.class, serviceIntent).create().startCommand(0, 1);
		// The start command launches the chosen app through the launcher entry that install
		// registered.
		assertEquals("com.example.kids.a", shadowApp.getNextStartedActivity().getComponent().getPackageName());
		// The pause gives the background watcher time to run while the allowed app is in front,
		// after which no activity may have been started.
		Thread.sleep(1500);
		assertNull(shadowApp.getNextStartedActivity());
		shadowOf(am).setTasks(Collections.singletonList(task("com.example.kids.c")));
		// Once an app that is not allowed is in front, the background watcher must start
		// KidActivity. peek leaves the intent in the queue.
		TestHost.idleUntil(() -> {
			Intent i = shadowApp.peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(KidActivity.class.getName());
		});
		// The watcher is read before destroy so its status can still be checked afterwards.
		TopActivityWatcher watcher = kidService.get().kidTask;
		kidService.destroy(); // the watcher ends with its service
		// Reaching FINISHED shows that the watcher loop stopped instead of running on into later
		// tests.
		TestHost.idleUntil(() -> watcher.getStatus() == AsyncTask.Status.FINISHED);

		kidController.pause().resume(); // back from the app: its time is logged
		// pendingLogs holds queued request URLs, and the resume after the app adds an entry that
		// names the app's package and carries a time.
		assertTrue(logged("cmd=6&app=com.example.kids.a&time1="));
		kid.findViewById(R.id.kidExitTextView).performClick();
		assertTrue(kid.isFinishing());
		// The exit click queues the kid-mode usage entry before starting ParentActivity.
		assertTrue(logged("cmd=4&model=1&time1="));
		assertEquals(ParentActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		// This drains any earlier stop records, so the checks after the restart see only the stops
		// that the restart causes.
		while (shadowApp.getNextStoppedService() != null)
			;
		parentController.stop().restart(); // the parent mode again: no kid home, no watcher, no reminder
		// ParentActivity's onStart disables the kid home component again. It then stops
		// AlarmService before KidService, the order these checks expect.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(kidHome));
		assertEquals(AlarmService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		assertEquals(KidService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void watcherGuardsKidModeWhenTheChosenAppIsGone() throws Exception {
		KidService.targetPackage = "com.example.kids.gone"; // removed since it was chosen: no launch intent
		// An app that is not allowed is in front from the start.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task("com.example.kids.c")));
		// Even though the chosen package cannot be launched, the watcher still runs and brings
		// back the kid home.
		ServiceController<KidService> kidService = Robolectric.buildService(KidService.class).create().startCommand(0, 1);
		TestHost.idleUntil(() -> {
			Intent i = shadowApp.peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(KidActivity.class.getName());
		});
		TopActivityWatcher watcher = kidService.get().kidTask;
		kidService.destroy();
		// As in the previous test, the watcher must finish once its service is destroyed.
		TestHost.idleUntil(() -> watcher.getStatus() == AsyncTask.Status.FINISHED);
	}

	@Test
	public void reminderIsScheduledOnlyWhenOnAndBringsKidHomeBack() throws Exception {
		// The reminder is on with a five-minute interval; AlarmService reads these settings when
		// it starts.
		AppState.alertSettings.enabled = true;
		AppState.alertSettings.minute = 5;
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The time is taken before the start so the trigger time can be checked against it.
		long now = System.currentTimeMillis();
		ServiceController<AlarmService> alarm = Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
		ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
		// Five minutes is 300000 ms after the current time, and the check allows a 10-second
		// tolerance.
		assertTrue(Math.abs(next.triggerAtTime - now - 5 * 60 * 1000) < 10000);
		// The alarm's PendingIntent targets CallAlarm.
		assertEquals(CallAlarm.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
		alarm.destroy(); // leaving kid mode cancels it
		assertNull(alarms.peekNextScheduledAlarm());

		// The receiver is called directly with an empty intent, since it does not read the intent
		// it receives.
		new CallAlarm().onReceive(app, new Intent());
		Intent kidIntent = shadowApp.getNextStartedActivity();
		assertEquals(KidActivity.class.getName(), kidIntent.getComponent().getClassName());
		// CallAlarm stops AlarmService before starting it, and this is the order checked here.
		assertEquals(AlarmService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		assertEquals(AlarmService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		// The kid home is built from the intent that carries "alarmflag", so onCreate shows the
		// reminder.
		KidActivity kid = Robolectric.buildActivity(KidActivity.class, kidIntent).setup().get();
		View alert = kid.findViewById(R.id.kidAlertLayout);
		assertEquals(View.VISIBLE, alert.getVisibility());
		// With minute set to 5, the reminder text must read "已经玩了 5 分钟啦，休息一下吧！".
		assertEquals("已经玩了 5 分钟啦，休息一下吧！", ((TextView) kid.findViewById(R.id.kidAlertTextView)).getText().toString());
		alert.performClick();
		assertEquals(View.GONE, alert.getVisibility());

		AppState.alertSettings.enabled = false; // reminder off: nothing is scheduled
		Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
		// The earlier alarm was already cancelled, so nothing scheduled here means the new start
		// did not schedule any alarm.
		assertNull(alarms.peekNextScheduledAlarm());
	}

	/**
	 * Installs a package in the shadow package manager with the given label. It also registers a
	 * launcher resolve entry restricted to that package, so the package shows up in
	 * getInstalledPackages and can be launched by package name.
	 */
	private void install(String pkg, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = resolveInfo(pkg, label).activityInfo.applicationInfo;
		spm.installPackage(info);
		ResolveInfo launcher = resolveInfo(pkg, label);
		// The launcher entry shares the installed ApplicationInfo, so both report the same label.
		launcher.activityInfo.applicationInfo = info.applicationInfo;
		spm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
	}

	/**
	 * Builds a running task whose top activity belongs to the package. Passing it to setTasks
	 * makes that package appear to be in front.
	 */
	private static ActivityManager.RunningTaskInfo task(String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		return task;
	}

	/**
	 * The scan holds the monitor of pendingLogs, so additions made under that lock cannot
	 * interleave with it.
	 */
	private static boolean logged(String part) {
		synchronized (LogService.pendingLogs) {
			for (String url : LogService.pendingLogs)
				if (url.contains(part))
					return true;
		}
		return false;
	}

	private ActivityController<ParentActivity> startParent() {
		// setup runs the parent through the full cycle from create to resume.
		ActivityController<ParentActivity> parent = Robolectric.buildActivity(ParentActivity.class).setup();
		shadowApp.clearNextStartedActivities(); // the first launch's help
		shadowApp.clearStartedServices();
		return parent;
	}

	/** Clicks the kid-mode tab with this app as the chosen home; builds the kid home it starts. */
	private ActivityController<KidActivity> enterKidMode(ParentActivity parent) {
		// This registers this app as a HOME resolver. With no "android" entry present, the click
		// takes the path for a chosen home.
		spm.addResolveInfoForIntent(HOME, resolveInfo(app.getPackageName(), "星星乐园"));
		parent.findViewById(R.id.goToKidMode).performClick();
		Intent next = shadowApp.getNextStartedActivity();
		assertEquals(KidActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(KidActivity.class, next).setup();
	}

	/**
	 * The activity in the entry is named pkg + ".Main", and its ApplicationInfo carries a
	 * non-localized label that loadLabel returns as the app's name.
	 */
	private static ResolveInfo resolveInfo(String pkg, String label) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = pkg + ".Main";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = pkg;
		info.activityInfo.applicationInfo.nonLocalizedLabel = label;
		return info;
	}
}
