/*
 * Shows a coupon's rich-text detail in a web view. onCreate reads the CouponInfo extra, sets the
 * title, then requests the detail by content id. The callbacks store their result and post to the
 * handler, which hides the spinner and loads either the returned HTML or a placeholder page.
 * onDestroy drops pending messages and sets the web view to null, and the handler checks for that
 * null, so a late reply does nothing.
 */
package com.example.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.Tools;
import com.example.application.FreeApplication;
import com.example.model.CouponInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolImageDetail;
import com.example.view.ProgressWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片详情
 * activity_image_details
 */
public class ImageDetailsActivity extends Activity implements
		View.OnClickListener, ProtocolImageDetail.ProtocolDetailDelegate {

	private ProgressWebView myWebView;	//图文详情
	/** 优惠劵详情 */
	private CouponInfo couponInfo;
	/** 获取网络返回的详情 */
	private String detail;
	/** 向接口发送查询请求时，服务端返回的错误信息 */
	private String errorMessage;
	/** 进度条*/
	private ProgressBar progressBar;
	
    /**
     * Put in front of every returned detail, so long words and unbroken strings wrap within the
     * screen width instead of widening the page.
     */
    private String htmlStyle = "<style>*{word-wrap:break-word;word-break:break-all}</style>";

	@SuppressLint("HandlerLeak")
	private Handler handler     = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (myWebView == null)		//页面已销毁
				return;
			switch (msg.what) {
			case 0:		//获取详情数据成功
				progressBar.setVisibility(View.GONE);
				// Only an empty string counts as no detail and shows the placeholder. A null base
				// URL loads the markup as given.
				if (!"".equals(detail)) {
					myWebView.loadDataWithBaseURL(null, htmlStyle+detail, "text/html", "utf-8", null);
				}else{
					myWebView.loadDataWithBaseURL(null, noDetail, "text/html", "utf-8", null);
				}
				myWebView.setVisibility(View.VISIBLE);
				break;
			// A failed request shows the same placeholder page as an empty detail.
			case 1:		//获取数据失败
				progressBar.setVisibility(View.GONE);
				myWebView.loadDataWithBaseURL(null, noDetail, "text/html", "utf-8", null);
				myWebView.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	//无详情时显示的内容
	private String noDetail = "<style>*{margin:0px; padding:0px;}" +
			".flex {display:-webkit-box; display:-ms-flex; display:-webkit-flex; display:flex;}" +
			".flex-hc {-webkit-box-pack:center; -ms-justify-content:center; -webkit-justify-content:center; justify-content:center;}" +
			".flex-vc {-webkit-box-align:center; -ms-align-items:center; -webkit-align-items:center; align-items:center;}" +
			".wrap {position:fixed; width:100%; height:100%; background:rgba(0,0,0,0.5); left:0px; top:0px;}" +
			".test {font-size:24px; color:#FFFFFF;}</style>" +
			"<div class='wrap flex flex-hc flex-vc'>" +
				"<div class='test'>" +
					"暂无图文信息"+
				"</div>"+
			"</div>";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_details);
		findView();
		getNetWork();
	}

	/**
	 * @方法名 findView
	 * @功能 初始化控件
	 */
	private void findView() {

		// couponInfo is required: the title here and the request in getNetWork both read it
		// directly.
		couponInfo = (CouponInfo) getIntent().getSerializableExtra("couponInfo");
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(couponInfo.getContent_name());

        // 标题宽度根据屏幕宽度适应
		ViewGroup.LayoutParams params = tvTitle.getLayoutParams();
		// Takes 200 px off the screen width; a 1080 px wide screen gives the title 880 px.
		int titleWidth = (FreeApplication.getScreenWidth() - 200);
		params.width = titleWidth;
		tvTitle.setLayoutParams(params);
		
		View btBack = findViewById(R.id.tv_back);
		
		myWebView = (ProgressWebView) findViewById(R.id.pgwebview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		WebSettings settings = myWebView.getSettings();
		// JavaScript is enabled so scripts inside the returned HTML can run. SINGLE_COLUMN lays
		// content out to the view's width.
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		btBack.setOnClickListener(this);
	}

    /**
     * @方法名 getNetWork
     * @功能 网络请求获取数据
     */
    private void getNetWork() {
        // Adds the message id and the coupon's content id to the shared base JSON. The reply comes
        // back through getDetailSuccess or getDetailFailed.
        ProtocolImageDetail protocolImageDetail = new ProtocolImageDetail().setDelegate(ImageDetailsActivity.this);
        protocolImageDetail.setMAC("");
        protocolImageDetail.setMarked(Tools.getInstance().getUserId());
        JSONObject json = Tools.getJson(this);
        try {
            json.put("messageid", "301106");
            json.put("content_id", couponInfo.getContent_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        protocolImageDetail.setJsonToStr(json.toString());
        HttpsNetWork send = new HttpsNetWork();
        send.send(protocolImageDetail, 1);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		// resumeTimers and pauseTimers act on all web views in the process, not only this one, so
		// they are paired here and in onPause.
		myWebView.resumeTimers();		//重新唤醒页面
	}
	
	/**
	 * 当页面离开时，暂停WebView中的定时器
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (myWebView != null)
			myWebView.pauseTimers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending messages are removed before the web view is destroyed and set to null, so no
		// queued result reaches a destroyed view.
		handler.removeCallbacksAndMessages(null);
		myWebView.destroy();
		myWebView = null;
	}
	
	/**
	 * @方法名 getDetailSuccess
	 * @功能  请求返回详情成功
	 */
	@Override
	public void getDetailSuccess(String detail) {
		// The field is written before posting, so the handler reads the new value.
		this.detail = detail;
		handler.sendEmptyMessage(0);
	}

	/**
	 * @方法名 getDetailFailed
	 * @功能 请求返回详情失败
	 */
	@Override
	public void getDetailFailed(String errorMessage) {
		this.errorMessage = errorMessage;
		handler.sendEmptyMessage(1);
	}
}
