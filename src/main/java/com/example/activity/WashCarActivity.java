/*
 * Shows a remote web page inside a ProgressWebView under a title bar. findView, called once from
 * onCreate, builds the page address from a fixed base plus the current user name, sets up caching,
 * web storage, JavaScript and geolocation, loads the page and ties the back key to the page
 * history. The title-bar back button finishes the activity, and onResume and onPause resume and
 * pause the WebView timers along with the activity.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.widget.TextView;

import com.example.Tools.Tools;
import com.example.piccclub.R;
import com.example.view.ProgressWebView;

public class WashCarActivity extends Activity implements OnClickListener {

    /**
     * Base address ending in a slash; findView may append the user name directly after it.
     */
    private static final String url = "http://wash-service.example/index.php/app/index/mobile/";
    private ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findView();
    }

    private void findView() {
        View happyBar = findViewById(R.id.title_bar);
        ((TextView) happyBar.findViewById(R.id.tv_title)).setText("上门洗车");

        // relUrl starts as the base; unless the user name equals the literal compared here, the
        // name is appended verbatim with no encoding, so a user name abc gives the base followed
        // by abc.
        String relUrl = url;
        if (!"未登录".equals(Tools.getInstance().getUserName()))
            relUrl += Tools.getInstance().getUserName();

        // If the layout has no such view, all WebView setup and loading is skipped, but the
        // title-bar back button below is still wired.
        webView = (ProgressWebView) findViewById(R.id.sv_webview);
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();

            // enable application cache
            String appCachePath = getDir("netCache", MODE_PRIVATE)
                    .getAbsolutePath();
            // The cache directory comes from getDir with MODE_PRIVATE, so it sits in this app's
            // private storage.
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCachePath(appCachePath);

            // enable Web Storage: localStorage, sessionStorage
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);

            // 屏蔽图片加载
            webSettings.setBlockNetworkImage(true);
            // 可以使用window.open方法
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            // enable JavaScript
            webSettings.setJavaScriptEnabled(true);

            webSettings.setRenderPriority(RenderPriority.HIGH);

            // enable database
            String databasePath = getDir("databases", MODE_PRIVATE).getPath();
            webSettings.setDatabasePath(databasePath);

            // Geolocation is switched on here, and the next line keeps its permission data under
            // the app's internal files directory.
            webSettings.setGeolocationEnabled(true);

            webSettings.setGeolocationDatabasePath(getFilesDir().getPath());

            // The page is loaded only after every setting above is applied, so the first load
            // already uses them.
            webView.loadUrl(relUrl);

            webView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean ifBack = false;// 默认不返回
                    // Returns true only when it stepped back in the page history; otherwise the
                    // back key falls through to the activity's default handling, which closes it.
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && keyCode == KeyEvent.KEYCODE_BACK
                            && webView.canGoBack()) {
                        webView.goBack();// 返回上一页面
                        ifBack = true;
                    }
                    return ifBack;
                }
            });
        }

        View btBack = happyBar.findViewById(R.id.tv_back);
        btBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the title-bar back button is handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != webView) {
            // WebView timers are process-wide, so resuming and pausing here affects JavaScript
            // timers in every WebView of the app, not just this one.
            webView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != webView) {
            webView.pauseTimers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
