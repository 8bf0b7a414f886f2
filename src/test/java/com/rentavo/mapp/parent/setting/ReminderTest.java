/*
 * Exercises the reminder reached from the settings tab: the setup screen with its notice, minute
 * field and style radios, and the screen shown once the reminder is on. pickMinutes answers the
 * minute picker through SettingsFlow.result. Saved values are checked by replacing
 * AppState.alertSettings and calling AppState.load. The second test sets AppState before opening
 * the setup screen, to check the defaults it takes from the kid's sex and a stored minute.
 */
package com.rentavo.mapp.parent.setting;

import static com.rentavo.mapp.parent.setting.SettingsFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.rentavo.mapp.R;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.parent.ParentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	private static boolean checked(Activity a, int id) {
		return ((RadioButton) a.findViewById(id)).isChecked();
	}

	/**
	 * Identifies a background by the drawable resource it was inflated from, so it can be compared
	 * with R.drawable ids.
	 */
	private static int background(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Settings tab, then the reminder's settings entry. */
	private static Activity open(ActivityController<ParentActivity> c) {
		openSettings(c.get()).findViewById(R.id.mamaAlertSettingTextView).performClick();
		return followToParent(c);
	}

	/** Taps the minute field, then the row of the minute picker (none: Back), and hands its result back. */
	private static SettingAlertTimeActivity pickMinutes(ActivityController<ParentActivity> c, Activity alert, int row) {
		alert.findViewById(R.id.alertTimeShowLayout).performClick();
		ShadowActivity.IntentForResult request = nextForResult(c.get());
		SettingAlertTimeActivity t = build(SettingAlertTimeActivity.class, request.intent);
		// A negative row means no pick: finishing without setting a result hands back a cancelled
		// result, and the field must keep its value.
		if (row >= 0)
			t.getListView().performItemClick(null, row, row);
		else
			t.finish();
		result(c, request, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		return t;
	}

	@Test
	public void reminderIsSetShownCancelledAndLeftWithBack() throws Exception {
		ActivityController<ParentActivity> c = start(false);
		SettingAlertActivity a = (SettingAlertActivity) open(c);
		assertEquals(View.VISIBLE, a.findViewById(R.id.alertNoticeLayout).getVisibility());
		// The notice stays hidden after a later return to this screen, as checked after cancelling
		// below.
		a.findViewById(R.id.noticeCloseImageView).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.alertNoticeLayout).getVisibility());
		assertEquals("30", text(a, R.id.numMinuteTextView));
		assertTrue(checked(a, R.id.momoRadio)); // no sex set: momo
		// Rows go up in steps of five minutes (row 2 is 15, row 8 is 45, row 11 is 60), so the
		// field changes from the default 30 to 15.
		SettingAlertTimeActivity t = pickMinutes(c, a, 2);
		assertEquals("在60分钟后提醒", t.getListView().getItemAtPosition(11));
		assertEquals("15", text(a, R.id.numMinuteTextView));
		// Turning the reminder on saves it and moves to the show screen, which is reached through
		// the recorded ParentActivity start.
		a.findViewById(R.id.openAlertTextView).performClick();

		SettingAlertShowActivity show = (SettingAlertShowActivity) followToParent(c);
		assertEquals("每 15 分钟提醒", text(show, R.id.alertTimeTextView));
		assertEquals(R.drawable.alert_momo2_02, background(show, R.id.mainLayout));
		// A fresh AlertSettings before load shows that enabled, minute and style were written to
		// storage.
		AppState.alertSettings = new AppState.AlertSettings();
		AppState.load();
		assertTrue(AppState.alertSettings.enabled);
		assertEquals(Integer.valueOf(15), AppState.alertSettings.minute);
		assertEquals("momo", AppState.alertSettings.style);

		// Cancel on the show screen turns the reminder off and returns to the setup screen.
		show.findViewById(R.id.cancelTextView).performClick();
		a = (SettingAlertActivity) followToParent(c);
		assertEquals(View.GONE, a.findViewById(R.id.alertNoticeLayout).getVisibility()); // closed stays closed
		AppState.load();
		assertFalse(AppState.alertSettings.enabled);

		a.findViewById(R.id.moleleRadio).performClick();
		a.findViewById(R.id.openAlertTextView).performClick();
		show = (SettingAlertShowActivity) followToParent(c);
		assertEquals(R.drawable.alert_molele2_02, background(show, R.id.mainLayout));
		assertEquals(R.drawable.cloud_blue, background(show, R.id.alertTimeLayout));
		// Back on the show screen leads to the settings screen, not the setup screen, and its
		// summary shows the 15-minute reminder.
		c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		SettingActivity s = (SettingActivity) c.get().getLocalActivityManager().getCurrentActivity();
		assertSame(s.getWindow().getDecorView(), ParentActivity.mContainerLayout.getChildAt(0));
		assertEquals("每 15 分钟提醒", text(s, R.id.mamaAlertInfoTextView));
	}

	@Test
	public void reminderDefaultsAndAnUnpickedMinute() throws Exception {
		ActivityController<ParentActivity> c = start(false);
		// Set before the screen opens, so its defaults come from these values.
		AppState.KidInfo.sex = "男";
		AppState.alertSettings.minute = 45;
		Activity a = open(c);
		assertTrue(checked(a, R.id.moleleRadio)); // a boy: molele
		assertEquals(8, pickMinutes(c, a, -1).getListView().getCheckedItemPosition()); // 45 marked
		assertEquals("45", text(a, R.id.numMinuteTextView));
		AppState.alertSettings.style = "momo"; // a chosen style wins over the sex
		// Pausing and resuming makes the screen reread AppState into the radios.
		c.pause().resume();
		assertTrue(checked(a, R.id.momoRadio));

		AppState.alertSettings.enabled = true; // when on, the entry goes straight to the notice
		assertTrue(open(c) instanceof SettingAlertShowActivity);
	}
}
