/*
 * Shows one coupon card from the serializable "myCardInfo" extra, with its image, current and
 * original price, validity text, use count and a link to its stores. An info icon opens a bottom
 * dialog whose share and get buttons call back into this activity. Get sends a certificate request
 * through ProtocolCertNo, and on success handler opens GiveActivity with the certificate number
 * and the card. When the "isUsed" extra is true, both the use button and the info icon are hidden.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.Tools;
import com.example.cache.ImageLoader;
import com.example.model.MyCardInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolCertNo;
import com.example.view.MyDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CardDetailActivity extends Activity implements View.OnClickListener, MyDialog.SetOnClick,  ProtocolCertNo.ProtocolCertNoDelegate {
	private String errorMessage;
	private MyDialog dialog;
	private MyCardInfo cardInfo;
	private String crertNo;
	
	/**
	 * Case 0 acts only when a non-null certificate number arrived; otherwise nothing happens and
	 * the dialog stays open. Case 1 shows errorMessage and also leaves the dialog open.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(crertNo != null) {
					Intent intent = new Intent(CardDetailActivity.this, GiveActivity.class);
					intent.putExtra("crertNo", crertNo);
					intent.putExtra("myCardInfo", cardInfo);
					
					startActivity(intent);
					dialog.dismiss();
				}
				break;
			case 1:
				MyToast.ShowToast(CardDetailActivity.this, errorMessage);
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_detail);
	
		findView();
		
		// clearAct runs before addAct, so this activity is registered after the reset rather than
		// cleared by it.
		Tools.clearAct();
		Tools.addAct(this);
	}
	
	private void findView() {
		
		Intent intent = getIntent();
		// The card must be present, because its name is read a few lines later with no null check.
		cardInfo = (MyCardInfo) intent.getSerializableExtra("myCardInfo");
		
		View titleBar = findViewById(R.id.in_detailbar);
		TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
		tvTitle.setText(cardInfo.getContent_name());
		TextView tv_back = (TextView) titleBar.findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		
		ImageView toInfo = (ImageView) titleBar.findViewById(R.id.imag_toinfo);
		toInfo.setVisibility(View.VISIBLE);
		toInfo.setImageResource(R.drawable.ico_toinfo);
		toInfo.setOnClickListener(this);
		
		Button bt_use = (Button) findViewById(R.id.bt_use);
		boolean isUsed = intent.getBooleanExtra("isUsed", false);
		if(isUsed) {
			bt_use.setVisibility(View.GONE);
			// INVISIBLE rather than GONE hides the info icon but keeps its space in the title bar.
			toInfo.setVisibility(View.INVISIBLE);
		}
		bt_use.setOnClickListener(this);
		
		ImageView iv_logo = (ImageView) findViewById(R.id.iv_logo);
		ImageLoader loader = ImageLoader.getInstance(this);
		// The image address joins a fixed gateway prefix, the card's image path and an ".hd"
		// suffix.
		String url = "http://www.gateway.example/igateway" + cardInfo.getImage_path() + ".hd";
		loader.DisplayImage(url, iv_logo, false,false, true);
		
		TextView tv_price = (TextView) findViewById(R.id.tv_price);
		// The balance gets a currency sign, red colour and 2.0 scale. The original price below has
		// no sign, uses price_org_color at 1.5 scale, and passes true as the third argument.
		String price = "￥" + Tools.getAmount1(cardInfo.getBalance());
		SpannableString spanStr = Tools.getPriceSpanStr(price,0,false,Color.RED,2.0f);
		tv_price.setText(spanStr);
		
		TextView tv_org = (TextView) findViewById(R.id.tv_org);
		price = Tools.getAmount1(cardInfo.getOrg_price());
		spanStr = Tools.getPriceSpanStr(price,0,true,getResources().getColor(R.color.price_org_color),1.5f);
		tv_org.setText(spanStr);
	
		TextView tv_explain = (TextView) findViewById(R.id.tv_explain);
		// The start-to-expiry text from getExplain goes to tv_date, while tv_explain shows the
		// card's description.
		String date = Tools.getExplain(cardInfo.getStart_date(), cardInfo.getExpire_date());
		tv_explain.setText(cardInfo.getContent_coment());
		TextView tv_date = (TextView) findViewById(R.id.tv_date);
		tv_date.setText(date);
		
		View in_stores = findViewById(R.id.in_stores);
		TextView storesTitle = (TextView) in_stores.findViewById(R.id.title);
		ImageView storesImage = (ImageView) in_stores.findViewById(R.id.image);
		storesImage.setImageResource(R.drawable.ico_store);
		storesTitle.setText("适用门店");
		
		View in_refund = findViewById(R.id.in_refund);
		TextView refundTitle = (TextView) in_refund.findViewById(R.id.title);
		refundTitle.setText("可使用次数：" + cardInfo.getLimit_count());
		ImageView refundImage = (ImageView) in_refund.findViewById(R.id.image);
		refundImage.setImageResource(R.drawable.ico_use_num);
		View chevron = in_refund.findViewById(R.id.chevron);
		chevron.setVisibility(View.INVISIBLE);
		// The use-count row is for display only: it is disabled with its chevron hidden, and
		// onClick has no case for it.
		in_refund.setEnabled(false);
		
		// Built once here and reused for every tap on the info icon. It appears at the bottom with
		// the mystyle animation.
		dialog = new MyDialog(this,R.style.myDialogTheme);
		dialog.setOnclick(this);
		Window window = dialog.getWindow();  
		window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置  
		window.setWindowAnimations(R.style.mystyle);  //添加动画 
		
		in_stores.setOnClickListener(this);
		in_refund.setOnClickListener(this);
		
	}
	
	/**
	 * 获取网络接口获取领取优惠券证书 
	 */
	private void getNetWorkCert() {
		// The MAC and marked values are set on the protocol object, separate from the JSON body.
		// The body starts from Tools.getJson(this) and then gets the message id, user type, user
		// id and certificate type.
		ProtocolCertNo protocolCertNo = new ProtocolCertNo().setDelegate(this);
		protocolCertNo.setMAC(Tools.getMac(""));
		protocolCertNo.setMarked(Tools.getMarked(Tools.getInstance().getUserId()));
		JSONObject json = Tools.getJson(this);
		try {
			json.put("messageid", "102001");
			json.put("user_type", 2);
			json.put("user_id", Tools.getInstance().getUserId());
			json.put("cert_type", "1003");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolCertNo.setJsonToStr(json.toString());
		
		HttpsNetWork network = new HttpsNetWork();
		// Sent with send rather than the sendRestful used by the car screens. The reply returns
		// through getProtocolCertNoSuccess or getProtocolCertNoFailed.
		network.send(protocolCertNo, 1);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.imag_toinfo:
			dialog.show();
			break;
		case R.id.in_stores:
			Intent intent = new Intent(this, StoresActivity.class);
			intent.putExtra("content_id", cardInfo.getContent_id());
			startActivity(intent);
			break;
		case R.id.bt_use:
			Intent intent1 = new Intent(this, UseCouponActivity.class);
			intent1.putExtra("myCardInfo", cardInfo);
			startActivity(intent1);
			
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void getOnclickShore() {
		// Sharing closes the dialog at once, while the get path keeps it open until a certificate
		// number arrives.
		Tools.sharApp(this, "人保之友俱乐部", cardInfo.getContent_name(), cardInfo.getContent_coment());
		dialog.dismiss();
	}
	
	@Override
	public void getOnclickGet() {
		getNetWorkCert();
	}
	
	@Override
	public void getOnclickDel() {
		
	}
	
	@Override
	public void getProtocolCertNoSuccess(String certno) {
		// The number is stored before posting, so handler case 0 reads it on the main thread.
		this.crertNo = certno;
		handler.sendEmptyMessage(0);
	}
	
	@Override
	public void getProtocolCertNoFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
		
	}
	
}
