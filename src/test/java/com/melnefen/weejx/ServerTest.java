/*
 * Base for the server tests: JUnit runs each test under Robolectric, a fresh ReplacementServer
 * starts before each test and is stopped after it, and the helpers block by running the main
 * looper until a condition holds. waitFor underlies every other helper, polling every 20 ms for up
 * to 30 seconds.
 */
package com.melnefen.weejx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.melnefen.weejx.stubserver.ReplacementServer;
import com.melnefen.weejx.utils.MyVolley;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Runs each test against a fresh replacement server; helpers wait on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	/**
	 * Subclasses use it to make requests fail or be refused.
	 */
	protected ReplacementServer server;

	@Before
	public void startServer() throws Exception {
		server = ReplacementServer.start();
	}

	/**
	 * Cancels the requests still on their way and lets them finish, then lets the ImageLoader hand
	 * out its last batch: Volley holds back a request while one for the same url is unfinished, and
	 * its queue and ImageLoader outlive the test (work lost with the looper's reset stalls them).
	 */
	@After
	public void stopServer() {
		final int[] pending = new int[1];
		// Each round runs 200 ms of looper time, then cancels every queued request while counting
		// them (the filter always returns true); the rounds end when one finds none.
		waitFor("pending requests", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			pending[0] = 0;
			MyVolley.getRequestQueue().cancelAll(r -> ++pending[0] > 0);
			return pending[0] == 0;
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// A loading dialog left showing goes on ticking and, a minute on, cancels a later test's requests.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				d.dismiss();
			}
		}
		server.stop();
	}

	/** Runs the main looper until the condition holds (network answers arrive on other threads). */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The limit is wall-clock time, because the answers come from real threads.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			// idle runs whatever the network threads have posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// The test fails with an AssertionError naming what it waited for.
		fail("timed out waiting for " + what);
	}

	/** Waits for a shown AlertDialog with that message, then returns it. */
	public static AlertDialog dialog(String message) {
		waitFor("dialog " + message, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf turns a null message into "null", so a dialog with no message never
			// matches.
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Lets that much time pass while the main looper runs. */
	public static void pause(long millis) {
		long end = System.currentTimeMillis() + millis;
		// Wall-clock time is used so that the network threads really get that long.
		waitFor(millis + " ms", () -> System.currentTimeMillis() > end);
	}

	/** The next activity started, waiting for it to be asked for. */
	public static Intent nextStarted() {
		Intent[] next = new Intent[1];
		// The intent is stored in the array from inside the condition, so the one that ended the
		// wait is the one returned.
		waitFor("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Builds and shows the activity that an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			// The class comes from the intent's component; an intent with no component throws
			// here.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
