/*
 * Sends error and debug messages to the Android log under the shared tag FloatWindow.
 */
package cn.ixtanix.ticketbusiness.common.floatwindow;

import android.util.Log;

class LogUtil {
	private static final String TAG = "FloatWindow";

	static void e(String text) {
		Log.e(TAG, text);
	}

	static void d(String text) {
		Log.d(TAG, text);
	}
}
