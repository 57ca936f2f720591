/*
 * Shows one coupon passed in the launching intent as a serializable couponInfo extra; findView
 * fills in the title, image, price, original price, validity and description from it. The buy
 * button opens login when no user id is stored, the order screen when the sale amount is positive,
 * and otherwise sends a free-download request through HttpsNetWork. The ProtocolFreeDown callbacks
 * store a message in result and post message 0, which closes the progress dialog and toasts that
 * message. Two further rows open the store list and the image-detail screen for the same coupon.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.Tools;
import com.example.application.FreeApplication;
import com.example.cache.ImageLoader;
import com.example.model.CouponInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolFreeDown;
import com.example.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/*消费券详情*/
public class CouponItemActivity extends Activity implements View.OnClickListener,ProtocolFreeDown.ProtocolFreeDownDelegate{

	/**
	 * Read from the intent in findView and used by every click branch, so the extra must be
	 * present when the activity starts.
	 */
	private CouponInfo couponInfo;
	private MyProgressDialog progressDialog;
	private String result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_item);
		findView();
	}

	private void findView() {
		progressDialog = MyProgressDialog.createDialog(this);
		Intent intent = getIntent();
		
		ImageLoader imageLoader = new ImageLoader(this);
		couponInfo =(CouponInfo) intent.getSerializableExtra("couponInfo");
		View couponBar = findViewById(R.id.in_couponitembar);
		TextView tvContent = (TextView) couponBar.findViewById(R.id.tv_title);
		tvContent.setText(couponInfo.getContent_name());
		View btBack = couponBar.findViewById(R.id.tv_back);
		btBack.setOnClickListener(this);
		
		// The title is narrowed to the screen width minus 200 pixels, for example 880 on a
		// 1080-wide screen.
		int screenWidth = FreeApplication.getScreenWidth();
		ViewGroup.LayoutParams layouParams = tvContent.getLayoutParams();
		layouParams.width = screenWidth-200;
		tvContent.setLayoutParams(layouParams);
		
		View inStores = findViewById(R.id.in_stores);
		TextView storeTitle = (TextView) inStores.findViewById(R.id.title);
		storeTitle.setText("适用门店");
		ImageView setImage = (ImageView) inStores.findViewById(R.id.image);
		setImage.setImageResource(R.drawable.ico_store);
		inStores.setOnClickListener(this);
		
		ImageView ivLogo = (ImageView) findViewById(R.id.iv_logo);
		// The image URL is a fixed prefix, the coupon's image path and a .hd suffix; the loader
		// fills ivLogo with it.
		String imageUrl = "http://www.imagehost.example/igateway"+couponInfo.getImage_path()+".hd";
		imageLoader.DisplayImage(imageUrl, ivLogo, false, false, true);
		TextView tvPric = (TextView) findViewById(R.id.tv_price);
		TextView tvOrg = (TextView) findViewById(R.id.tv_org);
		Button btBuy = (Button) findViewById(R.id.bt_buy);
		TextView tvExplain = (TextView) findViewById(R.id.tv_explain);
		
		TextView tvTime = (TextView) findViewById(R.id.tv_date);
		// Validity is shown only when an expire time exists. Type 00 passes the start and expire
		// times to Tools.getExplain, and any other type shows the expire time as a day count, so
		// 30 becomes 30天.
		if(couponInfo.getExpire_time()!=null){
			if("00".equals(couponInfo.getExpire_date_type())){
				tvTime.setText(Tools.getExplain(couponInfo.getStart_time(), couponInfo.getExpire_time()));
			}else {
				tvTime.setText(couponInfo.getExpire_time()+"天");
			}
		}
		
		View layoutDown = findViewById(R.id.layout_down);
		View layoutTKTS = findViewById(R.id.layout_tkts);
		TextView tvUseTitle = (TextView) findViewById(R.id.tv_use_title_text);
		
		View inDetail = findViewById(R.id.in_image_detail);
		TextView titleText = (TextView) inDetail.findViewById(R.id.title);
		titleText.setText("图文详情");
		ImageView imageImageView = (ImageView) inDetail.findViewById(R.id.image);
		imageImageView.setImageResource(R.drawable.ico_image_detail);
		inDetail.setOnClickListener(this);
		
		// Content type N004 hides the download and tkts blocks, relabels the usage title and makes
		// the image-detail row visible. Other types keep the layout's own visibility for those
		// views.
		if(couponInfo.getContent_type().equals("N004")){
			layoutDown.setVisibility(View.GONE);
			layoutTKTS.setVisibility(View.GONE);
			tvUseTitle.setText("  活动说明");
			inDetail.setVisibility(View.VISIBLE);
		}
		
		// The sale price gets a ￥ prefix and is drawn in red with factor 2. The original price
		// below uses the same helper with the flag set, the resource price colour and factor 1.5.
		String salePrice = "￥"+Tools.getAmount1(couponInfo.getSale_amt());
		SpannableString spanStrPrice = Tools.getPriceSpanStr(salePrice, 0, false,
				Color.RED, 2);
		
		tvPric.setText(spanStrPrice);
		String orgPrice = Tools.getAmount1(couponInfo.getOrg_price());
		SpannableString spanStrOr = Tools.getPriceSpanStr(orgPrice, 0, true, getResources().getColor(R.color.price_org_color), 1.5f);
		tvOrg.setText(spanStrOr);
		
		// Falls back to the coupon name when there is no comment text.
		if(couponInfo.getContent_coment()!=null){
			tvExplain.setText(couponInfo.getContent_coment());
		}else {
			tvExplain.setText(couponInfo.getContent_name());
		}
		
		// A zero sale amount relabels the button; onClick applies an amount test to choose between
		// ordering and downloading.
		if(couponInfo.getSale_amt()==0){
			btBuy.setText("免费下载");
		}
		btBuy.setOnClickListener(this);
	
	}
	
	//免费领取消费券
	private void getNetWork(){
		// The dialog is shown before sending and is cancelled by the handler when either callback
		// posts message 0.
		progressDialog.setMessage("下载中...");
		progressDialog.show();
		
		ProtocolFreeDown freeDown = new ProtocolFreeDown().setDelegate(this);
		freeDown.setMAC(Tools.getMac(""));
		freeDown.setMarked(Tools.getMarked(Tools.getInstance().getUserId()));
		JSONObject json = Tools.getJson(this);
		try {
			// Only the user id and the coupon's content id are added here; the rest of the payload
			// comes from Tools.getJson.
			json.put("messageid", "103010");
			json.put("user_id", Tools.getInstance().getUserId());
			json.put("content_id", couponInfo.getContent_id());
		} catch (JSONException e) {
				e.printStackTrace();
		}
		freeDown.setJsonToStr(json.toString());
		HttpsNetWork netWork = new HttpsNetWork();
		netWork.send(freeDown, 1);
	}
		
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.in_stores:
			intent = new Intent(this,StoresActivity.class);
			intent.putExtra("content_id", couponInfo.getContent_id());
			startActivity(intent);
			break;
		case R.id.bt_buy:
			//登录验证
			if(!"".equals(Tools.getInstance().getUserId())){
				//购买或免费下载
				if(couponInfo.getSale_amt()>0){
					intent = new Intent(this,SubmitOrderActivity.class);
					intent.putExtra("couponInfo", couponInfo);
					startActivity(intent);
				}else{
					getNetWork();
				}
			}else{
				intent = new Intent(this,LoginActivity.class);
				intent.putExtra("isBack", true);
				startActivity(intent);
			}
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.in_image_detail:
			intent = new Intent(this,ImageDetailsActivity.class);
			intent.putExtra("couponInfo", couponInfo); 
			startActivity(intent); 
			break;
		default:
			break;
		}
	}
	
    /**
     * Created as a field, the handler posts to the main thread. The result field is written by the
     * callback before the message is sent and is read here.
     */
    private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		
    		switch (msg.what) {
			case 0:
				progressDialog.cancel();
				Toast.makeText(CouponItemActivity.this, result, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
    		
    	}
    };
    
	@Override
	public void getProtocolFreeDownSuccess(String DownSuccess) {
		// Wraps the server text into the confirmation message that the handler shows.
		result = "已经"+DownSuccess+"下载到你的卡包";
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getProtocolFreeDownFailed(String errorMessage) {
		result = errorMessage;
		handler.sendEmptyMessage(0);
	}
	
}
