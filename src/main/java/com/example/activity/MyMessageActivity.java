/*
 * Shows the current user's stored messages in reverse of stored order and adds pushed messages as
 * they arrive. The broadcast receiver is registered in onCreate and unregistered in onDestroy.
 * Each onResume rebuilds the title bar, the clear dialog and the adapter, then reloads the stored
 * rows through refreshView. Both the reload and the receiver parse JSON into arrayList via
 * setValue, and the display order is kept by reversing the list around each append. The clear
 * button asks through ClearDialog, whose first button deletes the stored rows.
 */
package com.example.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.Tools.SQLTools;
import com.example.Tools.Tools;
import com.example.Tools.UpdataDialog;
import com.example.model.OfflineMessage;
import com.example.model.PushMessage;
import com.example.piccclub.MainActivity;
import com.example.piccclub.R;
import com.example.view.ClearDialog;
import com.example.view.MessageAdapter;
import com.example.view.MyProgressDialog;
import com.example.view.XListView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyMessageActivity extends Activity implements
		View.OnClickListener, UpdataDialog.setOnClick, AdapterView.OnItemClickListener, ClearDialog.setOnClick {
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.piccclub.MESSAGE_RECEIVED_ACTION";// 接受推送消息广播
	// Only senders holding this signature permission (this app) reach the app's message receivers.
	public static final String MESSAGE_PERMISSION = "com.example.piccclub.permission.MESSAGE";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static String RECEIVER_MESSAGE_ACTION = "RECEIVER_MESSAGE_ACTION";
	private MessageReceiver mMessageReceiver;// 广播
	private SQLTools sqlTools;
	private XListView listView;
	private ClearDialog tsDialog;
	/**
	 * Used only to delay the end of the delete progress dialog.
	 */
	private Handler quitHandler = new Handler();
	private ArrayList<PushMessage> arrayList = new ArrayList<PushMessage>();
	private MessageAdapter adapter;
	private SQLiteDatabase creatSql;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		registerMessageReceiver();
	}
	@Override
	protected void onResume() {
		super.onResume();
		findView();
	}
	private void findView() {
		View titleBar = findViewById(R.id.in_messagebar);
		TextView tv_title = (TextView) titleBar.findViewById(R.id.tv_title);
		View bt_back = titleBar.findViewById(R.id.tv_back);
		TextView bt_clear = (TextView) titleBar.findViewById(R.id.tv_login);
		bt_back.setOnClickListener(this);
		tv_title.setText("消息");

		tsDialog = new ClearDialog(this);
		tsDialog.setOnclick(this);
		listView = (XListView) findViewById(R.id.xListView1);
		listView.setPullRefreshEnable(false);
		listView.setOnItemClickListener(this);
		adapter = new MessageAdapter(this);
		listView.setAdapter(adapter);
		sqlTools = SQLTools.getInstance();
		creatSql = SQLTools.getInstance().getDB();
		refreshView(creatSql);

		bt_clear.setText("清除");
		bt_clear.setVisibility(View.VISIBLE);
		bt_clear.setOnClickListener(this);
	}

	/**
	 * Refills arrayList from the database by passing each OfflineMessage row's value through
	 * setValue, so a row that is not a JSON object is skipped. The list is then reversed, so rows
	 * A, B, C returned by select appear as C, B, A.
	 */
	public void refreshView(SQLiteDatabase creatSql) {
		arrayList.clear();
		try {
			ArrayList<OfflineMessage> select = sqlTools.select(
					OfflineMessage.class, Tools.getInstance().getUserId(), creatSql);
			if (select != null) {
				for (int i = 0; i < select.size(); i++) {
					OfflineMessage offlineMessage = select.get(i);
					setValue(offlineMessage.getValue());
				}
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// If the query throws, arrayList stays empty and the adapter is given an empty list.
		Collections.reverse(arrayList);
		adapter.setList(arrayList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Parses one message as a JSON object and appends it. Absent keys leave that field unset, a
	 * null value is ignored, and anything but a JSON object is logged and skipped.
	 */
	public void setValue(String value) {
		if (value != null) {
			JSONTokener jsonTokener = new JSONTokener(value);
			try {
				JSONObject _jsonRoot = new JSONObject(jsonTokener);
				PushMessage pushMessage = new PushMessage();
				if (_jsonRoot.has("content")) {
					pushMessage.setContent(_jsonRoot.getString("content"));
				}
				if (_jsonRoot.has("img")) {
					pushMessage.setImg(_jsonRoot.getString("img"));
				}
				if (_jsonRoot.has("title")) {
					pushMessage.setTitle(_jsonRoot.getString("title"));
				}
				if (_jsonRoot.has("type_id")) {
					pushMessage.setType_id(_jsonRoot.getString("type_id"));
				}
				arrayList.add(pushMessage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// receives pushed messages while the user is logged in
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				// Messages are ignored while the user id is empty.
				if (!"".equals(Tools.getInstance().getUserId())) {
					String messge = intent.getStringExtra(KEY_MESSAGE);
					// The list is in display order; reversing it puts it back in append order so
					// that setValue adds the new message at the end, and the handler reverses it
					// again. Example: shown [C, B, A], reversed [A, B, C], append D gives [A, B,
					// C, D], and the handler shows [D, C, B, A].
					Collections.reverse(arrayList);
					setValue(messge);
					// The display update is posted rather than done here; until the handler runs,
					// arrayList stays in append order.
					handler.sendEmptyMessage(0);
					// Resets the stored message count to zero.
					Tools.getInstance().setMessageNum(0);
				}
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Collections.reverse(arrayList);
				adapter.setList(arrayList);
				adapter.notifyDataSetChanged();
				break;
			}
		}

	};

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only affects ordered broadcasts, where it lets this receiver run before
		// lower-priority ones.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter, MESSAGE_PERMISSION, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mMessageReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back: {
			// When the screen was opened with the "isMessgae" extra set and MainActivity.isFirst
			// is false, MainActivity is started before finishing; otherwise the screen just
			// closes.
			boolean fromMessage = getIntent().getBooleanExtra("isMessgae", false);
			if (fromMessage) {
				if (MainActivity.isFirst) {
					finish();
				} else {
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				finish();
			}
		}
			break;
		case R.id.tv_login:
			// The confirm dialog opens only when the user id is non-empty and the list is
			// non-empty.
			if (!"".equals(Tools.getInstance().getUserId())) {
				if(arrayList.size() > 0){
					tsDialog.show();
				}
			}
			break;
		}
	}

	@Override
	public void setOnBt1() {
		tsDialog.dismiss();
		final MyProgressDialog progressDialog = MyProgressDialog.createDialog(this);
		progressDialog.setMessage("删除中...");
		progressDialog.show();
		// Rows are deleted at once, but the progress dialog stays for 2000 ms regardless. After
		// that the in-memory list is cleared and the adapter is notified.
		sqlTools.clearTab(OfflineMessage.class, creatSql, Tools.getInstance().getUserId());
		quitHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				progressDialog.cancel();
				arrayList.clear();
				adapter.notifyDataSetChanged();
			}
		}, 2000);
	}

	@Override
	public void setOnBt2() {
		tsDialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(position > 0){
			// Position 0 is skipped; position 1 maps to arrayList index 0.
			PushMessage pushMessage = arrayList.get(position - 1);
			// Only this type_id opens a screen: it starts MyCardActivity with the "title_name"
			// extra, which that screen shows as its title.
			if("1004".equals(pushMessage.getType_id())){
				Intent intent=new Intent(this,MyCardActivity.class);
				intent.putExtra("title_name", "优惠券");
				startActivity(intent);	
			}
		}
	}
}
