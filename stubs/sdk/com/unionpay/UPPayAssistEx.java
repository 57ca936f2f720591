// Stand-in for the UnionPay payment plugin (billing). No money moves and no plugin is installed.
// startPay says the plugin is present and started, then hands the calling activity the result the
// way the plugin does, through onActivityResult with the extra "pay_result": always "fail"
// (not paid).
// Only tests may set paidForTests (main code never does); then the answer is "success".
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UPPayAssistEx {

	/** Test hook: only code among the tests may set this. */
	public static volatile boolean paidForTests = false;

	/** startPay's answer: the plugin is present and the payment was started. */
	private static final int PLUGIN_VALID = 0;
	/** Request code of the result; the app does not look at it. */
	private static final int REQUEST_CODE = 10;

	public static int startPay(Context context, String spId, String sysProvider, String payInfo,
			String mode) {
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			final Intent data = new Intent().putExtra("pay_result", paidForTests ? "success" : "fail");
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					deliver(activity, data);
				}
			});
		}
		return PLUGIN_VALID;
	}

	/** The plugin counts as installed already. */
	public static boolean installUPPayPlugin(Context context) {
		return true;
	}

	private static void deliver(Activity activity, Intent data) {
		if (activity.isFinishing() || activity.isDestroyed()) {
			return;
		}
		try {
			Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class,
					int.class, Intent.class);
			onResult.setAccessible(true);
			onResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
