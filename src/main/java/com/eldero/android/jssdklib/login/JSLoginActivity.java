/*
 * Hosts a Cordova web view for a login or general web page, opened through the static
 * intentActivity helpers. Those helpers pack the options into intent extras and park a callback in
 * a static field. onCreate sets the user agent preference and the layout, then
 * CordovaActivity.init builds the web view through makeWebView and createViews, and only then does
 * initView read the extras, load the URL and wire the title bar. The flow ends in one of three
 * ways: a navigation to a path ending in /back or /JSLoginBack, the close or back controls, or a
 * local broadcast carrying the login result. Each way notifies loginCallback and then clears it.
 */
package com.eldero.android.jssdklib.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import com.eldero.android.jssdklib.intent.MyDownLoadListener;
import com.eldero.android.user.FrLoginCallback;
import com.eldero.android.utils.Constant;
import com.eldero.android.utilslibrary.BarUtils;
import com.eldero.android.utilslibrary.StringUtils;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import com.eldero.android.jssdklib.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class JSLoginActivity extends CordovaActivity {
    /**
     * Extra keys written by intentActivity and read back in initView, so both sides must use these
     * same constants.
     */
    public static final String ISGOBACK = "ISGOBACK";
    public static final String TITLE = "TITLE";
    public static final String URL = "URL";
    public static final String TOP_TYOE = "TOP_TYOE";
    public static final String HAS_SHARE = "HAS_SHARE";
    public static final String SHARE_TITLE = "SHARE_TITLE";
    public static final String SHARE_TEXT = "SHARE_TEXT";
    public static final String SHARE_URL = "SHARE_URL";
    public static final String IMAGE_PATH = "IMAGE_PATH";
    public static final String IMAGE_URL = "IMAGE_URL";

    /**
     * Filled from the launch extras in initView. getStringExtra returns null for an absent key, so
     * after initView these may be null rather than the empty default.
     */
    public String url = "";
    public String title = "";
    public String ename = "";
    public String isgoback = "";
    public String topType = "";
    public boolean hasShare = false;
    public String shareTitle = "";
    public String shareText = "";
    public String shareUrl = "";
    public String imagePath = "";
    public String imageUrl = "";

    public ImageView login_back_iv;
    public ImageView close_r1;
    public TextView title_txt;

    public RelativeLayout errorRl;
    /**
     * reloadUrl is the last failing URL reported to MyWebViewClient, and isError marks that a load
     * failed. onPageFinished reads isError to choose between the page and the error layout, and
     * only the refresh button clears it.
     */
    public String reloadUrl;
    public boolean isError = false;

    /**
     * Assigned in makeWebView, which init calls, so it is null until super.init() has run in
     * onCreate.
     */
    public SystemWebView webView;
    public JSLoginActivity.DefaultBroadcastReceiver receiver;


    /**
     * Static so the caller's callback survives the hand-off through startActivity. Every
     * intentActivity call replaces it, and it is set to null after loginCancel or loginSuccess
     * fires.
     */
    public static FrLoginCallback loginCallback;


    /**
     * Passes a null callback, which also drops any callback left by an earlier launch.
     */
    public static void intentActivity(Activity activity, String url,String title,String isgoback,String toptype) {
        intentActivity(activity, url, title, isgoback, toptype, false, "", "", "", "", "",null);
    }

    /**
     * The second string is passed as toptype, with empty title and isgoback. A value of "1"
     * therefore hides the top bar and status bar, and the page title falls back to the document
     * title in onPageFinished.
     */
    public static void intentActivityCallBack(Activity activity, String url,String title, FrLoginCallback loginCallback) {
        intentActivity(activity, url, "", "", title, false, "", "", "", "", "",loginCallback);
    }

    public static  void intentActivity(Activity activity, String url,String title,String isgoback,String toptype,
                                       boolean hasShare,String shareTitle,String shareText,
                                       String shareUrl,String imagePath,String imageUrl,FrLoginCallback loginCallback){
        Intent intent=new Intent();
        intent.setClass(activity, JSLoginActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra(ISGOBACK, isgoback);
        intent.putExtra(TOP_TYOE,toptype);
        intent.putExtra(HAS_SHARE,hasShare);
        intent.putExtra(SHARE_TITLE,shareTitle);
        intent.putExtra(SHARE_TEXT,shareText);
        intent.putExtra(SHARE_URL,shareUrl);
        intent.putExtra(IMAGE_PATH,imagePath);
        intent.putExtra(IMAGE_URL,imageUrl);
        // Stored before startActivity so that the new activity's receiver and cancelBack can reach
        // it.
        JSLoginActivity.loginCallback = loginCallback;
        activity.startActivity(intent);

    }

    private void registerLoginBroadCast(){
        //登录回调广播
        receiver = new DefaultBroadcastReceiver();
        // Only local broadcasts with this action reach the receiver. The sender must put the JSON
        // result text under the "result" extra.
        IntentFilter filter = new IntentFilter("action.broadcast.login");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init so the preference is in place when init creates the web view engine.
        preferences.set("AppendUserAgent", Constant.AppendUserAgent);
        setContentView(R.layout.js_login_webview);
        // init calls makeWebView and createViews, which need the layout set just above. initView
        // runs afterwards, so webView already exists when its listeners are wired.
        super.init();
        initView();
    }

    public void initView(){
        registerLoginBroadCast();
        //布局
        Intent intent = getIntent();
        if (intent != null) {
            url=intent.getStringExtra(URL);
            title=intent.getStringExtra(TITLE);
            isgoback=intent.getStringExtra(ISGOBACK);
            topType = intent.getStringExtra(TOP_TYOE);
            hasShare = intent.getBooleanExtra(HAS_SHARE, false);
            shareTitle = intent.getStringExtra(SHARE_TITLE);
            shareText = intent.getStringExtra(SHARE_TEXT);
            shareUrl = intent.getStringExtra(SHARE_URL);
            imagePath = intent.getStringExtra(IMAGE_PATH);
            imageUrl = intent.getStringExtra(IMAGE_URL);
        }
        // Page callbacks that touch errorRl, close_r1 or title_txt arrive later on the UI thread,
        // after initView has assigned those views.
        loadUrl(url);
        //错误页面
        errorRl = (RelativeLayout)findViewById(R.id.error_rl);
        View mErrorView =  LayoutInflater.from(this).inflate(R.layout.jssdk_webview_errorview,errorRl,false);
        errorRl.addView(mErrorView);
        //头布局
        RelativeLayout top_rl = (RelativeLayout)findViewById(R.id.top_rl);
        login_back_iv = (ImageView) findViewById(R.id.login_back_iv);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pushes the arrow down by the status bar height so it is not drawn under the status bar.
        layoutParams.setMargins(0,BarUtils.getStatusBarHeight(),0,0);
        login_back_iv.setLayoutParams(layoutParams);

        // A topType of "1" means full screen, so the top bar is gone and the status bar hidden.
        // Any other value, null included, shows the bar over a white status bar.
        top_rl.setVisibility("1".equals(topType)?View.GONE:View.VISIBLE);
        //状态栏设置
        if("1".equals(topType)){
            //隐藏状态栏
            BarUtils.hideStatusBar(this,true);
        }else {
            //显示状态栏
            BarUtils.setStatusBarColor(this, Color.WHITE,true);
        }
        login_back_iv.setVisibility(View.GONE);
        close_r1 = (ImageView) findViewById(R.id.top_close_iv);
        title_txt = (TextView)findViewById(R.id.webview_title);
        title_txt.setText(title);
        ImageView share_iv = (ImageView) findViewById(R.id.top_share_iv);
        share_iv.setVisibility(hasShare ? View.VISIBLE : View.INVISIBLE);
        close_r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelBack();
            }
        });
        //返回箭头
        login_back_iv.setOnClickListener(v -> cancelBack());
        //刷新按钮
        findViewById(R.id.top_refresh_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flag first so the reload's onPageFinished shows the page again unless
                // a new error arrives. A recorded failing URL is loaded directly; otherwise the
                // current page is reloaded.
                isError = false;
                if(reloadUrl != null && !"".equals(reloadUrl)){
                    webView.loadUrl(reloadUrl);
                }else{
                    webView.reload();
                }
            }
        });
        //返回按钮
        findViewById(R.id.top_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isgoback "1" closes the page at once. Otherwise the button walks back through
                // the web history and closes only when there is none left.
                if("1".equals(isgoback)){ //配置的不可回退，直接finish页面
                    cancelBack();
                }else{
                    if(webView.canGoBack()){
                        webView.goBack();
                    }else{
                        cancelBack();
                    }
                }
            }
        });

    }

    /**
     * Common exit for cancellation. It reports loginCancel and nulls the static callback so that a
     * later broadcast or a second tap cannot report again.
     */
    private void cancelBack() {
        if(loginCallback!=null){
            loginCallback.loginCancel();
            loginCallback=null;
        }
        finish();
    }


    @Override
    public CordovaWebView makeWebView() {
        // Uses the web view declared in the layout instead of creating one, which is why
        // setContentView must come before init.
        webView = (SystemWebView) findViewById(R.id.cordova_webview);
        // Removes these named JavaScript interfaces so page scripts cannot call them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.getSettings().setUseWideViewPort(true);//支持viewport宽度
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webView.getSettings().setSavePassword(false);
        // Mixed content mode exists only from API 21. Compatibility mode lets HTTPS pages load
        // some HTTP subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
    }

    @Override
    public void createViews() {
        // appView was assigned by init from makeWebView, so this depends on init calling
        // makeWebView first.
        appView.getView().requestFocusFromTouch();
        // Replaces the engine's default client with MyWebViewClient. It adds error display,
        // handling of the back paths and the attachment prompt on top of SystemWebViewClient.
        webView.setWebViewClient(new MyWebViewClient((SystemWebViewEngine) appView.getEngine()));
        webView.setDownloadListener(new MyDownLoadListener(this));

    }

    public class MyWebViewClient extends SystemWebViewClient {

        public MyWebViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The flag stays true until the refresh button clears it, so every later page that
            // finishes also shows the error layout.
            if(isError){
                webView.setVisibility(View.GONE);
                errorRl.setVisibility(View.VISIBLE);
            }else{
                webView.setVisibility(View.VISIBLE);
                errorRl.setVisibility(View.GONE);
            }
            if(view==null)return;
            // The close button appears only once there is web history to go back through; on the
            // first page, back already closes.
            if(view.canGoBack()){
                close_r1.setVisibility(View.VISIBLE);
            }else{
                close_r1.setVisibility(View.INVISIBLE);
            }
            // An empty or null title from the extras falls back to the loaded document's title.
            if(TextUtils.isEmpty(title)){
                title_txt.setText(view.getTitle());
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {
            super.onReceivedError(view, errorCode, description,failingUrl);
            // Only records the failure; the visible switch to the error layout waits for
            // onPageFinished.
            reloadUrl = failingUrl;
            isError = true;
        }



        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs containing "alipays:" are turned into an intent and handed to the system. The
            // browsable category, together with the cleared component and selector, limits the
            // target to activities that accept browser links. True is returned even if parsing or
            // starting fails, so the web view never loads such a URL.
            if (url.contains("alipays:")) {
                try {
                    Intent intent = Intent.parseUri(url, 1);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (!url.endsWith(".xls") && !url.endsWith(".doc") && !url.endsWith(".ppt") && !url.endsWith(".pdf") && !url.endsWith(".xlsx") && !url.endsWith(".docx") && !url.endsWith(".pptx") && !url.endsWith(".rar") && !url.endsWith(".zip")) {
                if (!url.endsWith("jpg") && !url.endsWith("png")) {
                    if (url.endsWith("/back") || url.endsWith("/JSLoginBack")) {
                        cancelBack();
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return false;
            } else {
                (new AlertDialog.Builder(JSLoginActivity.this)).setTitle("是否下载此附件？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                return true;
            }

        }
    }

    @Override
    public void onBackPressed() {
        // System back follows the web history and ignores isgoback, unlike the top back button.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            cancelBack();
        }
    }

    @Override
    public void onReceivedError(final int errorCode, final String description, final String failingUrl) {
        // Cordova's activity-level error hook. If an errorUrl preference exists and differs from
        // the failing URL, that page is shown on the UI thread. The inequality check stops a
        // failing error page from loading itself again.
        isError = true;
        String errorUrl = preferences.getString("errorUrl", null);
        if ((errorUrl != null) && (!failingUrl.equals(errorUrl)) && (appView != null)) {
            runOnUiThread(() -> appView.showWebPage(errorUrl, false, true, null));
        }
    }

    public class DefaultBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a non-empty result finishes the page; an empty one is ignored and the page
            // stays open. Text that is not valid JSON still counts as success and is reported as
            // null.
            if (intent != null && "action.broadcast.login".equals(intent.getAction())) {
                String callBackData = intent.getStringExtra("result");
                if(!StringUtils.isEmpty(callBackData)){
                    if(loginCallback!=null){
                        try {
                            JSONObject object=new JSONObject(callBackData);
                            loginCallback.loginSuccess(object);
                        } catch (JSONException e) {
                            loginCallback.loginSuccess(null);
                            e.printStackTrace();
                        }

                        // Cleared so the result is reported once. finish() still runs when no
                        // callback was set.
                        loginCallback=null;
                    }
                    finish();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initView registered, so it does not outlive the activity.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
