/*
 * Sets up the host side for Robolectric tests. start launches one StubServer for the whole JVM,
 * sends plain HTTP through it via the proxy properties, and swaps a flag object into Flags by
 * reflection. idleUntil pumps the main looper and sleeps between checks until a condition holds or
 * ten seconds pass.
 */
package com.rentavo.mapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.util.concurrent.Callable;

import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The host's part for the tests: the stub server behind the HTTP proxy settings, and the ActivityGroup fix. */
public final class TestHost {
	private static StubServer server;

	private TestHost() {
	}

	/** Starts the stub server once and points the JVM's HTTP proxy at it; lets ActivityGroup children start. */
	public static synchronized StubServer start() throws Exception {
		// The server is created once per JVM. Later calls reuse it and only apply the proxy
		// properties and the flag override again.
		if (server == null) {
			server = new StubServer(0);
			server.start();
		}
		// With the http.proxyHost and http.proxyPort properties set, plain-HTTP connections go to
		// the local server whatever host the app names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// The override wraps FeatureFlagsImpl with one flag turned off, and is put into Flags'
		// static FEATURE_FLAGS field, which Flags reads its values from.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		return server;
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass first runs every main-looper task that is due, then checks the condition.
			// A condition that becomes true on the last pass still succeeds.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not reached in time");
			// The 20 ms sleep lets background threads, such as AsyncTask work, make progress
			// between passes.
			Thread.sleep(20);
		}
	}
}
