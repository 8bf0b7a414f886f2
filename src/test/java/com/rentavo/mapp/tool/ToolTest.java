/*
 * Robolectric unit tests for two static helpers: FileUtils, which turns a directory and a name
 * into a File and strips extensions from paths, and NetworkUtils, which should report Wi-Fi when
 * only a connected Wi-Fi network exists.
 */
package com.rentavo.mapp.tool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ToolTest {
	@Test
	public void fileNames() {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		// File.equals compares abstract paths, so this checks only that the returned File sits
		// directly in the cache directory under the given name.
		assertEquals(new File(dir, "a.txt"), FileUtils.getOrCreateFile(dir.getPath(), "a.txt"));
		// The dot in the folder b.c must not count, and a name with no dot comes back whole.
		assertEquals("a", FileUtils.getFileNameWithoutExtension("/sdcard/b.c/a.txt"));
		assertEquals("readme", FileUtils.getFileNameWithoutExtension("/sdcard/b.c/readme"));
	}

	@Test
	public void wifiOnlyDeviceOnWifi() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // no mobile radio
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(NetworkUtils.NETWORK_WIFI, NetworkUtils.getNetworkType(app));
	}
}
