/*
 * Shows a face-recognition web page inside a Cordova web view and reports cancellation back to the
 * app. onCreate sets the user-agent preference, then the layout, then calls CordovaActivity.init,
 * which uses makeWebView and createViews, and finally initView, which loads the page URL. Both
 * load-error hooks record the failing URL and set isError. onPageFinished then shows the error
 * layout instead of the web view. The back arrow and the system back button both broadcast a
 * cancelled result and close the screen.
 */
package com.eldero.android.cloudwalk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.jssdklib.R;
import com.eldero.android.jssdklib.intent.MyDownLoadListener;
import com.eldero.android.utils.Constant;
import com.eldero.android.utilslibrary.BarUtils;
import com.eldero.android.widget.AndroidBug5497Workaround;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import com.eldero.android.jssdklib.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CloudWalkActivity extends CordovaActivity {
    public TextView title_txt;
    public SystemWebView webView;
    /**
     * Defaults are replaced in initView by intent extras; getStringExtra gives null for an absent
     * extra, which would appear as "null" in the URL.
     */
    public String token = "";
    public String tokenType = "";
    public String appId = "";
    /**
     * Fixed values appended to the page URL as tran_type and zijin_appId.
     */
    public String tran_type = "SDK业务";
    public String zijin_appId = Constant.FACE_APPID;
    /**
     * Holds the most recent failing URL, written by both error handlers.
     */
    public String reloadUrl;
    public ProgressBar progressBar;
    public RelativeLayout errorRl;
    /**
     * Set by either error hook; nothing in this class sets it back to false, so every later page
     * finish keeps the error layout shown.
     */
    public boolean isError = false;
    /**
     * The three extras written here are the ones initView reads back.
     */
    public static void intentActivity(Activity activity, String token, String tokenType, String appId) {
        Intent intent = new Intent(activity, CloudWalkActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("tokenType", tokenType);
        intent.putExtra("appId", appId);
        activity.startActivity(intent);
    }

    public int getContentViewId() {
        return R.layout.cloud_walk_activity;
    }

    public void initView() {
        if (getIntent() != null) {
            token = getIntent().getStringExtra("token");
            tokenType = getIntent().getStringExtra("tokenType");
            appId = getIntent().getStringExtra("appId");
        }
        // Values are joined as-is, e.g. token=t1, tokenType=b, appId=a gives
        // "?token=t1&tokenType=b&appId=a&tran_type=…".
        String url = Constant.CLOUD_CHECKFACE_URL + "?token="+token+"&tokenType="+tokenType+"&appId="+appId+"&tran_type="+tran_type+"&zijin_appId="+zijin_appId;
        loadUrl(url);
        errorRl = findViewById(R.id.error_rl);
        // Inflated without attaching, then added explicitly so the error view sits inside errorRl.
        View view = LayoutInflater.from(this).inflate(R.layout.jssdk_webview_errorview, errorRl,false);
        errorRl.addView(view);
        title_txt = findViewById(R.id.webview_title);
        title_txt.setText("人脸识别");
        progressBar = findViewById(R.id.progressbar);
        // The back arrow takes the same path as the system back button.
        findViewById(R.id.top_back_iv).setOnClickListener(v -> pageClose());
    }

    //私有方法
    private void pageClose() {
        // Only receivers registered with LocalBroadcastManager in this app get result false and
        // the cancel message.
        Intent intent = new Intent("action.broadcast.face.auth");
        intent.putExtra("result", false);
        intent.putExtra("message", "认证取消");
        LocalBroadcastManager.getInstance(CloudWalkActivity.this).sendBroadcast(intent);
        CloudWalkActivity.this.finish();
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        // Cordova's activity-level error hook: it records the failure, then shows the configured
        // errorUrl page if one is set.
        this.reloadUrl = failingUrl;
        isError = true;
        String errorUrl = this.preferences.getString("errorUrl", null);
        // Skipping the case where errorUrl itself failed prevents loading the error page again and
        // again.
        if (errorUrl != null && !failingUrl.equals(errorUrl) && appView != null) {
            // Load URL on UI thread
            this.runOnUiThread(() -> appView.showWebPage(errorUrl, false, true, null));
        }
    }

    /**
     * 创建基于SystemWebView的CordovaWebView
     *
     * @return CordovaWebView
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public CordovaWebView makeWebView() {
        // Reuses the SystemWebView from the layout, so setContentView must run before init, as
        // onCreate does.
        webView = findViewById(R.id.cordova_webview);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSavePassword(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, HTTP content is never loaded into an HTTPS page.
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        SystemWebViewEngine systemWebViewEngine = new SystemWebViewEngine(webView);
        CordovaWebViewImpl cordovaWebViewImpl = new CordovaWebViewImpl(systemWebViewEngine);
        return cordovaWebViewImpl;
    }

    @Override
    public void createViews() {
        // Overriding createViews keeps the activity's own layout in place of the web view alone;
        // the engine casts below hold because makeWebView built a SystemWebViewEngine.
        appView.getView().requestFocusFromTouch();
        webView.setWebViewClient(new MyWebViewClient((SystemWebViewEngine)appView.getEngine()));
        webView.setWebChromeClient(new MyWebChromeClient((SystemWebViewEngine)appView.getEngine()));
        webView.setDownloadListener(new MyDownLoadListener(this));
    }

    public class MyWebViewClient extends SystemWebViewClient {
        public MyWebViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Visibility of the web view and the error layout is chosen at each page finish from
            // isError.
            if (isError) {
                CloudWalkActivity.this.webView.setVisibility(View.GONE);
                errorRl.setVisibility(View.VISIBLE);
            } else {
                CloudWalkActivity.this.webView.setVisibility(View.VISIBLE);
                errorRl.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Records the failure before delegating, so the following onPageFinished sees isError
            // true.
            CloudWalkActivity.this.reloadUrl = failingUrl;
            isError = true;
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public class MyWebChromeClient extends SystemWebChromeClient {

        private MyWebChromeClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        public Bitmap getDefaultVideoPoster() {
            // A blank 10×10 bitmap is returned as the video poster.
            Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            return bitmap;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 控制进度条的显示和隐藏
            if (newProgress == 100) {
                // The bar hides at 100; for any lower value it is made visible if hidden and
                // updated.
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);

        }

    }
    @Override
    public void onBackPressed() {
        pageClose();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init so the web view created there picks up the appended user agent.
        preferences.set("AppendUserAgent", Constant.AppendUserAgent);
        setContentView(getContentViewId());
        super.init();
        int bgColor = ContextCompat.getColor(this,R.color.jssdk_layout_top);
        // Dark status-bar text is used only when the top color is exactly white.
        boolean darkFont = bgColor == Color.WHITE;
        BarUtils.setStatusBarColor(this,bgColor,darkFont);
        AndroidBug5497Workaround.assistActivity(this);
        // Runs after init because loadUrl needs the web view that init created.
        initView();
    }
}
