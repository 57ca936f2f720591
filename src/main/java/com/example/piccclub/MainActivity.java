/*
 * Hosts three tabs (home, discover, my), each running its own activity, and keeps the tab icons
 * and a message-badge icon in step with the selected tab and the unread count held in Tools. On
 * start, it either initialises JPush or, once JPush reports a connection, posts a message to
 * mHandler that sets the push alias to the user id or a fixed fallback. The alias callback reposts
 * that message a minute later on result 6002. A receiver registered in onCreate and unregistered
 * in onDestroy refreshes the badge when a push-message broadcast arrives.
 */
package com.example.piccclub;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.Tools.Tools;
import com.example.activity.HomeActivity;
import com.example.activity.HomePageActivity;
import com.example.activity.MyActivity;
import com.example.activity.MyMessageActivity;
import com.example.activity.NewDiscoverActivity;
import com.example.application.FreeApplication;
import com.example.push.ExampleUtil;

import java.util.Set;

public class MainActivity extends TabActivity implements  TabHost.OnTabChangeListener
,View.OnClickListener{

	/**
	 * Tab container from TabActivity; filled in findView.
	 */
	private TabHost tabHost;
	/**
	 * The three tab icons, plus imageMS, the message-badge icon in the activity layout.
	 */
	private ImageView  imag_Homepage  ,imag_Discover ,imag_My,imag_Launch,imageMS;
	/**
	 * view1 is the "my" indicator, view4 the homepage one and view5 the discover one, so the
	 * numbers do not follow tab order.
	 */
	private View view1,view4 ,view5;
	private boolean aliaFirst = true;
	/**
	 * True only between onResume and onPause.
	 */
	public static boolean isForeground = false;
	/**
	 * Set on every onStart and cleared in onDestroy.
	 */
	public static boolean isFirst = false;
	/**
	 * The only action the receiver handles.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.piccclub.MESSAGE_RECEIVED_ACTION";
	public static String RECEIVER_MESSAGE_ACTION = "RECEIVER_MESSAGE_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * Static, so it outlives this activity: once a connected start sets it, later starts in the
	 * same process skip both JPush init and alias setting.
	 */
	public static boolean isAlia = false;
	
	MessageReceiver mMessageReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Tools.getInstance().addActivity(this);
		findView();
		registerMessageReceiver();
	}

	/**
	 * Each indicator is a separate inflation of tab_item so its icon and background can change on
	 * its own.
	 */
	private void findView() {
		tabHost = getTabHost();
		view1 = getLayoutInflater().inflate(R.layout.tab_item, null);
		view4 = getLayoutInflater().inflate(R.layout.tab_item, null);
		view5 = getLayoutInflater().inflate(R.layout.tab_item, null);

		imag_Homepage = (ImageView) view4.findViewById(R.id.imageView1);
		imag_Homepage.setImageResource(R.drawable.ico_new_picc_home);
		// Homepage is drawn selected by hand because it is the starting tab.
		view4.setBackgroundResource(R.drawable.ico_tab_sel);
		imag_Discover = (ImageView) view5.findViewById(R.id.imageView1);
		imag_Discover.setImageResource(R.drawable.ico_new_picc_fx_nom);
		imag_My = (ImageView) view1.findViewById(R.id.imageView1);
		imag_My.setImageResource(R.drawable.ico_new_picc_my_nom);

		tabHost.addTab(tabHost.newTabSpec("homepage")
				.setIndicator(view4)
				.setContent(new Intent(this, HomeActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("discover")
				.setIndicator(view5)
				.setContent(new Intent(this, NewDiscoverActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("my")
				.setIndicator(view1)
				.setContent(new Intent(this, MyActivity.class)));
		imageMS = (ImageView) findViewById(R.id.image_message);
		imageMS.setOnClickListener(this);
		tabHost.setCurrentTab(0);
		// Added after setCurrentTab(0), so the first selection is not reported to onTabChanged;
		// the initial icons set above stand in for it.
		tabHost.setOnTabChangedListener(this);
	}

	/**
	 * Sets V's height so that a view one fifth of the screen wide keeps menu_sy_sel's aspect
	 * ratio; the width is left as it is. Example: screen 1080 gives 216, and an image 72 wide and
	 * 60 high gives p = 3.0 and a height of 180.
	 */
	public void setSuitView(View V) {
		int screenw = FreeApplication.getScreenWidth();
		int ImView_W = screenw / 5;
		Drawable b = getResources().getDrawable(R.drawable.menu_sy_sel);
		int img_w = b.getIntrinsicWidth();
		double p = ImView_W * 1.0 / img_w;
		ViewGroup.LayoutParams params = V.getLayoutParams();
		params.height = (int) (b.getIntrinsicHeight() * p);
		V.setLayoutParams(params);
	}

	/**
	 * 极光推送 系统服务自启动
	 */
	    @Override
	    protected void onStart() 
	    {
			super.onStart();
			isFirst = true; 	
			boolean connection  = JPushInterface.getConnectionState(getApplicationContext());
			if (!isAlia) {
				// Not yet connected: init and leave isAlia false, so the next onStart checks
				// again.
				if (!connection) {
					JPushInterface.init(getApplicationContext());
				}else {
					isAlia = true;
					// An empty user id falls back to the fixed alias.
					if (!"".equals(Tools.getInstance().getUserId())) {
						mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,Tools.getInstance().getUserId()));
					}else {
						mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,"PICC"));
					}				
				}				
			}
			// Redrawn on every start, so count changes made while away are shown.
			if (Tools.getInstance().getMessageNum()!=0) {
				imageMS.setImageResource(R.drawable.ico_message_y);
			}else {
				imageMS.setImageResource(R.drawable.ico_message_no);
			}   
		}
	    
	    /**
	     * 推送注册别名
	     */
	    private static final int MSG_SET_ALIAS = 1001;
	    /**
	     * Alias setting goes through this handler so that the callback can delay a retry with
	     * sendMessageDelayed.
	     */
	    private final Handler mHandler = new Handler() {
	    	@Override
	    	public void handleMessage(Message msg) {
	    		super.handleMessage(msg);
	    		switch (msg.what) {
	    		case MSG_SET_ALIAS:
	    			JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj , null, callback  );
	    			break;
	    		}
	    	}
	    };

	    /**
	     * Result 0 only logs; 6002 reposts MSG_SET_ALIAS after 60,000 ms, reading the user id
	     * again at that point; other codes are dropped with no retry.
	     */
	    TagAliasCallback callback = new TagAliasCallback() {
	    	@Override
	    	public void gotResult(int arg0, String arg1, Set<String> arg2) {
	    		switch (arg0) {
	    		case 0:
	    			Log.d("设置别名", "设置别名成");
	    			break;
	    		case 6002:
	    			Log.d("设置别名", "设置别失败");	   
	    			mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS,
	    					!"".equals(Tools.getInstance().getUserId()) ? Tools.getInstance().getUserId() : "PICC"), 1000 * 60);
	    			break;
	    		default:
	    			
	    		}
	    	}
	    };
	   
	    
	    
	    @Override
	    protected void onResume() {
	        isForeground = true;
	        super.onResume();
	    }
	    @Override
	    protected void onPause() {
	        isForeground = false;
	        super.onPause();
	    }
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Raises HomePageActivity's static setBimap flag when this activity is torn down.
	        HomePageActivity.setBimap = true;
	        // Pairs with registerMessageReceiver in onCreate.
	        unregisterReceiver(mMessageReceiver);
	        isFirst = false;
	    }
	
	@Override
	public void onTabChanged(String tabId) {
		if (tabId.equals("my")) {
			imag_My.setImageResource(R.drawable.ico_new_picc_my);
			view1.setBackgroundResource(R.drawable.ico_tab_sel);
		} else {
			imag_My.setImageResource(R.drawable.ico_new_picc_my_nom);
			view1.setBackgroundResource(R.color.transparent);
		}
		if (tabId.equals("homepage")) {
			imag_Homepage.setImageResource(R.drawable.ico_new_picc_home);
			view4.setBackgroundResource(R.drawable.ico_tab_sel);
		} else {
			imag_Homepage.setImageResource(R.drawable.ico_new_picc_home_nom);
			view4.setBackgroundResource(R.color.transparent);
		}
		if (tabId.equals("discover")) {
			imag_Discover.setImageResource(R.drawable.ico_new_picc_fx);
			view5.setBackgroundResource(R.drawable.ico_tab_sel);
		} else {
			imag_Discover.setImageResource(R.drawable.ico_new_picc_fx_nom);
			view5.setBackgroundResource(R.color.transparent);
		}
	}
	/**
	 * 接收推送消息
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The badge depends only on the Tools count, not on the message or extras carried by
			// the broadcast.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
				if (Tools.getInstance().getMessageNum()!=0) {
					imageMS.setImageResource(R.drawable.ico_message_y);
				}else {
					imageMS.setImageResource(R.drawable.ico_message_no);
				}
			}
		}
	}
	
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY); 
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// Only senders holding MyMessageActivity.MESSAGE_PERMISSION reach this receiver; the high
		// priority affects ordering only for ordered broadcasts.
		registerReceiver(mMessageReceiver, filter, MyMessageActivity.MESSAGE_PERMISSION, null);
	}

	@Override
	public void onClick(View v) {
		// Opening the message screen resets the unread count to 0 and the badge to plain.
		switch (v.getId()) {
		case R.id.image_message:
			{
				Intent intent = new Intent(MainActivity.this, MyMessageActivity.class);
				startActivity(intent);
				if (Tools.getInstance().getMessageNum()!=0) {
					Tools.getInstance().setMessageNum(0);
				}
				imageMS.setImageResource(R.drawable.ico_message_no);
			}
			break;
		}
	}

}
