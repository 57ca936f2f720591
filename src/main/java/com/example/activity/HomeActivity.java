/*
 * Home screen showing the signed-in user's car logo, star rating, points and counts, plus up to
 * three partner-merchant offers with a button that swaps them. onCreate binds the views, registers
 * a receiver for new-message and logout broadcasts, and requests the partner merchants once.
 * onResume, while the static setBimap flag is true, resets or refreshes the user panel; for a
 * member it chains car brand request, stars request and logo download, each step posting a code to
 * the handler. Protocol callbacks share their results through fields (carBrand, starsInfo, stars,
 * agencyInfos, errorMessage) that the handler reads later. The swap button animates the three
 * offer views through ViewObjectAnimator, whose end callbacks here refill each view from
 * randomCoupons, or refills them at once on older platforms.
 */
package com.example.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.ImageDownloaderTask;
import com.example.Tools.ImageTools;
import com.example.Tools.MyToast;
import com.example.Tools.Promotions;
import com.example.Tools.Tools;
import com.example.Tools.ViewObjectAnimator;
import com.example.application.FreeApplication;
import com.example.cache.ImageLoader;
import com.example.model.AgencyInfo;
import com.example.model.CarBrand;
import com.example.model.CouponInfo;
import com.example.model.UserStarsInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolAgency;
import com.example.protocols.ProtocolCarBrand;
import com.example.protocols.ProtocolStars;
import com.example.push.ExampleUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 首页
 */
public class HomeActivity extends Activity implements View.OnClickListener, ProtocolCarBrand.ProtocolCarBrandDelegate, ProtocolStars.ProtocolStarsDelegate, ProtocolAgency.ProtocolAgencyDelegate, ViewObjectAnimator.EndAnimChangeView {
	
