/*
 * Shows one store passed in the launching Intent under "StoresInfo" (title, logo, phone, address,
 * reserve button, like/dislike counters and a favourite toggle) and fetches that store's coupons.
 * onCreate runs findView, which reads allStoresInfo, before getNetWork, which needs its branch id.
 * The coupon request reports back through the two ProtocolCoupon delegate methods, which keep the
 * sorted list or the error text in fields and post a message to handler. The handler then fills
 * the list or shows a toast. All view clicks go through the single onClick switch, while coupon
 * rows call setOnClick with their index into couponInfos.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.SQLTools;
import com.example.Tools.Tools;
import com.example.Tools.Utility;
import com.example.application.FreeApplication;
import com.example.cache.ImageLoader;
import com.example.model.AllStoresInfo;
import com.example.model.CouponInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolCoupon;
import com.example.view.CouponAdapter;
import com.example.view.MyProgressDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreInformationActivity extends Activity implements View.OnClickListener, ProtocolCoupon.ProtocolCouponDelegate, CouponAdapter.onViewListener {

	private TextView tvChan;
	/**
	 * Shown like count. It starts at a random value in findView and goes up by one on the first
	 * click of either counter, after which both counters are disabled.
	 */
	int chan = 0;
	private TextView tvPoor;
	/**
	 * Shown dislike count, handled the same way as chan.
	 */
	int poor = 0;
	private MyProgressDialog progressDialog;
	private AllStoresInfo allStoresInfo;
	private ListView listView;
	/**
	 * Coupons from the last successful reply, already sorted. It is set before handler message 0
	 * and read by setOnClick by row index.
	 */
	private ArrayList<CouponInfo> couponInfos;
	private CouponAdapter adapter;
	/**
	 * Error text from a failed reply, shown by handler message 1.
	 */
	private String errorMessage;
	private ImageView imageCollect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_store_information);
		findView();
		// Must follow findView, because allStoresInfo is only read from the Intent there. The
		// progress dialog shown in findView is cancelled by the handler when the reply arrives.
		getNetWork(allStoresInfo.getBranch_id());//查询优惠券
	}

	private void findView() {
		progressDialog = MyProgressDialog.createDialog(this);
		progressDialog.show();
		Intent intent = this.getIntent();
		allStoresInfo = (AllStoresInfo) intent.getSerializableExtra("StoresInfo");
		View view = this.findViewById(R.id.store_bar);
		TextView tv_title =(TextView) view.findViewById(R.id.tv_title);
		TextView tv_back =(TextView) view.findViewById(R.id.tv_back);
		int width = FreeApplication.getScreenWidth();
		FreeApplication.getScreenHeight();
		//设置每行只显示一行
		tv_title.setSingleLine(true);
		imageCollect =(ImageView) view.findViewById(R.id.imag_toinfo);
		imageCollect.setImageResource(R.drawable.ico_collect);
		imageCollect.setOnClickListener(this);
		// The favourite icon is hidden, though its image is still set to reflect whether the store
		// is saved for a logged-in user.
		imageCollect.setVisibility(View.GONE);
		// 判断登录
		if (!"".equals(Tools.getInstance().getUserId())) {
			// An empty user id means nobody is logged in, so the saved state is only looked up in
			// the local database for a logged-in user.
			boolean collected = SQLTools.getInstance().isItem(allStoresInfo, "branch_id",allStoresInfo.getBranch_id(),Tools.getInstance().getUserId(), SQLTools.getInstance().getDB());
			if(collected){
				imageCollect.setImageResource(R.drawable.ico_collect_pass);
			}
		}
		tv_title.setText(allStoresInfo.getBranch_desc());
		try {
			//判断字长是否超过指定长度
			if(tv_title.getText().toString().getBytes("GBK").length*26 > (width-100)){
				// Title width is estimated as GBK byte count times a pixel size per byte, so each
				// Chinese character counts twice. On a 720-pixel screen the limit is 620, and 12
				// Chinese characters give 24 × 26 = 624, which triggers the font change.
				int f = Tools.adjustFontSize(width, width);
				tv_title.setTextSize(f);
				if(tv_title.getText().toString().getBytes("GBK").length*f > (width-100)){
					// If even font size f is too wide, the left padding grows with the overflow
					// ratio. For example, 24 bytes at f = 30 on a 720 screen gives length 720, m =
					// 720 / 520 ≈ 1.38 and a padding of 69 pixels.
					int length = tv_title.getText().toString().getBytes("GBK").length*f;
					float m = (float)length/(width-200);
					//设置内边距
					tv_title.setPadding((int)(50*m), 0, 0, 0);
				}
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		ImageLoader imageLoader = new ImageLoader(this);
		ImageView logo = (ImageView) this.findViewById(R.id.image_store_logo);
		// The logo path from the store record is appended to a fixed gateway prefix.
		imageLoader.DisplayImage( "http://gateway.example/igateway" + allStoresInfo.getLogo(), logo, false, false,
				false);
		TextView tvPhone = (TextView) this.findViewById(R.id.tv_phone);
		TextView tvAddr = (TextView) this.findViewById(R.id.tv_addr);
		tvPhone.setText("电话：" + allStoresInfo.getSched_tel());
		tvAddr.setText("地址：" + allStoresInfo.getAddress());
		tvPhone.setOnClickListener(this);
		tvAddr.setOnClickListener(this);
		listView = (ListView) this.findViewById(R.id.listView1);
		// A coupon row layout is reused as a footer titled as store information, with its chevron
		// hidden and its views disabled. It is added to the list before the adapter is set.
		View footer = this.getLayoutInflater().inflate(R.layout.list_item_coupon,null);
		ImageView img = (ImageView) footer.findViewById(R.id.image);
		img.setImageResource(R.drawable.ico_coupon_store);
		TextView title = (TextView) footer.findViewById(R.id.title);
		View topView = footer.findViewById(R.id.top);
		topView.setEnabled(false);
		View itemView = footer.findViewById(R.id.itemContainer);
		title.setText("店铺信息");
		topView.setVisibility(View.VISIBLE);
		View view1 = footer.findViewById(R.id.chevron);
		view1.setVisibility(View.INVISIBLE);
		itemView.setEnabled(false);
		TextView tvReserve = (TextView) this.findViewById(R.id.tv_reserve);
		// allow_advance is compared as text, so this matches when its string form is exactly "0".
		// In that case the reserve button is disabled and given a different top icon.
		if("0".equals(allStoresInfo.getAllow_advance()+"")){
			tvReserve.setEnabled(false);
			Drawable drawable = getResources().getDrawable(R.drawable.ico_stor_phone_no); 
			// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
			// its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvReserve.setCompoundDrawables(null, drawable, null, null);
		}
		tvReserve.setOnClickListener(this);
		listView.addFooterView(footer);
		// The list itself is disabled. Coupon taps are handled by the adapter calling setOnClick.
		listView.setEnabled(false);
		adapter = new CouponAdapter(this);
		adapter.setOnClick(this);
		tv_back.setOnClickListener(this);
		imageCollect.setOnClickListener(this);
		itemView.setOnClickListener(this);
		tvChan =(TextView) this.findViewById(R.id.tv_chan);
		tvPoor =(TextView) this.findViewById(R.id.tv_poor);
		
		// The counters start at random values, chan in 40–59 and poor in 0–9, because the int
		// casts truncate.
		double random = Math.random();
		chan = (int) (40 + random*20);
		random = Math.random();
		poor = (int) (0 + random*10);
		tvChan.setText("赞("+chan+")");
		tvPoor.setText("差("+poor+")");
		tvChan.setOnClickListener(this);
		tvPoor.setOnClickListener(this);
	}

	/**
	 * 联网获取数据
	 */
	private void getNetWork(String branch_id) {
		// Builds a coupon query from the common JSON returned by Tools.getJson plus message id
		// 128012 and the branch id, then sends it. The result arrives through
		// getProtocolCouponSuccess or getProtocolCouponFailed.
		ProtocolCoupon prococol = new ProtocolCoupon();
		prococol.setDelegate(this);
		String mac = Tools.getMac("");
		prococol.setMAC(mac);
		String mark = Tools.getMarked("");
		prococol.setMarked(mark);
		JSONObject keysjs = Tools.getJson(this);

		// A JSONException here is only logged, and the request is still sent with whatever keys
		// were added.
		try {
			keysjs.put("messageid", "128012"); // 消息代码

			keysjs.put("branch_id", branch_id);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		prococol.setJsonToStr(keysjs.toString());
		new HttpsNetWork().send(prococol, 1);
	}

	/**
	 * This Handler is bound to the thread that creates the activity, so the view updates below run
	 * there whichever thread calls the delegate methods.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.cancel();
				// 发送成功
				if (couponInfos != null) {
					adapter.setList(couponInfos);
					listView.setAdapter(adapter);
					// Called after setAdapter so the adapter's rows are in place when the list is
					// measured.
					Utility.setListViewHeightBasedOnChildren(listView);
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				progressDialog.cancel();
				MyToast.ShowToast(StoreInformationActivity.this, errorMessage);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_phone:
			Tools.toTel(allStoresInfo.getSched_tel(), this);
			break;
		case R.id.tv_addr:
			Intent intent1 = new Intent(this,StoreMapActivity.class);
			intent1.putExtra("allStoresInfo",allStoresInfo);
			startActivity(intent1);
			break;
		case R.id.tv_reserve:
			// 判断登录
			if ("".endsWith(Tools.getInstance().getUserId())) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("isBack", true);
				startActivity(intent);
				return;
			}
			Intent intent = new Intent(this,ReserveActivity.class);
			intent.putExtra("StoresInfo", allStoresInfo);
			startActivity(intent);
			break;
		case R.id.tv_chan:
			// Each screen allows one vote, since both counters are disabled after the first click.
			chan++;
			tvChan.setText("赞("+chan+")");
			tvChan.setEnabled(false);
			tvPoor.setEnabled(false);
			break;
		case R.id.tv_poor:
			poor++;
			tvPoor.setText("差("+poor+")");
			tvChan.setEnabled(false);
			tvPoor.setEnabled(false);
			break;

		case R.id.imag_toinfo:
			// 判断登录
			if ("".equals(Tools.getInstance().getUserId())) {
				Intent intent2 = new Intent(this, LoginActivity.class);
				intent2.putExtra("isBack", true);
				startActivity(intent2);
				return;
			}
			// The saved state is re-read from the database on each click, then the record is
			// deleted or a one-element list is inserted, and the icon and toast follow.
			boolean collected = SQLTools.getInstance().isItem(allStoresInfo, "branch_id",allStoresInfo.getBranch_id(), Tools.getInstance().getUserId(), SQLTools.getInstance().getDB());
			if (collected) {
				MyToast.MyToast(this, "取消收藏");
				SQLTools.getInstance().delete(allStoresInfo, "branch_id", allStoresInfo.getBranch_id(), Tools.getInstance().getUserId(),SQLTools.getInstance().getDB());
				imageCollect.setImageResource(R.drawable.ico_collect);
			} else {
				ArrayList<AllStoresInfo> allStores = new ArrayList<AllStoresInfo>();
				allStores.add(allStoresInfo);
				SQLTools.getInstance().insert(allStores, Tools.getInstance().getUserId(),SQLTools.getInstance().getDB());
				imageCollect.setImageResource(R.drawable.ico_collect_pass);
				MyToast.MyToast(this, "收藏成功");
			}
			break;
		case R.id.tv_back:
			this.finish();
			break;
		}
	}

	@Override
	public void getProtocolCouponSuccess(ArrayList<CouponInfo> couponInfos) {
		// Sorting uses CouponInfo's natural order and reorders the list passed in. The field is
		// set before the message is sent, so the handler sees the new list.
		Collections.sort(couponInfos);
		this.couponInfos = couponInfos;
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getProtocolCouponFailed(String error) {
		// Stored before posting so that handler message 1 shows this text.
		this.errorMessage = error;
		handler.sendEmptyMessage(1);
	}

	/**
	 * 点击优惠券列表
	 */
	@Override
	public void setOnClick(int i, View v) {
		// Index i points into couponInfos, which matches the adapter's rows because the handler
		// gave the adapter that same list.
		CouponInfo info = couponInfos.get(i);
		Intent intent = new Intent(this, CouponItemActivity.class);
		intent.putExtra("couponInfo", info);
		startActivity(intent);
	}
}
