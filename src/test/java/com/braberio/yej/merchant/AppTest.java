/*
 * Base for the Robolectric app tests. Each test class gets one BackendServer, started on the port
 * of AppConfig.SERVER before its tests and stopped after them, and the static helpers drive the
 * app's screens against it. Request answers arrive on other threads and reach the UI only once the
 * main looper is idled, so after typing and clicking, tests call waitFor-based helpers such as
 * waitForToast, nextStarted and follow. The seeding helpers batch, once and lost change the
 * server's store or endpoints, so they must run after startBackend and before the screen that
 * sends the request. login chains the helpers: it builds LoginActivity, fills it in, commits, then
 * opens the MainActivity that was started.
 */
package com.braberio.yej.merchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.ImageDecoder;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.MainMenu;
import com.braberio.yej.merchant.ui.user.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.net.URI;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Handler;
import backend.Request;
import backend.Seed;

/**
 * Tests run the app's own screens against the backend replacement, started fresh for each test class on the port
 * of the yej.server setting. The screens show photos with ImageView.setImageURI(file Uri); see {@link FileImageDecoder}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.FileImageDecoder.class)
public abstract class AppTest {
	/**
	 * Robolectric's legacy graphics decode an image from a file descriptor only up to SDK 30; from SDK 34 the platform
	 * asks with the length too. This reads the file as a stream, which the legacy decoder does on every SDK.
	 */
	@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
	public static class FileImageDecoder extends ShadowImageDecoder {
		/**
		 * Used only from SDK 34, where the platform also passes the length. The length is ignored,
		 * and a FileInputStream over the same descriptor goes to the stream overload of nCreate
		 * with a 16 KiB scratch buffer.
		 */
		@Implementation(minSdk = 34)
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
				ImageDecoder.Source src) {
			return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
		}
	}

	/**
	 * Shared by all tests of a class and by every helper below; it is null until startBackend has
	 * run.
	 */
	protected static BackendServer server;

	@BeforeClass
	public static void startBackend() {
		// Only the port of the configured URI is used, so the app's requests to AppConfig.SERVER
		// reach this server; a URI without an explicit port gives -1 here.
		server = BackendServer.start(URI.create(AppConfig.SERVER).getPort());
	}

	@AfterClass
	public static void stopBackend() {
		// Stops the server after the last test of the class, so the next class can start its own
		// on the same port.
		server.stop();
	}

	/** Idles the main looper until the condition holds: requests answer from their own threads. */
	protected static void waitFor(BooleanSupplier condition) {
		// A 15 second budget. The condition is checked after each idle, so a condition that is
		// already true returns after one idle without sleeping.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling runs the posted callbacks, and that is where answers posted from request
			// threads reach the views.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			// The timeout is checked only after the condition, so a condition that becomes true on
			// the last pass still succeeds.
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		// Only the latest toast is compared, so an earlier toast with this text that was followed
		// by another does not count; a null latest text simply fails the comparison.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the activity starts another one, and returns that Intent. */
	protected static Intent nextStarted(Activity activity) {
		// The one-element array lets the lambda hand the found Intent back out.
		// getNextStartedActivity consumes its entry, so each started activity is returned once.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the screen that the activity started, checking its class. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = nextStarted(from);
		// Fails the test when the started screen is of another class, before anything is built.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Taps the main screen's tile with this label. */
	protected static void tile(MainActivity main, String label) {
		GridView grid = (GridView) main.findViewById(R.id.gv_main);
		// Items are matched by their MainMenu label. performItemClick with a null view passes i as
		// both the position and the id.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((MainMenu) grid.getAdapter().getItem(i)).getLabel().equals(label)) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		// Reached when no adapter item carries the label.
		throw new AssertionError("no tile " + label);
	}

	/** Taps a button (txt_message_yes / _no / _ok) of the latest dialog. */
	protected static void dialogClick(int id) {
		// getLatestDialog is null when no dialog has been shown, and the lookup then fails with a
		// NullPointerException.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** Puts a hand-over of these barcodes into the backend's store. */
	protected static Seed.Batch batch(String from, String to, String time, String state, String... codes) {
		Seed.Batch b = new Seed.Batch();
		// The batch id derives from the time, so time "1" gives "B1", and two batches with the
		// same time share an id.
		b.batchid = "B" + time;
		b.from = from;
		b.to = to;
		b.time = time;
		b.state = state;
		b.codes.addAll(List.of(codes));
		// Added straight into the store's data, so a screen opened afterwards sees the batch.
		server.store().data().batches.add(b);
		return b;
	}

	/** The endpoint answers its next call with this handler, then as before. */
	protected static void once(String path, Handler handler) {
		// The current handler is captured before it is replaced, so after the first call the
		// endpoint answers as before. Calling once twice on a path stacks the overrides: the later
		// one answers first, then the earlier one, then the original.
		Handler real = server.endpoint(path);
		AtomicBoolean used = new AtomicBoolean();
		// getAndSet returns false only on the first call, so exactly one call goes to the given
		// handler, even when requests come from several threads.
		server.on(path, req -> used.getAndSet(true) ? real.handle(req) : handler.handle(req));
	}

	/** A lost connection: the backend answers HTTP 500, which the app reports as 请求操作失败. */
	protected static Object lost(Request req) {
		// Has the Handler shape, so it can be passed as once(path, AppTest::lost); it never
		// returns.
		throw new IllegalStateException("connection lost");
	}

	/** Logs in through the login screen and returns the main screen it opens. */
	protected static MainActivity login(String username, String password) {
		// Builds a fresh login screen each time. The MainActivity returned is built from the
		// Intent that the commit started.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_username, username);
		type(login, R.id.et_login_password, password);
		click(login, R.id.txt_login_commit);
		return follow(login, MainActivity.class);
	}
}