	private View userInfo,btLogin,btLoging,layoutBt,btHYH;
	private TextView btCoupon,btOrder,btTQ;//优惠券,服务订单,体情条数
	private TextView tvCar,tvIntegral;//座驾,积分
	private RatingBar rbStarts;//星级
	private ImageView imageCar,imageO,imageT,imageE;//车标,企业LOGO
	private ImageView imageMS;//消息信封
	private TextView nameO,nameT,nameE,contentO,contentT,contentE;//文字
	private View actOne,actTwo,actThe;//三个文字view
	private ImageLoader  imageLoader;
	private ProgressBar progressBar;
	
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.piccclub.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String MESSAGE_OUT = "com.piccclub.LOGIN_OUT";
	/**
	 * Static, so every instance shares it: onResume refreshes only while it is true and then
	 * clears it, and onDestroy sets it back to true so the next instance refreshes again.
	 */
	public static boolean setBimap = true;//是否刷新
	private CarBrand carBrand = null;//车型
	private Bitmap bitmapBrand = null;// LOGO 图片
	/**
	 * Recomputed in findView as 320 times width/height; on a 540x960 screen that is 320 * 0.5625 =
	 * 180, the same as this default.
	 */
	private int layHeight = 180;//车标动画高度
	/**
	 * Star level from the stars response; a value of 5 shows "2" in btTQ and adds the TQ extra
	 * when opening the privilege screen, any other value shows "1".
	 */
	private int stars = 1;//星级
	/**
	 * True only when the first merchant has more than three offers; the swap button checks it
	 * before doing anything.
	 */
	private boolean isRandom = false;//是否显示随机
	/**
	 * Cleared when a swap animation starts and set again by allEnd or at the end of setViewAnim,
	 * so taps during an animation are ignored.
	 */
	private boolean isHYH = true;//是否点击随机 
	private boolean isFirst = true;//是否第一次登陆
	private UserStarsInfo starsInfo;
	private ArrayList<CouponInfo> coupons;//已有的优惠券信息
	private ArrayList<AgencyInfo> agencyInfos;//联盟商家
	private String errorMessage;//错误信息
	/**
	 * The offers the three views currently show, by index 0 to 2; the offer click handlers and the
	 * animation callbacks read from this list.
	 */
	private ArrayList<CouponInfo> randomCoupons = new ArrayList<CouponInfo>();
	private MessageReceiver mMessageReceiver;
	/**
	 * Protocol callbacks only store their result and post a code here, so all view changes happen
	 * on the thread that created this handler. The car brand request posts 3, which requests
	 * stars. The stars result posts 0, which starts the logo download and refreshes the views; the
	 * downloaded logo posts 6, which shows it.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://获取星级信息后刷新
				// Runs after the stars request whether it succeeded or failed; the logo download
				// starts only for a brand with a non-empty name, but findBrandView always runs so
				// stars and counts appear even without a brand.
				if (carBrand != null) {
					if (carBrand.getBrandName() != null && !"".equals(carBrand.getBrandName())) {
						setCarBrandInfo();//获取车型信息成功
					}
				} 
				findBrandView();
				break;
			case 1://返回车型信息失败
				// When the error text equals this fixed message it is not shown and the stars
				// request still runs; any other failure text appears as a toast and the chain
				// stops there.
				if ("\u67e5\u8be2\u65e0\u7ed3\u679c!".equals(errorMessage)) {
					getUsersStars();//获取用户信息
				}else {
					MyToast.ShowToast(HomeActivity.this, errorMessage);
				}
				break;
			case 2://已过期的内容
				Tools.getInstance().setUserInfo("", "\u672a\u767b\u5f55");
				Tools.getInstance().setLogin(true);
				finish();
				break;
			case 3://获取车型后获取用户星级
				getUsersStars();
				break;
			case 4://成功后的联盟信息
				progressBar.setVisibility(View.GONE);
				isRandom = false;
				// Only the first merchant's contents are used; they are copied into randomCoupons
				// so tapping an offer before any swap opens the one on screen.
				if (agencyInfos.size() > 0) {
					coupons = agencyInfos.get(0).getContents();
  					randomCoupons.clear();
  					randomCoupons.addAll(coupons);
					// With more than three offers the first three are shown and swapping is
					// enabled; with four offers, for example, indexes 0, 1 and 2 appear and
					// isRandom becomes true.
					if (coupons.size()>3) {
						isRandom = true;
						actTwo.setVisibility(View.VISIBLE);
						actOne.setVisibility(View.VISIBLE);
						actThe.setVisibility(View.VISIBLE);
						Promotions.setViewChange(imageLoader, imageO, nameO, contentO, coupons.get(0));
						Promotions.setViewChange(imageLoader, imageT, nameT, contentT, coupons.get(1));
						Promotions.setViewChange(imageLoader, imageE, nameE, contentE, coupons.get(2));
						
					}else {
						// One to three offers show that many views with swapping left off; an
						// empty offer list matches no case and leaves the views as they were.
						switch (coupons.size()) {
						case 1:
							actOne.setVisibility(View.VISIBLE);
							actTwo.setVisibility(View.GONE);
							actThe.setVisibility(View.GONE);
							Promotions.setViewChange(imageLoader, imageO, nameO, contentO, coupons.get(0));
							break;
						case 2:
							actTwo.setVisibility(View.VISIBLE);
							actOne.setVisibility(View.VISIBLE);
							actThe.setVisibility(View.GONE);
							Promotions.setViewChange(imageLoader, imageO, nameO, contentO, coupons.get(0));
							Promotions.setViewChange(imageLoader, imageT, nameT, contentT, coupons.get(1));
							break;
						case 3:
							actTwo.setVisibility(View.VISIBLE);
							actOne.setVisibility(View.VISIBLE);
							actThe.setVisibility(View.VISIBLE);
							Promotions.setViewChange(imageLoader, imageO, nameO, contentO, coupons.get(0));
							Promotions.setViewChange(imageLoader, imageT, nameT, contentT, coupons.get(1));
							Promotions.setViewChange(imageLoader, imageE, nameE, contentE, coupons.get(2));
							break;
						default:
							break;
						}
					}
				}else{
					// No merchants at all hides the swap button.
					btHYH.setVisibility(View.GONE);
				}
				break;
			case 5://获取请求失败后
				// Swapping stays off after a failed merchant request and the failure text is
				// shown.
				isRandom = false;
				progressBar.setVisibility(View.GONE);
				MyToast.ShowToast(HomeActivity.this, errorMessage);
				break;
			case 6://车标下载后刷新
				// A logout meanwhile (carBrand cleared) keeps its default logo.
				if (carBrand != null) {
					bitmapBrand = (Bitmap) msg.obj;
				}
				findBrandView();
				break;
			default:
				break;
			}
		};
	};
	
	private Interpolator accelerator = new AccelerateInterpolator();

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void onCreate(Bundle savedInstanceState) {
		
		// The relaxed policy only logs violations, so nothing run on this thread is stopped by
		// StrictMode. It is applied before super.onCreate.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().penaltyLog().build();
		StrictMode.setThreadPolicy(policy); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		findView();
		// Registered once per instance; onDestroy unregisters it.
		registerMessageReceiver();//注册广播
		// Merchant offers are requested only on creation, not on each resume.
		getCommActivity();//获取联盟商家
	}

	@SuppressWarnings("deprecation")
	protected void onResume() {
		super.onResume();
		// Skipped while setBimap is false, so returning from another screen normally keeps the
		// panel as it was.
		if (setBimap) {
			// An empty user id means logged out: the panel is reset to defaults and the cached
			// brand and stars are dropped.
			if (!"".equals(Tools.getInstance().getUserId())) {
				layoutBt.setVisibility(View.GONE);
				userInfo.setVisibility(View.VISIBLE);
				imageMS.setVisibility(View.VISIBLE);
			}else {
				layoutBt.setVisibility(View.VISIBLE);
				userInfo.setVisibility(View.GONE);
				imageCar.setImageResource(R.drawable.ico_no_login);
				btCoupon.setText("0");
				btTQ.setText("0");
				btOrder.setText("0");
				starsInfo = null;
				carBrand = null;
				stars = 1;
				rbStarts.setRating(stars);
				tvIntegral.setText("     0");
				tvCar.setText("\u70b9\u51fb\u5de6\u65b9\u8f66\u6807\u8bbe\u7f6e\u8f66\u578b\uff01");
				imageMS.setVisibility(View.INVISIBLE);
			}
			// The brand, stars and logo chain runs only when both the user id and the member user
			// id are non-empty; otherwise the default car icon stays.
			if (!"".equals(Tools.getInstance().getUserId()) && Tools.getInstance().getMemberUserId() != null && !"".equals(Tools.getInstance().getMemberUserId())) {
				getCarBrand();
			}else {
				imageCar.setImageResource(R.drawable.ico_no_login);
			}
			// The envelope shows the new-message icon while the stored message count is non-zero.
			if (Tools.getInstance().getMessageNum() != 0) {
				imageMS.setImageResource(R.drawable.ico_envelope_ms);
			}else {
				imageMS.setImageResource(R.drawable.ico_envelope);
			}
			setBimap = false;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Lets the next instance of this screen refresh on its first resume.
		setBimap = true;
		unregisterReceiver(mMessageReceiver);
		// Stops any running swap animation on the three offer views.
		actOne.clearAnimation();
		actThe.clearAnimation();
		actTwo.clearAnimation();
	}

	/*
	 * 初始化View
	 */
	private void findBrandView() {
		
		// Shows whatever bitmapBrand holds: the scaled default icon from findView or the logout
		// receiver, or a logo stored by handler code 6.
		imageCar.setImageBitmap(bitmapBrand);
		rbStarts.setRating(stars);
		if (carBrand != null && carBrand.getBrandName() != null && !"".equals(carBrand.getBrandName())) {
			// Brand, year and model are joined with no separator, e.g. "A", "2015", "B" gives
			// "A2015B"; trim only removes outer whitespace.
			StringBuilder carName = new StringBuilder().append(carBrand.getBrandName()).append(carBrand.getCarYear()).append(carBrand.getCarName());
			tvCar.setText(carName.toString().trim());//车型
		}else {
			tvCar.setText("\u70b9\u51fb\u5de6\u65b9\u8f66\u6807\u8bbe\u7f6e\u8f66\u578b\uff01");//车型
		}
		if (starsInfo != null) {
			tvIntegral.setText("     " + starsInfo.getCredit());//积分情况
			btCoupon.setText(new StringBuilder().append(starsInfo.getCoupon_num()).toString());//优惠券
			if (stars == 5) {
				btTQ.setText("2");//体情条数
			}else {
				btTQ.setText("1");//体情条数
			}
			btOrder.setText(new StringBuilder().append(starsInfo.getCert_num()).toString());//服务订单
		}
	}

