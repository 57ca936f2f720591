/*
 * Fragment that shows one fixed web page in a ProgressWebView. findView sets up JavaScript,
 * caching and web storage, loads the page at once and ties the back key to the page history. The
 * lifecycle methods pause and resume the WebView along with the fragment, and onDestroy hides it
 * and clears its cache and history. A touch listener scrolls the page down one pixel and back on
 * every touch-down.
 */
package com.example.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.widget.LinearLayout;

import com.example.piccclub.R;
import com.example.view.ProgressWebView;

public class HappyFragment extends Fragment implements OnTouchListener {

    private static final String url = "http://203.0.113.10/index.php?g=Wap&m=activities&a=lists&token=TOKEN_PLACEHOLDER&classid=24";
    ProgressWebView webView;
    private LinearLayout layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = inflater.inflate(R.layout.activity_webpage, null);
        findView(inflate);

        return inflate;
    }

    private void findView(View inflate) {
        webView = (ProgressWebView) inflate.findViewById(R.id.sv_webview);
        webView.setOnTouchListener(this);
        // layout is looked up here, but nothing else in this class reads it.
        layout = (LinearLayout) inflate.findViewById(R.id.layout_webview);
        if (null != webView) {
            WebSettings webSettings = webView.getSettings();
            // enable JavaScript
            webSettings.setJavaScriptEnabled(true);

            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            // enable application cache
            String appCachePath = getActivity().getDir("netCache",
                    Context.MODE_PRIVATE).getAbsolutePath();
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCachePath(appCachePath);

            // enable Web Storage: localStorage, sessionStorage
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);

            // 屏蔽图片加载
            webSettings.setBlockNetworkImage(true);

            webSettings.setRenderPriority(RenderPriority.HIGH);

            // enable database
            String databasePath = getActivity().getDir("databases",
                    Context.MODE_PRIVATE).getPath();
            webSettings.setDatabasePath(databasePath);

            // Unlike HappyFragmentSec, the page loads as soon as the view is built, not on the
            // first resume.
            webView.loadUrl(url);

            webView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean ifBack = false;// 默认不返回
                    // Returns true only after stepping back in the page history, so at the first
                    // page the back key goes on to the default handling.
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
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both the process-wide timers and this WebView's own onResume are restarted, matching the
        // two pause calls in onPause.
        webView.resumeTimers();
        webView.onResume();
    }

    /**
     * Returns the WebView typed as a plain View.
     */
    public View getWebView() {
        return webView;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (null != webView) {

            webView.pauseTimers();
            webView.onPause();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.setVisibility(View.GONE);
        // The true argument also deletes the disk cache files, not only the in-memory cache.
        webView.clearCache(true);
        webView.clearHistory();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // nudge the scroll position by one pixel and back so the page redraws
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // With scrollY at 200 the page goes to 201 and then back to the saved 200, so the end
            // position does not change; returning false leaves the touch to the WebView.
            int temp_ScrollY = webView.getScrollY();
            webView.scrollTo(webView.getScrollX(), webView.getScrollY() + 1);
            webView.scrollTo(webView.getScrollX(), temp_ScrollY);
        }
        return false;
    }

}
