/*
 * Tests LogService's report queue. The static report methods add URLs to pendingLogs, and a
 * created service uploads them on uploadThread, removing each entry once it is sent and leaving
 * what remains in the logdata file when it stops. The stub server is shared and keeps every
 * request, so each check counts only requests made after a baseline taken at the start of the
 * test. The second test makes uploads fail through an unused proxy port, then checks that a new
 * service sends the saved entries.
 */
package com.rentavo.mapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentavo.mapp.TestHost;
import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.parent.ParentActivity;

import java.io.File;
import java.net.ServerSocket;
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
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {
	private static final String APP = "com.example.logtest";
	private StubServer stub;

	@Before
	public void setUp() throws Exception {
		stub = TestHost.start();
		// Reports read the application and the device string set here, and the imei value shows up
		// in the uploaded requests.
		ParentActivity.mGlobalApplication = RuntimeEnvironment.getApplication();
		AppState.deviceInfo = "&imei=logtest";
		LogService.pendingLogs.clear();
	}

	/** Stops the service and waits until its upload thread has ended (and saved the queue). */
	private static void stop(ServiceController<LogService> service) throws Exception {
		// Read before destroy, so the thread that was running can still be joined.
		Thread writer = LogService.uploadThread;
		service.destroy();
		// Waits up to ten seconds, and the assert fails the test if the thread is still alive,
		// since the queue is saved as it ends.
		writer.join(10000);
		assertFalse(writer.isAlive());
	}

	private static boolean queueEmpty() {
		// Locks the list while reading, because the upload thread removes entries at the same
		// time.
		synchronized (LogService.pendingLogs) {
			return LogService.pendingLogs.isEmpty();
		}
	}

	/** The requests the stub got for cmd since it had `from` of them, with the given param value. */
	private List<Map<String, String>> got(String cmd, int from, String key, String value) {
		List<Map<String, String>> all = stub.requests(cmd), found = new ArrayList<Map<String, String>>();
		// Skips the first `from` requests, which came from earlier tests or before this test's
		// baseline.
		for (Map<String, String> r : all.subList(from, all.size()))
			if (value.equals(r.get(key)))
				found.add(r);
		return found;
	}

	@Test
	public void reportsAreQueuedThenSentAndDroppedOnOk() throws Exception {
		// One baseline per command in cmds, in the same order.
		int[] before = new int[6];
		String[] cmds = { "2", "3", "4", "5", "6", "31" };
		for (int i = 0; i < cmds.length; i++)
			before[i] = stub.requests(cmds[i]).size();
		LogService.reportStat1();
		LogService.reportScreenInfo(480, 800);
		LogService.reportKidAppsAdded(Arrays.asList(APP));
		LogService.reportKidAppsRemoved(Arrays.asList(APP));
		LogService.markParentModeStart();
		LogService.reportParentModeUsage();
		LogService.reportParentModeUsage(); // no start time any more: nothing queued
		LogService.setCurrentApp(APP);
		LogService.reportAppUsage();
		LogService.markKidModeStart();
		LogService.reportKidModeUsage();
		LogService.reportChannelInfo(1, 2, 0, APP);
		LogService.addLog("http://fcgi.parentapp.example/andr_app?channel=9&vers=1&cmd=2&stat_id=99&stat_num=1");
		List<String> queued = new ArrayList<String>();
		for (String url : LogService.pendingLogs) {
			// Reduces each URL to its cmd number to check the queue order.
			queued.add(url.replaceAll(".*[?&]cmd=(\\d+).*", "$1"));
			assertTrue(url, url.startsWith("http://fcgi.parentapp.example/andr_app?channel=9&vers=1&"));
		}
		// The order follows the calls: stat 2, screen 3, the two app lists 5 and 5, parent usage
		// 4, app usage 6, kid usage 4, channel 31 and the raw log 2; the mark calls and
		// setCurrentApp queue nothing.
		assertEquals(Arrays.asList("2", "3", "5", "5", "4", "6", "4", "31", "2"), queued);

		ServiceController<LogService> service = Robolectric.buildService(LogService.class).create();
		// The upload thread empties the queue as its requests succeed.
		TestHost.idleUntil(LogServiceTest::queueEmpty);
		stop(service);
		Map<String, String> screen = got("3", before[1], "screen", "480x800").get(0);
		assertEquals("logtest", screen.get("imei"));
		assertEquals("[\"" + APP + "\"]", got("5", before[3], "op", "0").get(0).get("list"));
		assertEquals("[\"" + APP + "\"]", got("5", before[3], "op", "1").get(0).get("list"));
		// Both usage reports arrive as cmd 4, and exactly one of them carries model=1.
		assertEquals(2, stub.requests("4").size() - before[2]);
		assertEquals(1, got("4", before[2], "model", "1").size());
		assertEquals(1, got("6", before[4], "app", APP).size());
		assertEquals("1", got("31", before[5], "app_id", APP).get(0).get("ch1"));
		assertEquals(1, got("2", before[0], "stat_id", "1").size());
		assertEquals(1, got("2", before[0], "stat_id", "99").size());
		// Stopping leaves the logdata file behind.
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "logdata").exists());
	}

	@Test
	public void failedUploadKeepsQueueWhichIsSavedAndReadBackOnNextStart() throws Exception {
		int before = stub.requests("2").size();
		LogService.reportStat5();
		LogService.reportStat7();
		// A port that was just freed has no listener, so pointing the HTTP proxy at it makes every
		// upload fail.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			stop(Robolectric.buildService(LogService.class).create());
		} finally {
			// Puts the proxy back on the stub server, which the other requests go through.
			System.setProperty("http.proxyPort", String.valueOf(stub.getPort()));
		}
		// Both reports stay queued and none reached the stub server.
		assertEquals(2, LogService.pendingLogs.size());
		assertEquals(before, stub.requests("2").size());

		LogService.pendingLogs.clear(); // as in a new process: only the "logdata" file is left
		LogService.reportStat9();
		// The new service sends the saved 5 and 7 along with 9.
		ServiceController<LogService> service = Robolectric.buildService(LogService.class).create();
		TestHost.idleUntil(LogServiceTest::queueEmpty);
		stop(service);
		// Each stat arrives exactly once, so nothing from the failed run is sent twice.
		for (String stat : new String[] { "5", "7", "9" })
			assertEquals(stat, 1, got("2", before, "stat_id", stat).size());
	}
}
