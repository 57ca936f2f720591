// Stand-in for the JPush push service: no connection is made and no push ever arrives by itself.
// init records that the service was started, getConnectionState reports it, setAliasAndTags
// answers 0 (done) at once. The constants are the broadcast names and extras a push receiver reads.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static volatile boolean started;

	/** The stand-in writes no log, so there is nothing to switch. */
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		started = true;
	}

	public static boolean getConnectionState(Context context) {
		return started;
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}
}
