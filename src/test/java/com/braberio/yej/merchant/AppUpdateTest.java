/*
 * Checks the update prompt shown at login against the version set in the server's store. A newer
 * version leads VersionService to download the APK and post notification 905, whose tap Intent
 * installs the file. A version below the lowest forces the update, records no login and starts no
 * screen. A service restarted with no intent posts nothing. loginAndGetDialog logs in as shop1 and
 * waits for the app's message dialog; the tests then press its buttons and catch the started
 * service with startedService.
 */
package com.braberio.yej.merchant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.braberio.yej.merchant.ui.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class AppUpdateTest extends AppTest {

	private static Dialog loginAndGetDialog() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_username, "shop1");
		type(login, R.id.et_login_password, "123456");
		click(login, R.id.txt_login_commit);
		// Waits for a dialog whose window holds the message view, so a dialog of another layout
		// does not end the wait.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.txt_message_text) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		// Reads through the dialog's window, the same view tree the wait above searched.
		return ((TextView) dialog.getWindow().findViewById(id)).getText().toString();
	}

	private static Intent startedService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] service = new Intent[1];
		// getNextStartedService consumes its entry, so a second call waits for a further start.
		waitFor(() -> (service[0] = shadowOf(app).getNextStartedService()) != null);
		return service[0];
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndOfferedForInstall() throws Exception {
		server.store().setVersion(2, 1);
		Dialog offer = loginAndGetDialog();
		assertEquals("有新版本可用，是否立即更新？", text(offer, R.id.txt_message_text));
		offer.getWindow().findViewById(R.id.txt_message_yes).performClick();

		Intent start = startedService();
		assertEquals(VersionService.class.getName(), start.getComponent().getClassName());
		// Robolectric records the start without running it, so the caught Intent is handed to the
		// service here; startCommand(0, 1) passes flags 0 and start id 1.
		Robolectric.buildService(VersionService.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> {
			// The wait ends only once the notification carries its content intent, since the
			// install Intent is read from it below.
			Notification n = shadowOf(nm).getNotification(905);
			return n != null && n.contentIntent != null;
		});
		Intent install = shadowOf(shadowOf(nm).getNotification(905).contentIntent).getSavedIntent();
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		// The downloaded bytes must equal the store's file named by the current version's apkfile.
		assertArrayEquals(server.store().file(server.store().version().apkfile), apk);
	}

	@Test
	public void versionBelowTheLowestMustUpdate() {
		server.store().setVersion(3, 2);
		Dialog alert = loginAndGetDialog();
		assertEquals("当前版本过低，必须更新版本！", text(alert, R.id.txt_message_text));
		alert.getWindow().findViewById(R.id.txt_message_ok).performClick();
		assertEquals(VersionService.class.getName(), startedService().getComponent().getClassName());
		// The login count for shop1 stays 0 after the forced update.
		assertEquals(0, server.store().logins("shop1"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void serviceRestartedWithoutItsIntentDownloadsNothing() {
		// The system restarts a sticky service that it killed with a null intent.
		Robolectric.buildService(VersionService.class).create().get().onStartCommand(null, 0, 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 905 is the one the download posts in the first test; its absence shows that
		// nothing was downloaded.
		assertNull(shadowOf(nm).getNotification(905));
	}
}
