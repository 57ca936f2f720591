/*
 * Home screen with six feature tiles and a swipeable brand banner; for a logged-in member it
 * fetches a car brand, a star level and a brand logo, one after another. onResume starts this only
 * while the static setBimap flag is true, then clears the flag. A brand reply posts message 3,
 * which requests stars. A stars reply posts message 0, which starts the logo download, and that
 * thread posts message 4. The brand and star callbacks store their data in fields before posting,
 * and messages 0, 1 and 4 rebuild the banner from carBrand, bitmapBrand, layHeight and stars.
 */
package com.example.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.ImageAdapter;
import com.example.Tools.ImageDownloaderTask;
import com.example.Tools.ImageTools;
import com.example.Tools.MyToast;
import com.example.Tools.Tools;
import com.example.application.FreeApplication;
import com.example.model.CarBrand;
import com.example.model.UserStarsInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolCarBrand;
import com.example.protocols.ProtocolExit;
import com.example.protocols.ProtocolStars;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.taptwo.android.widget.ViewFlow;

/**
 * 首页
 */
public class HomePageActivity extends Activity implements View.OnClickListener,
		ProtocolCarBrand.ProtocolCarBrandDelegate, ProtocolExit.ProcotolExitDelegate,
		ProtocolStars.ProtocolStarsDelegate {

	/** 是否重新获取车标信息, true为获取，false为不获取 */
	public static boolean setBimap = true;
	/** 向接口发送查询请求时，服务端返回的错误信息 */
	private String errorMessage;
	/** 列表 */
	private ViewFlow viewFlow;
	/** 车标信息 */
	private CarBrand carBrand = null;
	/**
	 * Circular logo made by getLogImage's thread. It is assigned only from message 4 on the main
	 * thread, and it goes to the banner adapter only when non-null.
	 */
	private Bitmap bitmapBrand = null;
	/**
	 * Banner size basis in pixels, recomputed from the screen ratio in findView. The logo side is
	 * layHeight / 3 * 2, so the default 180 gives 120.
	 */
	private int layHeight = 180;
	/**
	 * Star level shown with the brand. It stays 1 until a stars request succeeds, and a failed
	 * request keeps the earlier value.
	 */
	private int stars = 1;

	/**
	 * Created with the activity on the main thread, so every case runs there. Message 0 follows a
	 * stars reply, 1 a failed brand request, 3 a brand success, and 4 carries the downloaded logo
	 * in obj.
	 */
	@SuppressWarnings("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Only a non-empty brand name starts the logo download. The banner is rebuilt at
				// once either way, so it shows without a logo until message 4 arrives.
				if (carBrand != null && carBrand.getBrandName() != null
						&& !"".equals(carBrand.getBrandName()))
					setCarBrandInfo();
				findBrandView();
				break;
			case 1:
				findBrandView();
				// 查询无结果时不提示
				if (!"查询无结果!".equals(errorMessage))
					MyToast.ShowToast(HomePageActivity.this, errorMessage);
				break;
			case 2:
				// Resets the stored user info to an empty id with the 未登录 label and calls
				// setLogin(true) before closing this screen.
				Tools.getInstance().setUserInfo("", "未登录");
				Tools.getInstance().setLogin(true);
				finish();
				break;
			case 3:
				getUsersStars();
				break;
			case 4:// 车标下载完成
				// obj is null when the server returned no image and carBrand was null, which also
				// clears any earlier logo.
				bitmapBrand = (Bitmap) msg.obj;
				findBrandView();
				break;
			}
		}
	};

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 允许在主线程中访问网络
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().penaltyLog().build();
		// The policy belongs to the calling thread, here the main thread, so it stays in force for
		// later activities on that thread too.
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);
		findView();
		// Builds the banner once with no logo, so the area is filled before any request returns.
		findBrandView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setBimap is static, so clearing it below also holds when this activity is recreated; the
		// fetch runs again only once the flag is set back to true.
		if (setBimap) {
			// 登录后获取车标
			if (Tools.getInstance().getMemberUserId() != null
					&& !"".equals(Tools.getInstance().getMemberUserId()))
				getCarBrand();

			// Cleared even when no member is logged in, so logging in later does not start a fetch
			// here unless the flag is set again.
			setBimap = false;
		}
	}

	/**
	 * Gives the banner a new adapter on each call instead of updating the old one. Brand, size and
	 * stars are attached only when a logo bitmap exists.
	 */
	private void findBrandView() {
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		ImageAdapter imageAdapter = new ImageAdapter(this);
		if (bitmapBrand != null)
			imageAdapter.setBrandBitmap(bitmapBrand, carBrand, layHeight, stars);
		viewFlow.setAdapter(imageAdapter);
		viewFlow.setmSideBuffer(0);
	}

	private void findView() {
	    // 根据屏幕宽高比计算车标区域高度
        double scale = (double)FreeApplication.getScreenWidth()/FreeApplication.getScreenHeight();
        // Example: a 1080 x 1920 screen gives scale 0.5625 and layHeight 180, while 1080 x 1800
        // gives 0.6 and 192.
        layHeight = (int)(320 * scale);

		// Each tile is an included layout with title and image children. All six follow the same
		// pattern, and onClick tells them apart by the include's id.
		View itemWashCar = findViewById(R.id.in_washcar);
		TextView tvWashCar = (TextView) itemWashCar.findViewById(R.id.title);
		ImageView imageWashCar = (ImageView) itemWashCar
				.findViewById(R.id.image);
		imageWashCar.setImageResource(R.drawable.sy_smxc);
		tvWashCar.setText("上门洗车");
		itemWashCar.setOnClickListener(this);

		View itemMoveCar = findViewById(R.id.in_movecar);
        TextView tvMoveCar = (TextView) itemMoveCar.findViewById(R.id.title);
		ImageView imageMoveCar = (ImageView) itemMoveCar
				.findViewById(R.id.image);
		imageMoveCar.setImageResource(R.drawable.sy_zzyc);
		tvMoveCar.setText("自助移车");
		itemMoveCar.setOnClickListener(this);
		
		View itemMyCoupon = findViewById(R.id.in_mycoupon);
        TextView tvCoupon = (TextView) itemMyCoupon.findViewById(R.id.title);
		ImageView imageCoupon = (ImageView) itemMyCoupon
				.findViewById(R.id.image);
		imageCoupon.setImageResource(R.drawable.sy_wdyhq);
		tvCoupon.setText("我的优惠券");
		itemMyCoupon.setOnClickListener(this);
		
		View itemPiccmanager = findViewById(R.id.in_piccmanager);
        TextView tvPiccmanager = (TextView) itemPiccmanager.findViewById(R.id.title);
		ImageView imagePiccmanager = (ImageView) itemPiccmanager
				.findViewById(R.id.image);
		imagePiccmanager.setImageResource(R.drawable.sy_picccgj);
		tvPiccmanager.setText("PICC车管家");
		itemPiccmanager.setOnClickListener(this);
		
		View itemPriceplan = findViewById(R.id.in_priceplan);
        TextView tvPriceplan = (TextView) itemPriceplan.findViewById(R.id.title);
		ImageView imagePriceplan = (ImageView) itemPriceplan
				.findViewById(R.id.image);
		imagePriceplan.setImageResource(R.drawable.sy_cyhtc);
		tvPriceplan.setText("CHE优惠套餐");
		itemPriceplan.setOnClickListener(this);
		
		View itemHappy = findViewById(R.id.in_happy);
        TextView tvHappy = (TextView) itemHappy.findViewById(R.id.title);
		ImageView imageHappy = (ImageView) itemHappy
				.findViewById(R.id.image);
		imageHappy.setImageResource(R.drawable.sy_chwly);
		tvHappy.setText("吃喝玩乐游");
		itemHappy.setOnClickListener(this);

	}

	/**
	 * Adds the message id and user id to the shared base JSON from Tools.getJson. A JSONException
	 * only prints its trace, and the request is still sent. The reply arrives at
	 * getProtocolStarsSuccess or getProtocolStarsFailed.
	 */
	private void getUsersStars() {
		ProtocolStars protocolStars = new ProtocolStars()
				.setDelegaet(HomePageActivity.this);
		protocolStars.setMAC("");
		protocolStars.setMarked(Tools.getInstance().getUserId());
		JSONObject json = Tools.getJson(this);
		try {
			json.put("messageid", "108101");
			json.put("user_id", Tools.getInstance().getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolStars.setJsonToStr(json.toString());
		HttpsNetWork send = new HttpsNetWork();
		send.send(protocolStars, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.in_washcar: {// 上门洗车
			Intent intent = new Intent(this, WashCarActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.in_movecar: {// 自助移车
			Intent intent = new Intent(this, WaitDevActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.in_mycoupon: {// 我的优惠券
			// Only an empty user id sends the user to login first. Any other value opens the
			// coupon list with its title extra.
			if ("".equals(Tools.getInstance().getUserId())) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, MyCardActivity.class);
				intent.putExtra("title_name", "优惠券");
				startActivity(intent);
			}
			break;
		}
		case R.id.in_piccmanager: {// PICC车管家
			Intent intent = new Intent(this, LaunchActivity.class);
			// The string false makes the next screen show its title bar and back control.
			intent.putExtra("hideTitle", "false");
			startActivity(intent);
			break;
		}
		case R.id.in_priceplan:{ //CHE优惠套餐
			Intent intent = new Intent(this, BrandInfoActivity.class);
			intent.putExtra("activityType","0");
			startActivity(intent);
			break;
		}
		case R.id.in_happy:{ //吃喝玩乐游
			Intent intent = new Intent(this, HappyActivity.class);
			startActivity(intent);
			break;
		}
		}
	}

	/**
	 * The only entry to the logo download, reached from message 0 once a brand name is known.
	 */
	public void setCarBrandInfo() {
		getLogImage();
	}

	@Override
	public void getProcotolExitSuccess() {

	}

	@Override
	public void getProcotolExitFailed(String errorMessage) {

	}

	@Override
	public void getCarBrandSuccess(ArrayList<CarBrand> carBrandList) {
		// Only the first brand is kept. A null or empty list leaves carBrand unchanged, and the
		// stars request is made in both cases.
		if (carBrandList != null && carBrandList.size() > 0)
			carBrand = carBrandList.get(0);
		
		handler.sendEmptyMessage(3);
	}

	@Override
	public void getCarBrandFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void deptSessionException(String exceptionType) {

	}

	/**
	 * Uses a plain JSONObject with the member user id rather than Tools.getJson, and sends via
	 * sendRestful. Replies reach getCarBrandSuccess or getCarBrandFailed.
	 */
	private void getCarBrand() {
		ProtocolCarBrand protocolCarBrand = new ProtocolCarBrand()
				.setDelegate(HomePageActivity.this);
		JSONObject json = new JSONObject();
		try {
			json.put("messageId", "0013");
			json.put("userId", Tools.getInstance().getMemberUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolCarBrand.setJsonToStr(json.toString());
		HttpsNetWork send = new HttpsNetWork();
		send.sendRestful(protocolCarBrand, 1);
	}

	/**
	 * Precondition: carBrand is non-null, because its brand name is read before the thread starts.
	 */
	private void getLogImage() {

		// 车标：在子线程下载，由消息 4 在主线程显示
		final String strImageUrl = "http://203.0.113.10:8090/np/imageService.do?photoType=0&brand="
				+ carBrand.getBrandName();
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmapBrand;// 本线程的结果，由消息 4 存入字段
				try {
					bitmapBrand = ImageDownloaderTask.getBitmapFromServer(strImageUrl);
					if (bitmapBrand != null) {
						// Scales to a square with side layHeight / 3 * 2, then crops it to a
						// circle of that size. With layHeight 200, integer division gives 66 * 2 =
						// 132, not 133.
						bitmapBrand = Bitmap.createScaledBitmap(bitmapBrand,
								layHeight / 3 * 2, layHeight / 3 * 2, true);
						bitmapBrand = ImageTools.createCircleImage(bitmapBrand,
								layHeight / 3 * 2);
					} else {
						// When the server returns no image, the placeholder icon is drawn at the
						// same size and shape.
						if (carBrand != null) {
							Drawable dr = getResources().getDrawable(
									R.drawable.ico_no_login);
							BitmapDrawable bd = (BitmapDrawable) dr;
							bitmapBrand = Bitmap.createScaledBitmap(bd.getBitmap(),
									layHeight / 3 * 2, layHeight / 3 * 2, true);
							bitmapBrand = ImageTools.createCircleImage(bitmapBrand,
									layHeight / 3 * 2);
						}
					}
				} catch (Exception e) {
					// Any exception in download or scaling also yields the placeholder.
					e.printStackTrace();
					Drawable dr = getResources().getDrawable(R.drawable.ico_no_login);
					BitmapDrawable bd = (BitmapDrawable) dr;
					bitmapBrand = Bitmap.createScaledBitmap(bd.getBitmap(),
							layHeight / 3 * 2, layHeight / 3 * 2, true);
					bitmapBrand = ImageTools.createCircleImage(bitmapBrand,
							layHeight / 3 * 2);
				}
				// The result goes back through the handler because findBrandView touches views,
				// which must happen on the main thread.
				handler.sendMessage(handler.obtainMessage(4, bitmapBrand));
			}
		}.start();
	}

	@Override
	public void getProtocolStarsSuccess(UserStarsInfo info) {
		// Stored before posting, so message 0 sees the new level.
		stars = info.getStar_level();
		handler.sendEmptyMessage(0);

	}

	@Override
	public void getProtocolStarsFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		// Failure still posts message 0, so the logo still loads, with the earlier star level.
		handler.sendEmptyMessage(0);
	}
}
