/*
 * Answers the alarm PushService schedules in onDestroy by starting the service again with the
 * stored credentials.
 */
package com.braberio.yej.merchant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestartReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		PushService.start(context);
	}
}
