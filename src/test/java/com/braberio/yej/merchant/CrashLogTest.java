/*
 * Checks that the application's onCreate installs VcraException as the default uncaught-exception
 * handler. That handler stores a crash in the list VCRAFunction.getList reads and also passes the
 * throwable on to the handler set before it. The After method clears the default handler so that
 * later tests in the same JVM do not run with it.
 */
package com.braberio.yej.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.braberio.yej.merchant.sqlite.VCRAFunction;
import com.braberio.yej.merchant.vo.sys.CrashVO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

	@After
	public void restore() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void uncaughtExceptionIsStoredInTheCrashTable() throws Exception {
		// On a device the runtime's own handler is in place before the app starts; the app chains to it.
		List<Throwable> platform = new ArrayList<Throwable>();
		// Set before onCreate so the app finds it as the previous handler.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> platform.add(e));
		RuntimeEnvironment.getApplication().onCreate();
		assertSame(VcraException.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		thread.start();
		// The dying thread runs the uncaught-exception handler before it ends, so after join the
		// crash is already stored.
		thread.join();
		List<CrashVO> crashes = VCRAFunction.getList(RuntimeEnvironment.getApplication());
		assertEquals(1, crashes.size());
		// The stored reason begins with the message followed by "<br />".
		assertTrue(crashes.get(0).getReason().startsWith("boom<br />"));
		assertEquals(1, platform.size());
	}
}
