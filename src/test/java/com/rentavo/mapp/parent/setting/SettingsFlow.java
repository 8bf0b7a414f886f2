/*
 * Shared Robolectric steps for the settings tests, holding no state of their own. start resets
 * AppState and other statics and launches ParentActivity. Screens inside ParentActivity are child
 * activities whose windows it places in mContainerLayout, so followToParent follows a screen
 * change by delivering the recorded ParentActivity start. Activities started for a result are read
 * with nextForResult, built with build and answered with result while the requesting child is
 * still current.
 */
package com.rentavo.mapp.parent.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.TestHost;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.service.LogService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Steps the settings tests share (no state): start the app, open the tab, follow recorded starts and results. */
final class SettingsFlow {
	private SettingsFlow() {
	}

	/** Resets the statics read here, starts ParentActivity and waits for its update check. */
	static ActivityController<ParentActivity> start(boolean firstLaunch) throws Exception {
		// Starts the test host, which returns the stub server, before the app, because
		// ParentActivity's startup waited on below depends on it.
		TestHost.start();
		// These statics outlive a single test, so each is set back to the value the tests expect
		// before the app reads it.
		AppState.updateInfo = null;
		AppState.updateItems.clear();
		AppState.showKidInfo = AppState.recommendFlag = false;
		AppState.noticeEnabled = true;
		LogService.pendingLogs.clear();
		AboutTMMMActivity.updateState = 0;
		// Setting firstflag to false skips the first-launch help; with true, ParentActivity starts
		// SettingHelpActivity by itself.
		if (!firstLaunch)
			RuntimeEnvironment.getApplication().getSharedPreferences("firstflag", 0).edit().putBoolean("firstflag", false).commit();
		ActivityController<ParentActivity> c = Robolectric.buildActivity(ParentActivity.class).setup();
		// The loading image hides once startup work has finished, and tests that read update state
		// rely on this wait.
		TestHost.idleUntil(() -> c.get().findViewById(R.id.loadStartImageView).getVisibility() == View.GONE);
		return c;
	}

	static SettingActivity openSettings(ParentActivity p) {
		p.findViewById(R.id.mySetting).performClick();
		// Settings is a child of ParentActivity's LocalActivityManager under the id
		// parentSettingID.
		return (SettingActivity) p.getLocalActivityManager().getActivity("parentSettingID");
	}

	/** The latest recorded activity start, which must be for the class. */
	static Intent next(Class<?> cls) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Delivers the recorded start of ParentActivity to the running one (SINGLE_TOP); returns the screen it then shows. */
	static Activity followToParent(ActivityController<ParentActivity> c) {
		// The running ParentActivity gets the intent through onNewIntent, and idling the main
		// looper runs the posted screen switch before the current child is read.
		c.newIntent(next(ParentActivity.class));
		shadowOf(Looper.getMainLooper()).idle();
		Activity a = c.get().getLocalActivityManager().getCurrentActivity();
		// Checks that the child's window is what the container actually shows, not only the
		// manager's current entry.
		assertEquals(a.getWindow().getDecorView(), ParentActivity.mContainerLayout.getChildAt(0));
		return a;
	}

	/** The latest start for a result (intent and request code), taken off both records. */
	static ShadowActivity.IntentForResult nextForResult(ParentActivity p) {
		// Drops the same start from the application's record as well, so a later next() does not
		// return it.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return shadowOf(p).getNextStartedActivityForResult();
	}

	/** Hands a result to the current child as ActivityThread does (Robolectric records a child's request without its id). */
	static void result(ActivityController<ParentActivity> c, ShadowActivity.IntentForResult request, int code, Intent data) {
		// Pause before and resume after mirror the framework's order, so a child that refreshes in
		// onResume sees the result.
		c.pause();
		// The current child's id is passed as the first argument so the result reaches that child;
		// the parameter list must match the framework method exactly, or the reflective call
		// fails.
		ReflectionHelpers.callInstanceMethod(Activity.class, c.get(), "dispatchActivityResult",
				ClassParameter.from(String.class, c.get().getLocalActivityManager().getCurrentId()),
				ClassParameter.from(int.class, request.requestCode), ClassParameter.from(int.class, code),
				ClassParameter.from(Intent.class, data), ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "ACTIVITY_RESULT"));
		c.resume();
	}

	static <T extends Activity> T build(Class<T> cls, Intent recorded) {
		// setup runs create, start and resume, so the built activity is showing with the recorded
		// intent.
		return Robolectric.buildActivity(cls, recorded).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