	/*
	 * 初始化
	 */
	private void findView() {
		// Scales 50 px from a 540x960 reference screen; on 1080x1920 this gives 100x100.
		int dliWidth = FreeApplication.getScreenWidth() * 50 / 540;
		int dliHeight = FreeApplication.getScreenHeight() * 50 / 960;
		Drawable drawable = getResources().getDrawable(R.drawable.ico_no_login);
		BitmapDrawable btmap = (BitmapDrawable) drawable;
		bitmapBrand = btmap.getBitmap(); 
		bitmapBrand = Bitmap.createScaledBitmap(bitmapBrand, dliWidth, dliHeight, true);
		
		View imagePiccTitle = findViewById(R.id.image_picc_text);
		ImageTools.setImageTitle(HomeActivity.this, R.drawable.ico_picc_text, imagePiccTitle);
		ViewObjectAnimator objectAnimator = new ViewObjectAnimator().setViewChange(this);
		
		imageLoader = new ImageLoader(this);
		
		// Width over height as a double, so integer division does not truncate it to 0 on a
		// portrait screen.
		double screenScal = (double) FreeApplication.getScreenWidth()/ (double) FreeApplication.getScreenHeight();

		layHeight = (int) (320 * screenScal);
		imageMS = (ImageView) findViewById(R.id.image_envelope);//消息信封
		ImageTools.setImageViewHome(this, 40, 37, imageMS, R.drawable.ico_envelope);//设置大小
		tvCar = (TextView) findViewById(R.id.tv_car);//座驾型号
		rbStarts = (RatingBar) findViewById(R.id.rb_starts);//车主星级
		tvIntegral = (TextView) findViewById(R.id.tv_integral);//积分
		imageCar = (ImageView) findViewById(R.id.image_car);//车标
		progressBar = (ProgressBar) findViewById(R.id.progressbar);//等待
		actOne =  findViewById(R.id.in_act_one);//点击文字内容
		actTwo =  findViewById(R.id.in_act_two);
		actThe =  findViewById(R.id.in_act_the);
		imageO = (ImageView) actOne.findViewById(R.id.image_logo);//优惠图片
		imageT = (ImageView) actTwo.findViewById(R.id.image_logo);//优惠图片
		imageE = (ImageView) actThe.findViewById(R.id.image_logo);//优惠图片
		nameO = (TextView) actOne.findViewById(R.id.tv_name);//优惠描述
		nameT = (TextView) actTwo.findViewById(R.id.tv_name);//优惠描述
		nameE = (TextView) actThe.findViewById(R.id.tv_name);//优惠描述
		contentO = (TextView) actOne.findViewById(R.id.tv_content);//优惠描述
		contentT = (TextView) actTwo.findViewById(R.id.tv_content);//优惠描述
		contentE = (TextView) actThe.findViewById(R.id.tv_content);//优惠描述
		userInfo = findViewById(R.id.layout_userinfo);//登陆
		btLogin = findViewById(R.id.bt_home_login);//登陆
		btLoging = findViewById(R.id.bt_home_loging);//登陆
		layoutBt = findViewById(R.id.layout_button);
		btHYH = findViewById(R.id.bt_hyh);
		btCoupon = (TextView) findViewById(R.id.tv_coupon); //优惠券
		btOrder = (TextView) findViewById(R.id.tv_order);//服务订单
		btTQ = (TextView) findViewById(R.id.tv_tq);//体情条数
		View btWashcar = findViewById(R.id.image_bt2);//洗车保养
		View btMoveCar = findViewById(R.id.image_bt4);//自助移车
		View btJHDJ = findViewById(R.id.image_bt5);//酒后代驾
		View btDLZJ = findViewById(R.id.image_bt3);//代理助驾
		View btBJDB = findViewById(R.id.image_bt1);//保价拖车
		// Each service button is sized by ImageTools from these width and height values and gets
		// its drawable.
		ImageTools.setImageViewOnClick(this, 259, 330, btBJDB, R.drawable.ico_butler1);//设置大小
		ImageTools.setImageViewOnClick(this, 209, 160, btWashcar, R.drawable.ico_butler2);//设置大小
		ImageTools.setImageViewOnClick(this, 209, 160, btJHDJ, R.drawable.ico_butler5);//设置大小
		ImageTools.setImageViewOnClick(this, 209, 160, btMoveCar, R.drawable.ico_butler4);//设置大小
		ImageTools.setImageViewOnClick(this, 209, 160, btDLZJ, R.drawable.ico_butler3);//设置大小
		View btEms = findViewById(R.id.image_envelope);
		btEms.setOnClickListener(this);
		btHYH.setOnClickListener(this);
		btCoupon.setOnClickListener(this);
		btOrder.setOnClickListener(this);
		btLogin.setOnClickListener(this);
		btLoging.setOnClickListener(this);
		btTQ.setOnClickListener(this);
		btWashcar.setOnClickListener(this);
		btMoveCar.setOnClickListener(this);
		btJHDJ.setOnClickListener(this);
		btDLZJ.setOnClickListener(this);
		btBJDB.setOnClickListener(this);
		actOne.setOnClickListener(this);
		actTwo.setOnClickListener(this);
		actThe.setOnClickListener(this);
		imageCar.setOnClickListener(this);
		findViewById(R.id.in_piccmanager).setOnClickListener(this);
		findViewById(R.id.in_priceplan).setOnClickListener(this);
		findViewById(R.id.in_happy).setOnClickListener(this);
		
		// Builds one animator over the three offer views and registers this activity as its
		// EndAnimChangeView; the methods below implementing that interface refill each view and
		// reset isHYH.
		animView = objectAnimator.setViesAnim(actOne,actTwo,actThe);
	}
	
