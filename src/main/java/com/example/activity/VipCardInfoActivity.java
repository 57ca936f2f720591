/*
 * Detail screen for the card passed as "myCardInfo". It fills in the title, name, description,
 * validity text and image, and shows the balance stored on the card. When is_balance is non-zero,
 * findView also sends a ProtocolBalance request. Its success replaces the shown balance through
 * the handler, and its failure shows the error. The stores row opens StoresActivity with the
 * content_id, the use button opens UseCouponActivity with the whole card, and the balance row
 * opens BalanceActivity with the balance text minus its currency sign.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.Tools;
import com.example.application.FreeApplication;
import com.example.cache.ImageLoader;
import com.example.model.MyCardInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolBalance;
import com.example.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡详情页面
 * 
 * 
 */
public class VipCardInfoActivity extends Activity implements View.OnClickListener,ProtocolBalance.ProtocolBalanceDelegate {
    //Card对象
	private MyCardInfo myCardInfo;
	//返回的错误信息
	private String errorMessage;
	//Dialog
	private MyProgressDialog  progressDialog;
    //余额
	private Double balance=0.0;
    //余额 
	private TextView tvNum;
	
	/**
	 * Message 0 rewrites tvNum with the queried balance, and message 1 shows the error text. Both
	 * close the dialog opened in getNetWork.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.cancel();
				//当前余额
				tvNum.setText("￥"+Tools.getAmountD(balance));
				break;
			case 1:
				progressDialog.cancel();
				MyToast.ShowToast(VipCardInfoActivity.this, errorMessage);
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_info);
		//查找控件
		findView();
	}
	private void findView() {
		//dialog
		progressDialog = MyProgressDialog.createDialog(this);
		//卡对象
		myCardInfo = (MyCardInfo) getIntent().getSerializableExtra("myCardInfo");
		//标题栏
		View findView = findViewById(R.id.in_vipcard);
		TextView tvTitle = (TextView) findView.findViewById(R.id.tv_title);
		// 卡名称
		tvTitle.setText(myCardInfo.getContent_name());
		TextView tvBack = (TextView) findView.findViewById(R.id.tv_back);
		//返回键
		tvBack.setOnClickListener(this);
		//卡名称
		TextView cardName = (TextView) findViewById(R.id.tv_cardname);
		//卡图标
		ImageView vipLogo = (ImageView) findViewById(R.id.image_vip);
		//网络请求卡图片
		ImageLoader imageLoader=new ImageLoader(VipCardInfoActivity.this);
		// The card image address is the base path plus the card's image path with an ".hd" suffix.
		imageLoader.DisplayImage("http://www.pay-gateway.example/igateway"+myCardInfo.getImage_path() + ".hd", vipLogo,false,false,true);
		// 卡名称布局
		LinearLayout textLayout = (LinearLayout) findViewById(R.id.textName_layout);
		// The name layout is resized from the screen width and height held by FreeApplication.
		Tools.changeViewSize(textLayout, FreeApplication.getScreenWidth(),FreeApplication.getScreenHeight());
		//卡名称
		cardName.setText(myCardInfo.getContent_name());
		//卡描述
		TextView tvCom = (TextView) findViewById(R.id.tv_com);
		tvCom.setText(myCardInfo.getContent_coment());
		//卡到期时间
		TextView tvVaild = (TextView) findViewById(R.id.tv_vaild);
		vaild(myCardInfo, tvVaild);
		//适用门店
		View findStores = findViewById(R.id.in_stores);
		TextView tvName = (TextView) findStores.findViewById(R.id.title);
		tvName.setText("查看店铺");
		ImageView image = (ImageView) findStores.findViewById(R.id.image);
		image.setImageResource(R.drawable.ico_store);
		//使用卡
		Button btUseVip = (Button) findViewById(R.id.bt_usevip);
		//储值卡余额
		View findBalance =  findViewById(R.id.in_balance);
		TextView tvBalance = (TextView) findBalance.findViewById(R.id.title);
		tvBalance.setText("储值卡余额");
	    tvNum=(TextView)findBalance.findViewById(R.id.itemCount);
		tvNum.setVisibility(View.VISIBLE);
		//传值当前余额
		tvNum.setText("￥"+Tools.getAmount1(myCardInfo.getBalance()));
		//是否可以查询余额
        if(myCardInfo.getIs_balance()==0){
        	findBalance.setVisibility(View.GONE);
        }else{
        	getNetWork(myCardInfo.getSys_no());
        }		
		ImageView image1 = (ImageView) findBalance.findViewById(R.id.image);
		image1.setImageResource(R.drawable.ico_money);
		btUseVip.setOnClickListener(this);
		findStores.setOnClickListener(this);
		findBalance.setOnClickListener(this);
		
	}
	
	/**
	 * 
	 * 余额查询请求
	 * 
	 */
	private void getNetWork(String sys_no) {
		progressDialog.show();
		ProtocolBalance protocolBalance=new ProtocolBalance();
		protocolBalance.setDelegate(this);
		// The MAC is empty and the marker is the raw user id, while the other screens pass these
		// through Tools.getMac and Tools.getMarked.
		protocolBalance.setMAC("");
		protocolBalance.setMarked(Tools.getInstance().getUserId());
		JSONObject json=Tools.getJson(this);
		try {
			json.put("messageid", "118200");
			json.put("sys_no",sys_no);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolBalance.setJsonToStr(json.toString());
		HttpsNetWork httpNetWork=new HttpsNetWork();
		httpNetWork.send(protocolBalance, 1);
	}
	
	//查看卡的有效期
	private void vaild(MyCardInfo myCardInfo,TextView tvVaild) {
		String start_date = myCardInfo.getStart_date();
		String expire_date = myCardInfo.getExpire_date();
		// Tools.getExplain turns the start and expiry dates into the text shown as the validity.
		String calculationTime = Tools.getExplain(start_date, expire_date);
		tvVaild.setText(calculationTime);
	}
	
	/**
	 * 监听事件
	 */
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//查看店铺
		case R.id.in_stores:
			Intent intent = new Intent(VipCardInfoActivity.this, StoresActivity.class);
			//传值
			intent.putExtra("content_id", myCardInfo.getContent_id());
			startActivity(intent);
			break;
		//使用优惠券
		case R.id.bt_usevip:
			Intent intent1 = new Intent(VipCardInfoActivity.this,UseCouponActivity.class);
			//传值传对象
			intent1.putExtra("myCardInfo", myCardInfo);
			startActivity(intent1);
			break;
		//储值卡余额
		case R.id.in_balance:
			Intent intent2 = new Intent(VipCardInfoActivity.this,BalanceActivity.class);
			String balance = tvNum.getText().toString();
			// substring(1) drops the leading ￥ that every setText on tvNum adds; for example,
			// "￥12.50" passes "12.50". A row hidden with GONE receives no clicks, so this branch
			// runs only when balances are queryable.
			String substring = balance.substring(1);
			intent2.putExtra("balance", substring);
			startActivity(intent2);
			break;
		//返回键
		case R.id.tv_back:
			finish();
			break;
		}
	}
	
	/**
	 * 余额查询请求成功回调
	 */
	@Override
	public void getProtocolBalanceSuccess(Double balance) {
		// The balance is stored before message 0 is posted, so the handler displays the new value.
		this.balance=balance;
		handler.sendEmptyMessage(0);
	}
	/**
	 * 余额查询请求失败回调
	 */
	@Override
	public void getProtocolBalanceFailed(String errorMessage) {
		this.errorMessage=errorMessage;
		handler.sendEmptyMessage(1);
	}
	
}
