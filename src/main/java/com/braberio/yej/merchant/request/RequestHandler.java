/*
 * A Handler subclass whose only added member forwards the network check to YTools.checkConnection.
 */
package com.braberio.yej.merchant.request;

import android.content.Context;
import android.os.Handler;

import com.braberio.yej.merchant.utils.YTools;

/**
 * 把请求线程的结果交给UI线程
 */
public class RequestHandler extends Handler {

	public static boolean checkConnection(Context context) {
		return YTools.checkConnection(context);
	}
}
