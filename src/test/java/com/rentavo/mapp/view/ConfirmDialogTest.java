/*
 * Robolectric test that ConfirmDialog's positive button dismisses the dialog and runs the listener
 * once, while the negative button only dismisses it.
 */
package com.rentavo.mapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {
	@Test
	public void confirmDismissesAndCallsListenerCancelOnlyDismisses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AtomicInteger confirmed = new AtomicInteger();
		// The counter is shared by both passes, so the positive pass must run first: it raises the
		// count to 1, and the negative pass must leave it there.
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			ConfirmDialog.showConfirmDialog(activity, "温馨提示", "确定删除？", confirmed::incrementAndGet);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("确定删除？", shadowOf(dialog).getMessage().toString());
			dialog.getButton(button).performClick();
			// Runs the work posted to the main thread, so the click's dismissal has taken effect
			// before isShowing is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
			assertEquals(1, confirmed.get()); // once by 确认, not again by 取消
		}
	}
}
