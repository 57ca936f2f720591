/*
 * Forwards to android Log at error and info levels, dropping any call whose tag or message is
 * null.
 */
package com.example.Tools;

import android.util.Log;

public class MyLog {

	public static void e(String LogTag, String LogMessage) {
		if (LogTag != null && LogMessage != null) {
			Log.e(LogTag, LogMessage);
		}
	}

	public static void i(String LogTag, String LogMessage) {
		if (LogTag != null && LogMessage != null) {
			Log.i(LogTag, LogMessage);
		}
	}
}
