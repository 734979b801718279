/*
 * Runs the app's push service against a live XMPP server and checks what it does with each kind of
 * message body. Tests log in, which starts PushService; the test then builds and starts that
 * service itself through Robolectric and keeps its controller so it is always destroyed
 * afterwards. A second connection as a sender account sends bodies to the staff's address, and the
 * tests wait for the notifications, stored push ids, cancel records and preferences the service
 * writes. The last test destroys the service and fires the restart alarm it left, checking the
 * account the service is started with again.
 */
package com.braberio.yej.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.braberio.yej.merchant.sqlite.CancelFunction;
import com.braberio.yej.merchant.sqlite.CancelItem;
import com.braberio.yej.merchant.sqlite.PushFunction;
import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.createorder.VisitTaskActivity;
import com.braberio.yej.merchant.ui.history.HistoryActivity;
import com.braberio.yej.merchant.ui.msg.MsgSysDetailActivity;
import com.braberio.yej.merchant.ui.msg.MsgSysListActivity;
import com.braberio.yej.merchant.ui.receive.ReceiveListActivity;
import com.braberio.yej.merchant.ui.user.CancelHistroyActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.OfflineMessageManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** Needs the XMPP replacement running (stubs/xmpp/xmppctl start). */
public class PushTest extends AppTest {
	private ServiceController<PushService> push;

