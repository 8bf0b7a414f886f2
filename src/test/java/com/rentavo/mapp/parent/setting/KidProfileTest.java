/*
 * Drives the kid-profile form inside ParentActivity under Robolectric, using the shared
 * SettingsFlow steps. open reaches the form from the settings tab, and submit fills the name and
 * taps submit. pick and pickFile answer the year picker, month picker and file chooser through
 * SettingsFlow.result while the form is still the current child, because the form started them.
 * Each test starts the app with start(false), then checks the toasts, the saved AppState.KidInfo
 * after a reload, the queued cmd=81 report and the screen shown afterwards.
 */
package com.rentavo.mapp.parent.setting;

import static com.rentavo.mapp.parent.setting.SettingsFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.parent.ParentActivity;
import com.rentavo.mapp.service.LogService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KidProfileTest {
	/**
	 * Taken from the current calendar, so expected birth strings and ages follow the date the
	 * tests run; row n of the year picker stands for YEAR - n, as traced below.
	 */
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

	/** Settings tab, then the profile entry (ParentActivity's flag 3). */
	private static SettingKidInfoActivity open(ActivityController<ParentActivity> c) {
		openSettings(c.get()).findViewById(R.id.kidInfo).performClick();
		return (SettingKidInfoActivity) followToParent(c);
	}

	/**
	 * Only sets the text and taps submit; the form checks and saves in its submit handler, so the
	 * caller asserts on the toast that handler shows.
	 */
	private static void submit(Activity form, String name) {
		((TextView) form.findViewById(R.id.kidNameSettingEditText)).setText(name);
		form.findViewById(R.id.submitTextView).performClick();
	}

	/** Taps the field, taps the row of the picker it opens and hands the picker's result back. */
	private static <T extends ListActivity> T pick(ActivityController<ParentActivity> c, Activity form, int field, Class<T> picker, int row) {
		form.findViewById(field).performClick();
		ShadowActivity.IntentForResult request = nextForResult(c.get());
		// Fails at once if the tap opened some other picker, before a wrong row is clicked.
		assertEquals(picker.getName(), request.intent.getComponent().getClassName());
		T list = build(picker, request.intent);
		// The row's position doubles as its id; the picker sets its result and finishes, and
		// shadowOf reads that result back below.
		list.getListView().performItemClick(null, row, row);
		result(c, request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		return list;
	}

	/**
	 * Writes a 90×60 PNG into the cache dir, answers the chooser's GET_CONTENT request with that
	 * file's URI, and returns the form's image background afterwards; when the form refuses the
	 * file, the background stays the same object.
	 */
	private static Drawable pickFile(ActivityController<ParentActivity> c, Activity form, String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		form.findViewById(R.id.kidIconLayout).performClick();
		ShadowActivity.IntentForResult request = nextForResult(c.get());
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		result(c, request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		return form.findViewById(R.id.kidPicImageView).getBackground();
	}

	private static String report() {
		return LogService.pendingLogs.stream().filter(u -> u.contains("cmd=81")).findFirst().orElse(null);
	}

	@Test
	public void kidProfileIsCheckedFilledSavedReportedAndReturns() throws Exception {
		ActivityController<ParentActivity> c = start(false);
		SettingKidInfoActivity k = open(c);
		submit(k, "");
		assertEquals("请输入宝宝名字", ShadowToast.getTextOfLatestToast());
		submit(k, " 乐乐");
		assertEquals("宝宝名字不能以空格开始", ShadowToast.getTextOfLatestToast());
		// Neither refused name reaches AppState, so nothing is saved until both checks pass.
		assertEquals("", AppState.KidInfo.name);

		// Year row 3 gives YEAR - 3 and month row 2 gives month 3, which the report and getBirth
		// below expect as (YEAR - 3) + "-3".
		pick(c, k, R.id.kidBirthYearSettingTextView, SettingKidInfoYearActivity.class, 3);
		pick(c, k, R.id.kidBirthMonthSettingTextView, SettingKidInfoMonthActivity.class, 2);
		// The 90-pixel-wide file comes back as a 120-pixel-wide bitmap, so the form scales the
		// picture before showing it.
		assertEquals(120, ((BitmapDrawable) pickFile(c, k, "photo.png")).getBitmap().getWidth());
		k.findViewById(R.id.girlRadio).performClick();
		submit(k, "乐乐");

		assertEquals("宝宝信息设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "kidIcon").length() > 0);
		// The name arrives percent-encoded as UTF-8, and sex=2 follows the girl radio; new=0 here,
		// where the first-launch help form sends new=1.
		assertTrue(report(), report().contains("cmd=81&new=0&name=%E4%B9%90%E4%B9%90&birth=" + (YEAR - 3) + "-3&sex=2&flags=15&imei="));
		// Replacing KidInfo before load shows the values come from storage and not from the object
		// the form changed.
		AppState.KidInfo = new AppState.KidProfile();
		AppState.load(); // as a restart reads it
		assertEquals("乐乐", AppState.KidInfo.name);
		assertEquals("女", AppState.KidInfo.sex);
		assertEquals(YEAR - 3 + "-3", AppState.KidInfo.getBirth());
		// Submitting records a start of ParentActivity; following it brings back the settings
		// screen, which shows an age of 3 and the same scaled picture.
		SettingActivity s = (SettingActivity) followToParent(c);
		assertEquals("3岁", text(s, R.id.kidAge));
		assertEquals(120, ((BitmapDrawable) s.findViewById(R.id.kidPicImageView).getBackground()).getBitmap().getWidth());
	}

	@Test
	public void birthPickersCapTheMonthOfTheCurrentYear() throws Exception {
		ActivityController<ParentActivity> c = start(false);
		SettingKidInfoActivity k = open(c);
		// Calendar months count from zero, so one is added to match the picker's text.
		String month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
		pick(c, k, R.id.kidBirthYearSettingTextView, SettingKidInfoYearActivity.class, 0);
		assertEquals(month, text(k, R.id.kidBirthMonthSettingTextView)); // this year and no month yet: this month
		// Row 0 of the month list is month 1.
		SettingKidInfoMonthActivity m = pick(c, k, R.id.kidBirthMonthSettingTextView, SettingKidInfoMonthActivity.class, 0);
		assertEquals(month, String.valueOf(m.getListView().getCount())); // no month after this one
		pick(c, k, R.id.kidBirthYearSettingTextView, SettingKidInfoYearActivity.class, 5);
		assertEquals("1", text(k, R.id.kidBirthMonthSettingTextView)); // another year keeps the month
	}

	@Test
	public void notAPictureIsRefusedAndCancelSavesNothing() throws Exception {
		ActivityController<ParentActivity> c = start(false);
		SettingKidInfoActivity k = open(c);
		// The same PNG bytes are refused under a .txt name, so the refusal follows the file name
		// and not the content, and the background is left as it was.
		assertSame(k.findViewById(R.id.kidPicImageView).getBackground(), pickFile(c, k, "notes.txt"));
		assertEquals("请选择图片文件！", ShadowToast.getTextOfLatestToast());
		((TextView) k.findViewById(R.id.kidNameSettingEditText)).setText("豆豆");
		k.findViewById(R.id.cancelTextView).performClick(); // typed, not submitted
		assertTrue(followToParent(c) instanceof SettingActivity);
		// Cancel keeps the typed name out of AppState and queues no cmd=81 report.
		assertEquals("", AppState.KidInfo.name);
		assertNull(report());
	}
}
