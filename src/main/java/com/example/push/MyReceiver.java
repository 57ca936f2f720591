package com.example.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.example.Tools.SQLTools;
import com.example.Tools.Tools;
import com.example.activity.MyMessageActivity;
import com.example.model.OfflineMessage;
import com.example.piccclub.MainActivity;

import java.util.ArrayList;

/**
 * Receives the push service's broadcasts (declared in the manifest). A custom message is stored
 * for the current user, counted as unread and passed on to the open screens; a tapped
 * notification opens the message box.
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
			String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
			Tools tools = Tools.getInstance(context);
			OfflineMessage offlineMessage = new OfflineMessage();
			offlineMessage.setValue(message);
			ArrayList<OfflineMessage> list = new ArrayList<OfflineMessage>();
			list.add(offlineMessage);
			SQLTools.getInstance().insert(list, tools.getUserId(), SQLTools.getInstance().getDB());
			tools.setMessageNum(tools.getMessageNum() + 1);
			Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra(MainActivity.KEY_MESSAGE, message);
			msgIntent.putExtra(MainActivity.KEY_EXTRAS, extras);
			context.sendBroadcast(msgIntent);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent box = new Intent(context, MyMessageActivity.class);
			box.putExtra("isMessgae", true);
			box.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(box);
		}
	}
}
