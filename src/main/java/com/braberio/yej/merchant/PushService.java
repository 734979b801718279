/*
 * Keeps a long-lived Smack XMPP connection to the push server and turns incoming message bodies
 * into local notifications and records. Credentials arrive through start(...) intents and are
 * stored in the "push" preferences. xmppconnect reads them back from there, so they must be stored
 * before connecting. A connectivity receiver connects when a network is available and closes the
 * connection otherwise. On destruction, an alarm fires RestartReceiver five seconds later to start
 * the service again. The fields conn and logined change only under the service's lock, which lets
 * a close retire a connection that the worker thread is still setting up.
 */
package com.braberio.yej.merchant;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.braberio.yej.merchant.sqlite.CancelFunction;
import com.braberio.yej.merchant.sqlite.PushFunction;
import com.braberio.yej.merchant.utils.YTools;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.OfflineMessageManager;

public class PushService extends Service {
	private Context context;
	/**
	 * The connection the service currently owns. A worker thread abandons its own connection once
	 * this no longer points to it.
	 */
	private XMPPConnection conn;
	/**
	 * Set as soon as a connect attempt starts, before any connection exists, so concurrent
	 * xmppconnect calls return early. Cleared by xmppclose.
	 */
	private boolean logined = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver stays registered for the service's whole lifetime and is removed in
		// onDestroy.
		registerReceiver(mReceiver, mFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start with a null intent, or with no extras, changes nothing and keeps any existing
		// connection.
		if (intent != null) {
			if (intent.getExtras() != null) {
				final String username = intent.getExtras().getString(
						"username", "");
				final String password = intent.getExtras().getString(
						"password", "");

				SharedPreferences sh = YTools
						.getSharePreferences(context, "push");
				String lastuser = sh.getString("username", "");
				// If either the username or the password differs from the stored pair, the current
				// session is dropped before the new pair is stored. The next connect then logs in
				// as the new user instead of reusing the old session.
				if (!username.equals(lastuser) || !password.equals(sh.getString("password", ""))) {
					xmppclose();
					SharedPreferences.Editor edit = sh.edit();
					edit.putString("username", username);
					edit.putString("password", password);
					edit.commit();
				}

				// Connects only when there is no live connection. The same credentials with a
				// connected session leave it untouched.
				if (conn == null || (!conn.isConnected()))
					xmppconnect();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		// Closing before scheduling the restart keeps the old session from lingering next to the
		// one the restarted service opens.
		xmppclose();
		Calendar c = Calendar.getInstance(Locale.CHINA);
		// The alarm fires five seconds after destruction, and RTC_WAKEUP wakes the device if it is
		// asleep.
		c.add(Calendar.SECOND, 5);
		Intent intent = new Intent(this, RestartReceiver.class);
		intent.setAction("RESTART_SERVICE");
		// RestartReceiver answers with PushService.start(context), which restarts the service only
		// if credentials are stored.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
		super.onDestroy();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) PushService.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeInfo = connectivityManager
						.getActiveNetworkInfo();
				// Any available network triggers a connect. xmppconnect returns early when an
				// attempt or session already exists, so repeated broadcasts do not open duplicate
				// connections.
				if (activeInfo != null && activeInfo.isAvailable()) {
					xmppconnect();
				} else {
					xmppclose();
				}
			}
		}
	};

	/**
	 * Clearing logined and conn under the lock tells an in-flight worker that its connection is
	 * stale. After login the worker sees conn != c and disconnects itself.
	 */
	private synchronized void xmppclose() {
		logined = false;
		if (conn != null && conn.isConnected()) {
			conn.disconnect();
		}
		conn = null;
	}

	private synchronized void xmppconnect() {
		// An attempt in progress stops a second thread from starting.
		if (logined)
			return;

		if (conn != null && (conn.isConnected()) && (conn.isAuthenticated()))
			return;

		SharedPreferences sh = YTools.getSharePreferences(context, "push");
		final String username = sh.getString("username", "");
		final String password = sh.getString("password", "password");
		// With nothing to log in with, the service stays idle.
		if (username.length() == 0 || password.length() == 0)
			return;

		// Marked under the lock before the thread starts, so the next caller sees the attempt even
		// though conn is still null.
		logined = true;
		new Thread() {
			@Override
			public void run() {
				XMPPConnection c = null;
				try {
					ConnectionConfiguration connConfig = new ConnectionConfiguration(
							AppConfig.PUSH_SERVER, AppConfig.PUSH_PORT);
					// TLS is on but SASL is off, so login uses non-SASL authentication. Automatic
					// presence is off because presence is sent only after offline messages are
					// drained.
					connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
					connConfig.setSASLAuthenticationEnabled(false);
					connConfig.setCompressionEnabled(false);

					connConfig.setSendPresence(false);

					c = new XMPPConnection(connConfig);
					synchronized (PushService.this) {
						// closed, or another thread connects, before this one started
						if (!logined || conn != null)
							return;
						// Published before connecting, so a close during the slow connect and
						// login can null it and make the later check fail.
						conn = c;
					}
					c.connect();

					c.login(username, password);
					synchronized (PushService.this) {
						// closed while connecting: this connection is no longer the service's
						if (conn != c) {
							c.disconnect();
							return;
						}
					}

					// Offline messages are read before sending presence, because once the server
					// sees the client as available it delivers them as live messages instead.
					OfflineMessageManager offlineManager = new OfflineMessageManager(
							c);

					Iterator<Message> it = offlineManager.getMessages();
					while (it.hasNext()) {
						Message message = it.next();

						if (message.getBody() != null) {
							String s = message.getBody();
							if (s == null || s.length() == 0)
								continue;
							// The format is sys_<id>_<content>; "sys_42_a_b" gives id "42" and
							// content "a_b", since only the next underscore splits. The id is
							// recorded through PushFunction, and the pair overwrites the previous
							// one in the "noti" preferences.
							if (s.startsWith("sys")) {
								int p = s.indexOf("_");
								if (p > -1) {
									s = s.substring(p + 1);
									p = s.indexOf("_");
									if (p > -1) {
										String id = s.substring(0, p);
										String content = s.substring(p + 1);

										PushFunction pf = new PushFunction(
												PushService.this.context);
										pf.add(id);

										SharedPreferences sh = YTools
												.getSharePreferences(
														PushService.this.context,
														"noti");
										SharedPreferences.Editor edit = sh
												.edit();
										edit.putString("content", content);
										edit.putString("sid", id);
										edit.commit();

										NotifyCreator
												.SystemNotify(
														PushService.this.context,
														content);
									}
								} else
									continue;
							} else if (s.equals("deal")) {
								// Bodies are compared whole, so "deal" with any suffix falls
								// through to the generic branch at the end.
								NotifyCreator
										.ReceiveNotify(PushService.this.context);
							} else if (s.equals("refuse")) {
								NotifyCreator.MsgNotify(PushService.this.context,"对方已拒绝请求");
							} else if (s.equals("handok")) {
								NotifyCreator.HandOKNotify(PushService.this.context);
							} else if(s.startsWith("custom")){
								// A bare "custom" asks for a pickup, while
								// custom_<ctime>_<content> reports a cancellation.
								// "custom_1200_abc" stores content "abc" with ctime "1200"; an
								// empty part skips the store but still notifies.
								if(s.equals("custom")){
									NotifyCreator.CustomNotify(PushService.this.context);
								}else{
									int p = s.indexOf("_");
									if (p > -1) {
										s = s.substring(p + 1);
										p = s.indexOf("_");
										if (p > -1) {
											String ctime = s.substring(0, p);
											String content = s.substring(p + 1);
											if(ctime.length()>0 && content.length()>0){
												CancelFunction cf = new CancelFunction(PushService.this.context);
												cf.add(content, ctime);
											}
											NotifyCreator.HandCancelNotify(PushService.this.context);
										}
									}else{
										continue ;
									}
								}
								
							}else {
								// Any other body is shown as-is under the general-message id.
								NotifyCreator
										.MsgNotify(PushService.this.context,s);
							}
						}
					}

					// Reached only after every message has been processed. An exception earlier
					// skips this step, so the messages stay on the server for the next login.
					offlineManager.deleteMessages();

					Presence presence = new Presence(Presence.Type.available);
					c.sendPacket(presence);
					c.addConnectionListener(new ConnectionListener() {

						@Override
						public void reconnectionSuccessful() {

						}

						@Override
						public void reconnectionFailed(Exception e) {

						}

						@Override
						public void reconnectingIn(int seconds) {

						}

						@Override
						public void connectionClosedOnError(Exception e) {
							// A conflict stream error means another login with the same account
							// took over this session. The service then stays disconnected instead
							// of reconnecting.
							boolean error = ("stream:error (conflict)"
									.equals(e.getMessage()));
							if (!error) {
								try {
									xmppclose();
								} catch (Exception ex) {

								} finally {
									// Reconnects only when YTools.checkConnection(context) returns
									// true. Otherwise the connection stays closed until the next
									// start or connectivity broadcast.
									if (YTools.checkConnection(context))
										xmppconnect();
								}
							}
						}

						@Override
						public void connectionClosed() {

						}

					});

					// Live messages are parsed with the same body formats as the offline loop
					// above, so a new format has to be handled in both places.
					c.getChatManager().addChatListener(
							new ChatManagerListener() {
								@Override
								public void chatCreated(Chat chat,
										boolean locallyCreated) {
									chat.addMessageListener(new MessageListener() {
										@Override
										public void processMessage(
												org.jivesoftware.smack.Chat c,
												Message m) {

											// 需要在这里对得到消息进行处理
											String s = m.getBody();

											if (s == null || s.length() <= 0)
												return;
											if (s.startsWith("sys")) {
												int p = s.indexOf("_");
												if (p > -1) {
													s = s.substring(p + 1);
													p = s.indexOf("_");
													if (p > -1) {
														String id = s.substring(
																0, p);
														String content = s
																.substring(p + 1);
														PushFunction pf = new PushFunction(
																context);
														pf.add(id);

														SharedPreferences sh = YTools
																.getSharePreferences(
																		context,
																		"noti");
														SharedPreferences.Editor edit = sh
																.edit();
														edit.putString(
																"content",
																content);
														edit.putString("sid", id);
														edit.commit();

														NotifyCreator
																.SystemNotify(
																		context,
																		content);
													}
												}
											}else if (s.equals("deal")) {
												NotifyCreator
												.ReceiveNotify(context);
											} else if (s.equals("refuse")) {
												NotifyCreator.MsgNotify(context,"对方已拒绝收衣");
											}  else if (s.equals("handok")) {
												NotifyCreator.HandOKNotify(context);
											} else if(s.startsWith("custom")){
												if(s.equals("custom")){
													NotifyCreator.CustomNotify(context);
												}else{
													int p = s.indexOf("_");
													if (p > -1) {
														s = s.substring(p + 1);
														p = s.indexOf("_");
														if (p > -1) {
															String ctime = s.substring(0, p);
															String content = s.substring(p + 1);
															if(ctime.length()>0 && content.length()>0){
																CancelFunction cf = new CancelFunction(context);
																cf.add(content, ctime);
															}
															NotifyCreator.HandCancelNotify(context);
														}
													}
													
												}
											}else {
												NotifyCreator.MsgNotify(PushService.this.context,s);
											}

										}

									});
								}
							});
				} catch (XMPPException e) {
					e.printStackTrace();
					
					// Any failure releases the connection. If the service has already moved on,
					// only this thread's own connection is disconnected.
					closeIfCurrent(c);
				} catch (Exception e) {
					e.printStackTrace();
					
					closeIfCurrent(c);
				}
			}
		}.start();
	}

	/**
	 * Closing the owned connection also resets logined so a later attempt can run. A stale
	 * connection is only disconnected and leaves the service's state alone.
	 */
	private synchronized void closeIfCurrent(XMPPConnection c) {
		if (conn == c)
			xmppclose();
		else if (c != null)
			c.disconnect();
	}

	/**
	 * onStartCommand compares these credentials with the stored pair and reconnects when they
	 * differ.
	 */
	public static void start(Context context, String username, String password) {
		Intent ie = new Intent(context, PushService.class);
		ie.putExtra("username", username);
		ie.putExtra("password", password);
		context.startService(ie);
	}

	/**
	 * Restarts with the stored credentials, and does nothing when either one is empty.
	 */
	public static void start(Context context) {
		Intent ie = new Intent(context, PushService.class);
		SharedPreferences sh = YTools.getSharePreferences(context, "push");
		String lastuser = sh.getString("username", "");
		String lastpwd = sh.getString("password", "");
		if (lastuser.length() > 0 && lastpwd.length() > 0) {
			ie.putExtra("username", lastuser);
			ie.putExtra("password", lastpwd);
			context.startService(ie);
		}
	}
}
