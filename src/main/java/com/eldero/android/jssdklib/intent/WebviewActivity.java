/*
 * Hosts a Cordova web view in a screen with back, close, refresh and share controls, set up from
 * extras that intentActivity writes and initView reads. onCreate sets the layout before
 * CordovaActivity.init(), which calls makeWebView and then createViews, so the view found in the
 * layout is the one Cordova drives. initView then starts loading and wires the buttons.
 * MyWebViewClient intercepts payment links, attachments, images and a back route, and shares
 * reloadUrl and isError with the refresh button to show or hide an error layer as pages finish.
 */
package com.eldero.android.jssdklib.intent;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.jssdklib.R;
import com.eldero.android.utils.Constant;
import com.eldero.android.widget.statusbar.StatusBarCompat;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import com.eldero.android.jssdklib.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

import androidx.appcompat.app.AlertDialog;

public class WebviewActivity extends CordovaActivity {
    /**
     * Extra keys written by intentActivity and read back in initView; both sides must use these
     * same constants.
     */
    public static final String URL = "URL";
    public static final String TITLE = "TITLE";
    /** 是否返回上个页面 ISGOBACK = 1 直接finish 其他值 有上个页面返回上个页面，没有finish */
    public static final String ISGOBACK = "ISGOBACK";
    /** 是否全屏 */
    public static final String TOP_TYOE = "TOP_TYOE";
    /** 是否分享 */
    public static final String HAS_SHARE = "HAS_SHARE";
    public static final String SHARE_TITLE = "SHARE_TITLE";
    public static final String SHARE_TEXT = "SHARE_TEXT";
    public static final String SHARE_URL = "SHARE_URL";
    /**分享图片 arc地址*/
    public static final String IMAGE_PATH = "IMAGE_PATH";
    /**分享图片 http地址*/
    public static final String IMAGE_URL = "IMAGE_URL";
    /**
     * webView is assigned in makeWebView during init; the other views are looked up in initView
     * and used later by MyWebViewClient.
     */
    public SystemWebView webView;
    public TextView title_txt;
    public ImageView close_r1;
    public RelativeLayout errorRl;
    public String reloadUrl; //刷新按钮会重新加载的
    /**
     * Defaults are empty strings, but initView overwrites them with getStringExtra, which gives
     * null for a missing extra, so any of these may be null afterwards.
     */
    public String url = "", title = "", ename = "", isgoback = "", topType = "";
    public boolean hasShare = false;
    public String shareTitle = "", shareText = "", shareUrl = "", imagePath = "", imageUrl = "";
    public boolean isError = false;//是否出现白屏
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before super.init() so the preference is in place when init builds the web view and
        // engine.
        preferences.set("AppendUserAgent",Constant.AppendUserAgent);
        // Must come before init, because makeWebView finds the web view in this layout with
        // findViewById.
        setContentView(R.layout.jssdk_webview);
        super.init();
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.jssdk_layout_top));
        initView();
    }
    /**
     * Runs inside init right after makeWebView, so webView is already assigned; it installs the
     * page client and download listener on that view.
     */
    @Override
    public void createViews() {
        appView.getView().requestFocusFromTouch();
        webView.setWebViewClient(new MyWebViewClient((SystemWebViewEngine) appView.getEngine()));
        webView.setDownloadListener(new MyDownLoadListener(this));
    }
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(URL);
            title = intent.getStringExtra(TITLE);
            isgoback = intent.getStringExtra(ISGOBACK);
            topType = intent.getStringExtra(TOP_TYOE);
            hasShare = intent.getBooleanExtra(HAS_SHARE, false);
            shareTitle = intent.getStringExtra(SHARE_TITLE);
            shareText = intent.getStringExtra(SHARE_TEXT);
            shareUrl = intent.getStringExtra(SHARE_URL);
            imagePath = intent.getStringExtra(IMAGE_PATH);
            imageUrl = intent.getStringExtra(IMAGE_URL);
        }
        // Loading starts before the views below are looked up; page callbacks arrive on the main
        // thread only after onCreate returns, when errorRl, close_r1 and title_txt are set.
        loadUrl(url);
        errorRl = (RelativeLayout) findViewById(R.id.error_rl);
        View errorView = LayoutInflater.from(WebviewActivity.this).inflate(R.layout.jssdk_webview_errorview, errorRl,false);
        errorRl.addView(errorView);
        RelativeLayout topRl = (RelativeLayout) findViewById(R.id.top_rl);
        // Only topType "1" hides the top bar; null or any other value shows it.
        topRl.setVisibility("1".equals(topType) ? View.GONE : View.VISIBLE);
        close_r1 = (ImageView) findViewById(R.id.top_close_iv);
        title_txt = (TextView) findViewById(R.id.webview_title);
        title_txt.setText(title);
        ImageView share_Iv = (ImageView) findViewById(R.id.top_share_iv);
        share_Iv.setVisibility(hasShare ? View.VISIBLE : View.INVISIBLE);
        close_r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.top_refresh_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so the next onPageFinished hides the error layer unless a new error
                // arrives.
                isError = false;
                // With no recorded failure the current page reloads; otherwise the failing URL is
                // loaded again. reloadUrl is only assigned in onReceivedError, so once set it
                // stays at the last failing URL.
                if (reloadUrl == null || "".equals(reloadUrl)) {
                    webView.reload();
                } else {
                    webView.loadUrl(reloadUrl);
                }
            }
        });
        findViewById(R.id.top_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isgoback "1" closes at once; any other value, null included, steps back through
                // history first and closes only when none is left.
                if ("1".equals(isgoback)) {
                    finish();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
    }
    /**
     * Called from init before createViews. Removes JavaScript interfaces registered under these
     * three names, lays pages out at a wide viewport zoomed to fit, and turns off password saving;
     * the returned wrapper drives this same layout view.
     */
    @Override
    public CordovaWebView makeWebView() {
        webView = (SystemWebView) findViewById(R.id.cordova_webview);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");//移除mIRemovalJavascriptInterfaces 列表的接口removeJavascriptInterface()。
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSavePassword(false);//不保存密码
        // The mixed-content setting exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //http和https混合加载
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
    }

    /**
     * Inner class, so it reads and writes the activity's fields directly.
     */
    public class MyWebViewClient extends SystemWebViewClient {
        public MyWebViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }
        /**
         * Checks run in order and the first match wins; returning true keeps the web view from
         * loading the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            if (url.contains("alipays:")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME); // url为你要链接的
                    intent.addCategory("android.intent.category.BROWSABLE");
                    // Clearing component and selector leaves resolution to action, data and the
                    // BROWSABLE category rather than a target named in the URI.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.endsWith(".xls") || url.endsWith(".doc") || url.endsWith(".ppt")
                    || url.endsWith(".pdf") || url.endsWith(".xlsx") || url.endsWith(".docx") || url.endsWith(".pptx")
                    || url.endsWith(".rar") || url.endsWith(".zip")) {
                // Suffix tests are case-sensitive and see the whole URL, so "a/b.pdf" asks, while
                // "a/b.PDF" or "a/b.pdf?x=1" falls through to later checks.
                AlertDialog.Builder builder = new AlertDialog.Builder(WebviewActivity.this);
                builder.setMessage("是否下载此附件？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // On confirm the URL is handed to whichever app handles ACTION_VIEW for
                        // it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                return true;
            } else if(url.endsWith("jpg") || url.endsWith("png")){
                // URLs ending in "jpg" or "png", dot not required, load in this web view and skip
                // the base client's handling.
                return false;
            }else if (url.endsWith("/back")) {
                // A URL ending in "/back" closes the screen.
                WebviewActivity.this.finish();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only records the failure; the error layer is shown when that load finishes in
            // onPageFinished.
            reloadUrl = failingUrl;
            isError = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The error layer is shown for the page that failed, then isError is cleared so later
            // pages hide it unless a new error arrives.
            if(isError){
                errorRl.setVisibility(View.VISIBLE);
                isError = false;
            }else{
                errorRl.setVisibility(View.GONE);
            }
            if (view == null) {
                return;
            }
            // Close shows only when there is history, the case where back would step back rather
            // than close.
            if (view.canGoBack()) {
                close_r1.setVisibility(View.VISIBLE);
            } else {
                close_r1.setVisibility(View.INVISIBLE);
            }
            // A title extra, when given, stays fixed; otherwise each finished page sets the bar
            // title from its document title.
            if(TextUtils.isEmpty(title)){
                title_txt.setText(view.getTitle());
            }
        }
    }
    public static void intentActivity(Activity activity, String url, String title, String isGoBack, String topType) {
        intentActivity(activity, url, title, isGoBack, topType, false, "", "", "", "", "");
    }

    public static void intentActivity(Activity activity, String url, String title,
                                      String isGoBack, String topType, boolean hasShare,
                                      String shareTitle, String shareText, String shareUrl,
                                      String imagePath, String imageUrl) {
        // Extras go under the same keys initView reads; a null url or title travels as null.
        Intent intent = new Intent();
        intent.setClass(activity, WebviewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra(ISGOBACK, isGoBack);
        intent.putExtra(TOP_TYOE, topType);
        intent.putExtra(HAS_SHARE, hasShare);
        intent.putExtra(SHARE_TITLE, shareTitle);
        intent.putExtra(SHARE_TEXT, shareText);
        intent.putExtra(SHARE_URL, shareUrl);
        intent.putExtra(IMAGE_PATH,imagePath);
        intent.putExtra(IMAGE_URL,imageUrl);
        activity.startActivity(intent);
    }
}