	/*
	 * 获取积分优惠券
	 */
	private void getUsersStars(){
		// The result comes back through getProtocolStarsSuccess or getProtocolStarsFailed, which
		// both post code 0.
		ProtocolStars stars = new ProtocolStars().setDelegaet(this);
		stars.setMAC("");
		stars.setMarked(Tools.getInstance().getUserId());
		JSONObject json = Tools.getJson(this);
		// A JSONException is only printed; the request is still sent with whatever fields were
		// added.
		try {
			json.put("messageid", "108101");
			json.put("user_id", Tools.getInstance().getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		stars.setJsonToStr(json.toString());
		new HttpsNetWork().send(stars, 1);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_envelope://消息箱子
			Intent intent = new Intent(this,MyMessageActivity.class);
			startActivity(intent);
			// Opening the message box resets the stored count, and the envelope goes back to the
			// plain icon.
			if (Tools.getInstance().getMessageNum() != 0) {
				Tools.getInstance().setMessageNum(0);
			}
			imageMS.setImageResource(R.drawable.ico_envelope);
			break;
		case R.id.image_car://车型
			// Taps on the car logo do nothing while logged out.
			if (!"".equals(Tools.getInstance().getUserId())) {
				Intent intentAutoCar = new Intent(this,MyAutoCarActivity.class);
				startActivity(intentAutoCar);
			}
			break;
		case R.id.bt_home_login://登陆
			Intent intentLogin = new Intent(this,LoginActivity.class);
			startActivity(intentLogin);
			break;
		case R.id.bt_home_loging://登陆
			Intent intentLoging = new Intent(this,LogingActivity.class);
			startActivity(intentLoging);
			break;
		case R.id.tv_coupon: //我的优惠券 
			// Logged-out users are sent to login instead of the coupon list; the privilege and
			// order buttons below follow the same rule.
			if ("".equals(Tools.getInstance().getUserId())) {
				Intent intentlogin = new Intent(this,LoginActivity.class);
				startActivity(intentlogin);
			}else {
				Intent intentCoupon = new Intent(this,MyCardActivity.class);
				intentCoupon.putExtra("title_name", "\u4f18\u60e0\u5238");
				startActivity(intentCoupon);
			}
			break;
		case R.id.tv_tq://我的体情条
			if ("".equals(Tools.getInstance().getUserId())) {
				Intent intentlogin = new Intent(this,LoginActivity.class);
				startActivity(intentlogin);
			}else {
				Intent intentCoupon = new Intent(this,PrivilegeActivity.class);
				// The TQ extra is only added for five stars, so the privilege screen gets no TQ
				// value otherwise.
				if (stars == 5) {
					intentCoupon.putExtra("TQ", 2);
				}
				startActivity(intentCoupon);
			}
			break;
		case R.id.tv_order://我的服务订单
			if ("".equals(Tools.getInstance().getUserId())) {
				Intent intentlogin = new Intent(this,LoginActivity.class);
				startActivity(intentlogin);
			}else {
				Intent intentCoupon = new Intent(this,MyOrdersActivity.class);
				startActivity(intentCoupon);
			}
			break;
		case R.id.image_bt1://保价拖车
			Intent intentBJDB = new Intent(this,BJDBActivity.class);
			startActivity(intentBJDB);
			break;
		case R.id.image_bt2://洗车保养
			Intent intentCarWash = new Intent(this,WashCarActivity.class);
			startActivity(intentCarWash);
			break;
		case R.id.image_bt4://自助移车
			Intent intentWaitDev = new Intent(this,WaitDevActivity.class);
			intentWaitDev.putExtra("WDTITLE", "\u81ea\u52a9\u79fb\u8f66");
			startActivity(intentWaitDev);
			break;
		case R.id.image_bt3://代理助驾
			Intent intentZJDL = new Intent(this,SecretaryServiceActivity.class);
			startActivity(intentZJDL);
			break;
		case R.id.image_bt5://酒后代驾
			Intent intent_daijia = new Intent(this,WaitDevActivity.class);
			intent_daijia.putExtra("WDTITLE", "\u9152\u540e\u4ee3\u9a7e");
			startActivity(intent_daijia);
			break;
		case R.id.bt_hyh:
			// A swap needs isRandom and no swap in progress; a tap with isRandom false shows a
			// toast instead.
			if (isRandom) {
				if (isHYH) {
					randomCoupons.clear();
					// The new selection replaces randomCoupons before any view changes, so the
					// animation callbacks and offer taps all read the new list.
					randomCoupons = Promotions.setViewChangeRandom(coupons);
					// Above Honeycomb the views flip and are refilled as each animation reaches
					// them; otherwise all three are refilled at once with no animation and isHYH
					// stays true.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
						isHYH = false;
						animView.start();
					}else {
						Promotions.setViewChange(imageLoader, imageO, nameO, contentO, randomCoupons.get(0));
						Promotions.setViewChange(imageLoader, imageT, nameT, contentT, randomCoupons.get(1));
						Promotions.setViewChange(imageLoader, imageE, nameE, contentE, randomCoupons.get(2));
					}
				}
			}else {
				MyToast.ShowToast(this, "\u6ca1\u6709\u53ef\u4ee5\u66f4\u6362\u7684\u5185\u5bb9\uff01");
			}
			break;
		case R.id.in_act_one://优惠详情
			Intent intentOne = new Intent(this,CouponItemActivity.class);
			// The detail screen gets the coupon from randomCoupons at the same index as the tapped
			// view.
			intentOne.putExtra("couponInfo", randomCoupons.get(0));
			startActivity(intentOne);
			break;
		case R.id.in_act_two://优惠详情
			Intent intentThe = new Intent(this,CouponItemActivity.class);
			intentThe.putExtra("couponInfo", randomCoupons.get(1));
			startActivity(intentThe);
			break;
		case R.id.in_act_the://优惠详情
			Intent intentFr = new Intent(this,CouponItemActivity.class);
			intentFr.putExtra("couponInfo", randomCoupons.get(2));
			startActivity(intentFr);
			break;
		case R.id.in_piccmanager://保险理赔指导
			Intent intentPiccManager = new Intent(this,LaunchActivity.class);
			intentPiccManager.putExtra("hideTitle", "false");
			startActivity(intentPiccManager);
			break;
		case R.id.in_priceplan://车险套餐
			Intent intentPricePlan = new Intent(this,BrandInfoActivity.class);
			intentPricePlan.putExtra("activityType", "0");
			startActivity(intentPricePlan);
			break;
		case R.id.in_happy://车主大学堂
			Intent intentHappy = new Intent(this,HappyActivity.class);
			startActivity(intentHappy);
			break;
		default:
			break;
		}
		
	}
	private ObjectAnimator animView;
	/**
	 * Flips one view about its X axis: 0 to -90 degrees in 500 ms, then 90 to 0 degrees in 500 ms,
	 * so the content changes while the view is edge-on.
	 */
	public void setViewAnim(View view,final int index){
		ObjectAnimator invisToVis = ObjectAnimator.ofFloat(view, "rotationX", 90f, 0f);
        ObjectAnimator visToInvis = ObjectAnimator.ofFloat(view, "rotationX", 0f, -90f);
        
        visToInvis.setDuration(500);
        visToInvis.setInterpolator(accelerator);
        
        invisToVis.setDuration(500);
        invisToVis.setInterpolator(accelerator);
        
        visToInvis.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                invisToVis.start();
            }
        });
        
        invisToVis.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Index 0, 1 or 2 picks which offer view is refilled; any other index flips the
                // view without changing it.
                switch (index) {
				case 0:
					Promotions.setViewChange(imageLoader, imageO, nameO, contentO, randomCoupons.get(0));
					break;
				case 1:
					Promotions.setViewChange(imageLoader, imageT, nameT, contentT, randomCoupons.get(1));
					break;
				case 2:
					Promotions.setViewChange(imageLoader, imageE, nameE, contentE, randomCoupons.get(2));
					break;
				default:
					break;
				}
            }
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Swapping is allowed again only after the second half of the flip finishes.
                isHYH = true;
            }
        });
        
        visToInvis.start();
        
	}
	
	/*
	 * 获取车型成功后获取车型信息
	 */
	public void setCarBrandInfo(){
		//获取车标 
		getLogImage();
	}
	
	/*
	 * 成功返回车型信息
	 */
	public void getCarBrandSuccess(ArrayList<CarBrand> carBrands) {
		// Only the first brand is kept; a null or empty list leaves the previous carBrand in
		// place.
		if (carBrands != null && carBrands.size() > 0) {
			carBrand = carBrands.get(0);
		}
		// Code 3 is posted in every case, so stars are always requested after a brand reply.
		handler.sendEmptyMessage(3);
	}
	/*
	 * 返回车型信息失败
	 */
	public void getCarBrandFailed(String errorMessage) {
		// Stored before posting so the handler reads this text when handling code 1.
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}
	public void deptSessionException(String errorMessage) {
	}
	/*
	 * 获取车型
	 */
	private void getCarBrand() {
		ProtocolCarBrand protocolCarBrand = new ProtocolCarBrand().setDelegate(this);
		// Unlike the other requests this starts from a plain JSONObject rather than Tools.getJson,
		// uses the member user id and is sent through sendRestful.
		JSONObject json = new JSONObject();
		try {
			json.put("messageId", "0013");
			json.put("userId", Tools.getInstance().getMemberUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolCarBrand.setJsonToStr(json.toString());
		new HttpsNetWork().sendRestful(protocolCarBrand, 1);
	}
	
	/*
	 * 获取联盟商家
	 */
	private void getCommActivity(){
		ProtocolAgency agency = new ProtocolAgency().setDelegate(this);
		// MAC and marked values come from Tools with empty arguments, not from the logged-in user.
		agency.setMAC(Tools.getMac(""));
		agency.setMarked(Tools.getMarked(""));
		JSONObject json = Tools.getJson(this);
		try {
			json.put("messageid", "118034");
			json.put("content_type", "N004");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		agency.setJsonToStr(json.toString());
		new HttpsNetWork().send(agency, 1);
	}
	
	/*
	 * 获取LOGO
	 * Downloaded and scaled on a thread of its own; code 6 then shows it on the UI thread.
	 */
	private void getLogImage(){
		// The request path ends with the brand name as given; the logo size is computed the same
		// way as in findView.
		final String path = "http://203.0.113.10:8090/np/imageService.do?photoType=0&brand="+ carBrand.getBrandName();
		final int dliWidth = FreeApplication.getScreenWidth() * 50 / 540;
		final int dliHeight = FreeApplication.getScreenHeight() * 50 / 960;
		new Thread() {
			public void run() {
				Bitmap bitmapBrand;// this thread's result; code 6 stores it in the field
				try {
					bitmapBrand = ImageDownloaderTask.getBitmapFromServer(path);
					// A downloaded logo is scaled, then cut to a circle of dliWidth; a null
					// download falls back to the scaled default icon only while carBrand is still
					// set.
					if (bitmapBrand != null) {
						bitmapBrand = Bitmap.createScaledBitmap(bitmapBrand, dliWidth, dliHeight, true);
						bitmapBrand = ImageTools.createCircleImage(bitmapBrand, dliWidth);
					}else {
						if (carBrand != null) {
							Drawable drawable = getResources().getDrawable(R.drawable.ico_no_login);
							BitmapDrawable btmap = (BitmapDrawable) drawable;
							bitmapBrand = btmap.getBitmap(); 
							bitmapBrand = Bitmap.createScaledBitmap(bitmapBrand, dliWidth, dliHeight, true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Drawable drawable = getResources().getDrawable(R.drawable.ico_no_login);
					BitmapDrawable btmap = (BitmapDrawable) drawable;
					bitmapBrand = btmap.getBitmap(); 
					bitmapBrand = Bitmap.createScaledBitmap(bitmapBrand, dliWidth, dliHeight, true);
				}
				// Sent even when the result is null; code 6 then keeps the current logo only if
				// carBrand was cleared.
				handler.sendMessage(handler.obtainMessage(6, bitmapBrand));
			}
		}.start();
	}

	public void getProtocolStarsSuccess(UserStarsInfo starsInfo) {
		// Star level is copied out before posting so findBrandView reads the new value.
		stars = starsInfo.getStar_level();
		this.starsInfo = starsInfo;
		handler.sendEmptyMessage(0);
	}

	public void getProtocolStarsFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		// A failed stars request still redraws the panel with the previous stars and starsInfo;
		// its error text is not shown.
		handler.sendEmptyMessage(0);
	}

	public void getProtocolAgencySuccess(ArrayList<AgencyInfo> agencyInfos) {
		// Code 4 reads this list on the handler.
		this.agencyInfos = agencyInfos;
		handler.sendEmptyMessage(4);
	}

	public void getProtocolAgencyFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		// Code 5 shows this text and keeps swapping disabled.
		handler.sendEmptyMessage(5);
	}
	
	public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // High priority, both actions, and MyMessageActivity.MESSAGE_PERMISSION so only senders
        // holding that permission reach it; with a null handler, onReceive runs on the main
        // thread.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY  );
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        filter.addAction(MESSAGE_OUT);
        registerReceiver(mMessageReceiver, filter, MyMessageActivity.MESSAGE_PERMISSION, null);
    }
	
	public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A new-message broadcast only updates the envelope icon from the stored message
            // count.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
                if (Tools.getInstance().getMessageNum() != 0) {
					imageMS.setImageResource(R.drawable.ico_envelope_ms);
				}else {
					imageMS.setImageResource(R.drawable.ico_envelope);
				}
            }
            // Logout resets the panel like the logged-out branch of onResume and puts back the
            // scaled default logo; it changes neither setBimap nor the login buttons' visibility.
            if (MESSAGE_OUT.equals(intent.getAction())) {
            	isFirst = true;
            	imageCar.setImageResource(R.drawable.ico_no_login);
				btCoupon.setText("0");
				btTQ.setText("0");
				btOrder.setText("0");
				starsInfo = null;
				carBrand = null;
				stars = 1;
				rbStarts.setRating(stars);
				tvIntegral.setText("     0");
				tvCar.setText("\u70b9\u51fb\u5de6\u65b9\u8f66\u6807\u8bbe\u7f6e\u8f66\u578b\uff01");
				imageMS.setVisibility(View.INVISIBLE);
				
				int dliWidth = FreeApplication.getScreenWidth() * 50 / 540;
				int dliHeight = FreeApplication.getScreenHeight() * 50 / 960;
				Drawable drawable = getResources().getDrawable(R.drawable.ico_no_login);
				BitmapDrawable btmap = (BitmapDrawable) drawable;
				bitmapBrand = btmap.getBitmap(); 
				bitmapBrand = Bitmap.createScaledBitmap(bitmapBrand, dliWidth, dliHeight, true);
            }
        }
	}
	
	/**
	 * Refills the first offer view from randomCoupons at index 0; endChangeV2 and endChangeV3 do
	 * the same for indexes 1 and 2.
	 */
	public void endChangeV1() {
		Promotions.setViewChange(imageLoader, imageO, nameO, contentO, randomCoupons.get(0));
	}
	public void endChangeV2() {
		Promotions.setViewChange(imageLoader, imageT, nameT, contentT, randomCoupons.get(1));
	}
	public void endChangeV3() {
		Promotions.setViewChange(imageLoader, imageE, nameE, contentE, randomCoupons.get(2));
	}
	/**
	 * Called when the whole swap animation has ended, allowing the next swap.
	 */
	public void allEnd() {
		isHYH = true;
	}
}