	private static XMPPConnection connect(String username, String password) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration(AppConfig.PUSH_SERVER, AppConfig.PUSH_PORT);
		// Connects without TLS or SASL and without sending presence; without presence the server
		// does not flush stored offline messages to this connection, so the later count check
		// reads the store instead of draining it.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		config.setSendPresence(false);
		XMPPConnection conn = new XMPPConnection(config);
		conn.connect();
		conn.login(username, password, "test");
		return conn;
	}

	/** Sends the bodies as the sender account; a round trip after them makes sure the server routed them. */
	private static void send(String to, String... bodies) throws Exception {
		XMPPConnection conn = connect("sender", "sender-pass");
		for (String body : bodies) {
			// Addresses the staff account as user@server with chat type, the same form for every
			// body.
			Message m = new Message(to + "@" + AppConfig.PUSH_SERVER, Message.Type.chat);
			m.setBody(body);
			conn.sendPacket(m);
		}
		// An IQ version query is answered by the server itself; the answer comes back after the
		// earlier messages on this stream were processed, so they have been routed or stored by
		// then.
		IQ ping = new IQ() {
			public String getChildElementXML() {
				return "<query xmlns='jabber:iq:version'/>";
			}
		};
		ping.setTo(AppConfig.PUSH_SERVER);
		PacketCollector answer = conn.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
		conn.sendPacket(ping);
		// Waits at most 5 s for the answer and goes on regardless if none comes.
		answer.nextResult(5000);
		conn.disconnect();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Notification notification(int id) {
		return shadowOf(notifications()).getNotification(id);
	}

	private static String target(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	private static String text(Notification n) {
		return shadowOf(n).getContentText().toString();
	}

	/** Waits for notification id to show something that it did not show before. */
	private static Notification waitForNotification(int id, Notification before) {
		// Compares by reference, so a reposted notification with the same id counts as new; a null
		// before accepts any notification.
		waitFor(() -> notification(id) != null && notification(id) != before);
		return notification(id);
	}

	@Before
	public void shortReplies() {
		// Limits each Smack request wait to one second for the service and for the test
		// connections.
		SmackConfiguration.setPacketReplyTimeout(1000);
	}

	@After
	public void stopPush() {
		if (push != null) push.destroy();
	}

	private MainActivity loginAndStartPush(String username) {
		MainActivity main = login(username, "123456");
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushService.class.getName(), start.getComponent().getClassName());
		// The login asked for PushService to be started; Robolectric does not run it, so the test
		// builds it from that intent and runs create and startCommand.
		push = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
		return main;
	}

	@Test
	public void offlineMessagesArriveAtLoginAndLiveOnesWhileLoggedIn() throws Exception {
		// Bodies that start like sys_/custom_ but lack the underscore are skipped, not the end of the offline messages.
		send("shop1", "system", "customer", "sys_M002_店铺盘点通知_今晚八点", "custom_2024-05-20 10:00_李娜取消了上门收衣", "deal", "请尽快联系客户");
		loginAndStartPush("shop1");

		// The sys_ body shows under id 100, with the text after the second underscore kept whole,
		// underscores included.
		Notification sys = waitForNotification(100, null);
		assertEquals("店铺盘点通知_今晚八点", text(sys));
		assertEquals(MsgSysListActivity.class.getName(), target(sys));
		assertTrue(new PushFunction(RuntimeEnvironment.getApplication()).getSysList().containsKey("M002"));
		// The service also stores the latest system message id under sid in the noti preferences.
		assertEquals("M002", YTools_noti("sid"));
		assertEquals(ReceiveListActivity.class.getName(), target(waitForNotification(101, null)));
		// A custom_ body becomes a cancel record split into time and content, and a notification
		// with id 104 that opens the cancel history.
		Notification cancel = waitForNotification(104, null);
		assertEquals(CancelHistroyActivity.class.getName(), target(cancel));
		List<CancelItem> records = new CancelFunction(RuntimeEnvironment.getApplication()).getList();
		assertEquals("李娜取消了上门收衣", records.get(0).getContent());
		assertEquals("2024-05-20 10:00", records.get(0).getTime());
		// A body with no known prefix is shown as-is under id 99.
		assertEquals("请尽快联系客户", text(waitForNotification(99, null)));

		// Handled offline messages are purged from the server.
		XMPPConnection check = connect("shop1", server.store().staff("shop1").xmpppwd);
		// Once the service has handled them, the server must hold no offline messages for shop1.
		assertEquals(0, new OfflineMessageManager(check).getMessageCount());
		check.disconnect();

		send("shop1", "handok");
		Notification handok = waitForNotification(102, null);
		assertEquals(HistoryActivity.class.getName(), target(handok));
		// Sent live, the bare custom body gives notification 103, not a skipped message.
		send("shop1", "custom");
		assertEquals(VisitTaskActivity.class.getName(), target(waitForNotification(103, null)));
		Notification plain = notification(99);
		send("shop1", "refuse");
		// refuse reuses id 99 with fixed text, so the wait needs the earlier plain notification to
		// tell the new one from the old.
		assertEquals("对方已拒绝收衣", text(waitForNotification(99, plain)));
	}

	private static String YTools_noti(String key) {
		// Reads a key from the noti preferences, with an empty string when the key is absent.
		return RuntimeEnvironment.getApplication().getSharedPreferences("noti", Context.MODE_PRIVATE).getString(key, "");
	}

	@Test
	public void mainScreenShowsTheLatestSystemMessageUntilItIsOpened() throws Exception {
		MainActivity main = loginAndStartPush("shop1");
		View banner = main.findViewById(R.id.ll_main_msgtext);
		assertEquals(View.GONE, banner.getVisibility());

		send("shop1", "sys_M003_新版收衣流程说明");
		waitFor(() -> "M003".equals(YTools_noti("sid")));
		// The banner is read when MainActivity is set up, so a new activity is built to see the
		// stored message.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		banner = main.findViewById(R.id.ll_main_msgtext);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("新版收衣流程说明", ((TextView) main.findViewById(R.id.txt_main_msgtext)).getText().toString());
		// Tapping the banner hides it and opens the detail for the stored id M003.
		banner.performClick();
		assertEquals(View.GONE, banner.getVisibility());
		Intent detail = nextStarted(main);
		assertEquals("M003", detail.getStringExtra("id"));
		open(MsgSysDetailActivity.class, detail);
		// After the detail has been opened, a newly built main screen no longer shows the banner.
		assertEquals(View.GONE, Robolectric.buildActivity(MainActivity.class).setup().get()
				.findViewById(R.id.ll_main_msgtext).getVisibility());
	}

	@Test
	public void destroyedServiceIsStartedAgainWithTheStoredAccount() throws Exception {
		// An earlier login of the same user stored an XMPP password that has changed since.
		RuntimeEnvironment.getApplication().getSharedPreferences("push", Context.MODE_PRIVATE).edit()
				.putString("username", "shop1").putString("password", "old-pass").commit();
		send("shop1", "deal");
		loginAndStartPush("shop1");
		// The deal notification shows the service got connected although the stored password is
		// stale.
		waitForNotification(101, null);
		push.destroy();
		// Cleared so the @After method does not destroy the service a second time.
		push = null;
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Destroying the service left an alarm whose PendingIntent targets RestartReceiver.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		PendingIntent restart = alarm.operation;
		assertEquals(RestartReceiver.class.getName(), shadowOf(restart).getSavedIntent().getComponent().getClassName());
		restart.send();
		Intent again = nextStartedService();
		assertEquals(PushService.class.getName(), again.getComponent().getClassName());
		assertEquals("shop1", again.getStringExtra("username"));
		// The restarted service gets shop1 with the backend's current XMPP password, not the stale
		// one stored before login.
		assertEquals(server.store().staff("shop1").xmpppwd, again.getStringExtra("password"));
	}

	private static Intent nextStartedService() {
		Intent[] next = new Intent[1];
		// Polls until a started-service intent is queued; the one-element array lets the lambda
		// store what it found.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
		return next[0];
	}
}
