/*
 * Hosts a Cordova web view that opens a page passed in through intent extras, but only after
 * asking a remote service for the app's key, secret and per-module plugin switches. onCreate sets
 * the layout, initView reads the extras, checks this package against the authorised list and sets
 * the appended user agent, then super.init builds the engine through makeWebView and createViews.
 * The getAppSecret callback loads the page on every outcome, and the key and secret it stores gate
 * the usage, error and dwell-time records that CountModel sends from the clients, LocationHandler
 * and onDestroy. Image file choosers run through chooseImage, a camera or gallery intent and
 * onActivityResult, which hand URIs back through mUploadCallbackAboveL and then clear it.
 */
package com.eldero.android.jssdklib.intent;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.eldero.android.jssdklib.R;
import com.eldero.android.utils.AMapLocationUtils;
import com.eldero.android.utils.CommonUtils;
import com.eldero.android.utils.Constant;
import com.eldero.android.utils.ElderoJSSDKUtil;
import com.eldero.android.utils.Packagemanager;
import com.eldero.android.utils.httputils.GetAppSecretService;
import com.eldero.android.utils.httputils.RetrofitWrapper;
import com.eldero.android.utilslibrary.EncryptUtils;
import com.eldero.android.utilslibrary.JLog;
import com.eldero.android.utilslibrary.NetworkUtils;
import com.eldero.android.utilslibrary.PhoneUtils;
import com.eldero.android.utilslibrary.SDCardUtils;
import com.eldero.android.utilslibrary.SPUtils;
import com.eldero.android.utilslibrary.StringUtils;
import com.eldero.android.utilslibrary.ToastUtils;
import com.eldero.android.utilslibrary.WebviewUtils;
import com.eldero.android.widget.dialog.JmBottomSheetDialog;
import com.eldero.android.widget.dialog.JmDialog;
import com.eldero.android.widget.permission.BasePermissionListener;
import com.eldero.android.widget.statusbar.StatusBarCompat;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import com.eldero.android.jssdklib.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import retrofit2.Response;

public class WebviewCountActivity extends CordovaActivity {
    /**
     * Extra keys shared by intentActivity and initView; APP_ID is written and read as a bare
     * literal, and the USER_AGENT literal in initView equals this constant.
     */
    public static final String URL = "URL";
    public static final String TITLE = "TITLE";
    public static final String ENAME = "ENAME";
    public static final String ISGOBACK = "ISGOBACK";
    public static final String TOP_TYOE = "TOP_TYOE";
    public static final String USER_AGENT = "USER_AGENT";
    /**
     * Package names allowed to host this page; initView requires the running package to appear
     * exactly once here.
     */
    public List<String> userAgentList = new ArrayList<>();
    public String url = "";
    public String title = "";
    public String ename = "";
    public String isgoback = "";
    public String topType = "";
    public String appId = "";
    public String userAgent = "";
    public SystemWebView webView;
    public RelativeLayout errorRl;
    public ImageView close_r1;
    public AMapLocationUtils getLocationUtil;
    public LocationHandler mHandler;
    public BasePermissionListener mPermissionListener;
    //获取应用加密key secret
    public String jssdkkey;
    public String jssdksercret;
    /**
     * Set by onReceivedError, read by onPageFinished to show or hide the error overlay, and
     * cleared by the refresh button before reloading.
     */
    public boolean isError = false;//加载错误标记
    public String loginname = "";
    public String net;
    public String providersnet;
    /**
     * Taken in initView; onDestroy subtracts it from the current time to get the dwell seconds,
     * and every usage record sends it unchanged.
     */
    public long startthetimes;
    public TextView title_txt;
    public CountModel mCountModel;
    /**
     * The URL that last failed to load, so refresh can retry it even when the failed page never
     * entered the back history.
     */
    public String reloadUrl;
    //统计时只上传一次
    public boolean is404Request = false;
    public boolean is500Request = false;
    /**
     * Pending answer for the page's file input; it must get exactly one onReceiveValue call and is
     * nulled right after, so a stale callback is never answered twice.
     */
    public ValueCallback<Uri[]> mUploadCallbackAboveL;

    public JmBottomSheetDialog bottomFileDialog;
    //配置打开相机 文件路径 以及图片内容 URi

    public Uri photoUri, imageUri;
    /**
     * Tells the chooser's dismiss listener that a camera or gallery intent took over, so closing
     * the sheet must not answer the callback with null.
     */
    public boolean isJumpChooseFile = false;
    /**
     * Kept in a field only so onDestroy can dismiss a download prompt that is still showing.
     */
    public JmDialog downLoadDialog;

    /**
     * Starts this activity with every extra as a string; isgoback "1" makes the back button close
     * the screen, and top_type "1" hides the top bar.
     */
    public static void intentActivity(Activity context, String myurl, String mytitle, String myename, String isgoback, String top_type, String appId, String userAgent) {
        Intent intent = new Intent();
        intent.setClass(context, WebviewCountActivity.class);
        intent.putExtra(URL, myurl);
        intent.putExtra(TITLE, mytitle);
        intent.putExtra(ENAME, myename);
        intent.putExtra(ISGOBACK, isgoback);
        intent.putExtra(TOP_TYOE, top_type);
        intent.putExtra("APP_ID", appId);
        intent.putExtra(USER_AGENT, userAgent);
        context.startActivity(intent);
    }

    /**
     * Overrides the base createViews so the layout set in onCreate stays the content view; only
     * focus and the custom web, chrome and download handlers go onto the web view found in
     * makeWebView.
     */
    @Override
    public void createViews() {
        appView.getView().requestFocusFromTouch();
        webView.setWebViewClient(new MyWebViewClient((SystemWebViewEngine) appView.getEngine()));
        webView.setWebChromeClient(new MyWebChromeClient((SystemWebViewEngine) appView.getEngine()));
        webView.setDownloadListener(new MyDownLoadListener(WebviewCountActivity.this));
    }

    @Override
    public void displayError(String title, String message, String button, final boolean exit) {
        // The title, message and button arguments are ignored and a fixed timeout text is shown;
        // the dialog cannot be cancelled, and if showing it throws, the activity closes instead.
        runOnUiThread(() -> {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(WebviewCountActivity.this);
                builder.setMessage("服务链接超时，请刷新重试！");
                builder.setCancelable(false);
                builder.setPositiveButton("确认", (dialog, which) -> {
                    dialog.dismiss();
                    if (exit) {
                        finish();
                    }

                });
                builder.create();
                builder.show();
            } catch (Exception e) {
                finish();
            }

        });

    }

    /**
     * @Description: 获取当前包名
     */
    public synchronized String getNowPackageName() {
        PackageManager packageManager;
        // Reads the package name back through PackageManager and returns null if the lookup
        // throws; a null result never matches the authorised list in initView.
        try {
            packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jssdk_webview);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.jssdk_layout_top));

        userAgentList = Packagemanager.getAuthAppList();

        // initView must run before super.init, because the engine built during init reads the
        // AppendUserAgent preference set here and takes the web view that makeWebView looks up.
        initView();
        super.init();
    }

    /**
     * 实例化view
     */
    public void initView() {
        mCountModel = new CountModel();
        mHandler = new LocationHandler(this);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(URL);
            title = intent.getStringExtra(TITLE);
            ename = intent.getStringExtra(ENAME);
            isgoback = intent.getStringExtra(ISGOBACK);
            topType = intent.getStringExtra(TOP_TYOE);
            userAgent = intent.getStringExtra("USER_AGENT");
            appId = intent.getStringExtra("APP_ID");
        }
        // The literal user agent gets a fixed appended string with no list check; every other
        // value must pass the package check below.
        if ("lxsjssdk".equals(userAgent)) {
            preferences.set("AppendUserAgent", "jszwfw_eldero_1.4.2");
        } else {
            String packageName = getNowPackageName();
            int count = 0;
            // Counts matches instead of stopping at the first; a package listed twice gives 2 and
            // fails the check just like a missing one.
            for (int i = 0; i < userAgentList.size(); i++) {
                if (userAgentList.get(i).equals(packageName)) {
                    count = count + 1;
                }
            }
            // Example: userAgent "abc" appends "abc_" followed by Constant.AppendUserAgent; a
            // missing extra is concatenated as the text null.
            if (count == 1) {
                preferences.set("AppendUserAgent", userAgent + "_"
                        + Constant.AppendUserAgent);
            } else {
                ToastUtils.showShort("初始化失败");
                // finish only schedules the close, so the rest of initView, including the view
                // setup and getAppSecret, still runs after this toast.
                WebviewCountActivity.this.finish();
            }
        }

        // Start time for the dwell duration computed in onDestroy.
        startthetimes = System.currentTimeMillis();

        loginname = ElderoJSSDKUtil.getLoginName();
        //网络类型
        net = NetworkUtils.getNetworkType();
        //运营商
        providersnet = PhoneUtils.getSimOperatorCode();


        errorRl = findViewById(R.id.error_rl);
        View error_layout = LayoutInflater.from(this).inflate(R.layout.jssdk_webview_errorview, errorRl, false);
        errorRl.addView(error_layout);
        RelativeLayout top_rl = findViewById(R.id.top_rl);
        // Only the exact string "1" hides the bar; null or any other value leaves it visible.
        top_rl.setVisibility("1".equals(topType) ? View.GONE : View.VISIBLE);
        close_r1 = findViewById(R.id.top_close_iv);

        ImageView app_apprise = findViewById(R.id.top_apprise_iv);
        // INVISIBLE rather than GONE keeps the icon's space in the top bar when no app id was
        // passed.
        app_apprise.setVisibility(StringUtils.isEmpty(appId) ? View.INVISIBLE : View.VISIBLE);
        app_apprise.setOnClickListener(v -> WebviewUtils.getInstance().apprise(WebviewCountActivity.this, appId));
        title_txt = findViewById(R.id.webview_title);
        if (!StringUtils.isEmpty(title)) {
            title_txt.setText(title);
            title_txt.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            //设置单行显示。
            title_txt.setSingleLine(true);
            //设置跑马灯聚焦
            title_txt.setSelected(true);
            //setfalse则聚焦无效
            title_txt.setFocusable(true);
        }

        close_r1.setOnClickListener(v -> finish());
        ImageView app_refresh = findViewById(R.id.top_refresh_iv);
        app_refresh.setOnClickListener(v -> {
            // Clearing the flag first lets onPageFinished hide the error overlay if the retry
            // succeeds; a new error sets it again.
            isError = false;
            if (reloadUrl != null && !"".equals(reloadUrl)) {
                webView.loadUrl(reloadUrl);
            } else {
                webView.reload();
            }
        });
        ImageView app_back = findViewById(R.id.top_back_iv);
        app_back.setOnClickListener(v -> {
            // With isgoback "1" the button closes the screen at once; otherwise it walks the web
            // history and closes only when none is left.
            if ("1".equals(isgoback)) {
                WebviewCountActivity.this.finish();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    WebviewCountActivity.this.finish();
                }
            }
        });

        getAppSecret();

    }

    /**
     * Called from super.init; it configures the web view already present in the layout instead of
     * creating one, and enables DOM storage for localStorage.
     */
    @Override
    public CordovaWebView makeWebView() {
        webView = findViewById(R.id.cordova_webview);
        webView.getSettings().setUseWideViewPort(true);//适应屏幕，内容将自动缩放
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setDomStorageEnabled(true);//激活使用localStorage
        //解决https,http混用时，css,js等无法加载的问题
        webView.getSettings().setMixedContentMode(0);

        // The engine receives the same preferences object that initView wrote, so the appended
        // user agent takes effect for this web view.
        return new CordovaWebViewImpl(new SystemWebViewEngine(webView, preferences));
    }

    /**
     * Description: 默认不拦截页面跳转
     */
    public boolean overrideUrlLoading(WebView view, String url) {

        return false;
    }

    /**
     * Requests the key, secret and module switches, then loads the page; the null-body, JSON-error
     * and failure branches all call loadUrl, so the page opens even when the request fails.
     */
    private void getAppSecret() {
        long currentTimeMillis = System.currentTimeMillis();
        // The signature is the MD5 of the timestamp followed by the secret and id strings; the
        // same timestamp is sent with the request so the server can rebuild it, e.g. time 1000
        // hashes "1000" plus both strings.
        String noSignature = currentTimeMillis + "YOUR_APP_SECRET" + "YOUR_APP_ID";
        String mySignature = EncryptUtils.encryptMD5ToString(noSignature);
        //请求应用key secret接口，签名加密处理
        RetrofitWrapper.intance.cerate(GetAppSecretService.class).check(Constant.JSSDK_get_keysecret_NEW, url, "YOUR_APP_ID", String.valueOf(currentTimeMillis), mySignature).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String result = response.body();
                JLog.d("result==" + response);
                if (result != null && !"".equals(result)) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);

                        jssdkkey = json.optString("key", "");
                        jssdksercret = json.optString("secret", "");

                        // A missing array is allowed: the null check sits in the loop condition,
                        // so the loop runs zero times.
                        JSONArray module = json.optJSONArray("modules");
                        for (int j = 0; module != null && j < module.length(); j++) {
                            JSONObject jsonObject = module.getJSONObject(j);
                            String unicodeId = jsonObject.optString("unicodeId", "");
                            int isopen = jsonObject.optInt("isopen", 0);
                            setPluginPremission(unicodeId, isopen);
                        }
                        JSONArray appModule = json.optJSONArray("appModules");
                        for (int i = 0; appModule != null && i < appModule.length(); i++) {
                            JSONObject jsonObject = appModule.getJSONObject(i);
                            String unicodeId = jsonObject.optString("unicodeId", "");
                            int isopen = jsonObject.optInt("isopen", 0);
                            setPluginPremission(unicodeId, isopen);
                        }

                        // Loaded only after both module arrays are applied, so plugin flags are
                        // set before the page can use them; a JSONException mid-loop still loads
                        // it through the catch, with only the flags read so far.
                        loadUrl(url);
                        // A usage record is sent here only when both values are non-empty;
                        // otherwise no statistics are sent from this callback.
                        if (!TextUtils.isEmpty(jssdkkey) && !TextUtils.isEmpty(jssdksercret)) {
                            mCountModel.countUseInfo(jssdkkey, jssdksercret, loginname, "", net,
                                    providersnet, "0", startthetimes);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadUrl(url);
                    }
                } else {
                    loadUrl(url);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loadUrl(url);
            }
        });
    }

    /**
     * Description: 设置插件权限
     */
    private void setPluginPremission(String unicodeId, int isopen) {
        // Writes static flags on Constant, so they apply to every screen in the process; isopen 1
        // turns a flag on, any other number turns it off, unknown ids are ignored, and for an id
        // in both arrays appModules wins because it is applied last.
        switch (unicodeId) {
            // 媒体功能
            case "media":
                Constant.GOT_MEDIA_PLUGIN = (isopen == 1);
                break;
            // 通知相关
            case "pageview":
                Constant.GOT_NOTIFICATION_PLUGIN = (isopen == 1);
                break;
            // 账号登录相关
            case "user":
                Constant.GOT_USER_PLUGIN = (isopen == 1);
                break;
            // 分享相关
            case "share":
                Constant.GOT_SHARE_PLUGIN = (isopen == 1);
                break;
            // 网络请求相关
            case "network":
                Constant.GOT_REQUEST_PLUGIN = (isopen == 1);
                break;
            // 窗口控制功能
            case "pagewindow":
                Constant.GOT_WINDOW_PLUGIN = (isopen == 1);
                break;
            // 设备功能
            case "equipment":
                Constant.GOT_DEVICE_PLUGIN = (isopen == 1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The web view is detached from its parent and stopped before destroy so it no longer
            // belongs to the hierarchy while being torn down; errors thrown by destroy are
            // swallowed.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {
            }
        }
        // Dismissing here avoids leaving a dialog attached to a finished activity.
        if (downLoadDialog != null) {
            downLoadDialog.dismiss();
            downLoadDialog = null;
        }
        if (getLocationUtil != null) {
            getLocationUtil.destroyLocation();
        }

        // Without both key and secret no dwell record is sent, matching the usage-record rule in
        // getAppSecret.
        if (TextUtils.isEmpty(jssdkkey) || TextUtils.isEmpty(jssdksercret)) {
            return;
        }
        SPUtils sp = SPUtils.init("user_info");
        //读取用户信息
        String userinfo = sp.getString("userinfo", "");
        String age = "";
        String gender = "";
        String location = "";
        String mobile = "";
        String userno = "";

        // The record is sent only when stored user info exists; if that JSON cannot be parsed it
        // is still sent with the defaults, gender being "0".
        if (userinfo != null && !"".equals(userinfo)) {
            JSONObject userobject = null;
            try {
                userobject = new JSONObject(userinfo);
                age = userobject.optString("age", "");
                gender = userobject.optString("sex", "0");
                location = userobject.optString("location", "");
                mobile = userobject.optString("mobile", "");
                userno = userobject.optString("userno", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The day is formatted as yyyyMMdd in the device's default time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            String adddate = df.format(new Date(System.currentTimeMillis()));

            String endthetimes1;

            Date startthetims = new Date(startthetimes);
            Date endthetims = new Date(System.currentTimeMillis());
            // Integer division drops the milliseconds: a visit of 125,900 ms is reported as "125"
            // seconds.
            long diffTimes = (endthetims.getTime() - startthetims.getTime()) / 1000;
            endthetimes1 = String.valueOf(diffTimes);

            mCountModel.requestStatistics(age, gender, ename, title, location, mobile, adddate, endthetimes1, userno);
        }
    }

    /**
     * Routes known external schemes to installed apps, offers document downloads, finishes on a
     * /back link, and passes everything else to Cordova's client; returning true means the web
     * view does not load the URL itself.
     */
    public class MyWebViewClient extends SystemWebViewClient {
        public MyWebViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Scheme checks run before the extension checks, so a map or payment link is never
            // treated as a download; when the target app is missing, only a toast is shown and the
            // URL is still consumed.
            if (url.startsWith("androidamap://") || url.startsWith("amapuri://")) {
                //url自带打开高德地图的scheme，直接拦截并调起本地高德
                if (CommonUtils.isInstalled(WebviewCountActivity.this, "com.autonavi.minimap")) {
                    CommonUtils.openThird(WebviewCountActivity.this, url);
                } else {
                    ToastUtils.showShort("您未安装高德地图，请先安装");
                }
                return true;
            } else if (url.startsWith("baidumap://")) {
                if (CommonUtils.isInstalled(WebviewCountActivity.this, "com.baidu.BaiduMap")) {
                    CommonUtils.openThird(WebviewCountActivity.this, url);
                } else {
                    ToastUtils.showShort("您未安装百度地图，请先安装");
                }
                return true;
            } else if (url.contains("alipays:")) {//支付宝
                //url自带打开支付宝的scheme，直接拦截并调起
                if (CommonUtils.isInstalled(WebviewCountActivity.this, "com.eg.android.AlipayGphone")) {
                    try {
                        // Parses the full intent URI; clearing component and selector lets only
                        // the data and browsable category decide which app opens it.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showShort("您未安装支付宝，请先安装");
                }
                return true;
            } else if (url.startsWith("weixin:")) {//微信
                if (CommonUtils.isInstalled(WebviewCountActivity.this, "com.tencent.mm")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showShort("您未安装微信，请先安装");
                }
                return true;
            } else if (url.contains("upwrp:")) {//银联
                if (CommonUtils.isInstalled(WebviewCountActivity.this, "com.unionpay")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showShort("您未安装云闪付，请先安装");
                }
                return true;
                //支持文件下载
            } else if (url.endsWith(".xls") || url.endsWith(".doc") ||
                    url.endsWith(".ppt") || url.endsWith(".pdf") ||
                    url.endsWith(".xlsx") || url.endsWith(".docx") ||
                    url.endsWith(".pptx") || url.endsWith(".rar") ||
                    url.endsWith(".zip")) {
                // Matching is case-sensitive and needs the extension at the very end, so "a.PDF"
                // or "a.pdf?x=1" falls through to later branches; confirming opens the URL in an
                // external app.
                downLoadDialog = new JmDialog.Builder(WebviewCountActivity.this)
                        .setTitle("是否下载此附件？")
                        .setNegativeButton("取消", (dialog, which, extra) -> {
                        })
                        .setPositiveButton("确定", (dialog, which, extra) -> {
                            //跳转外部app下载
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        })
                        .create();
                downLoadDialog.show();
                return true;
            } else if (url.endsWith("jpg") || url.endsWith("png")) {
                // Images load inside the web view; the test has no dot, so any URL ending in those
                // letters matches.
                return false;
            } else {
                // A URL ending in /back closes the screen and falls to the final return true.
                if (url.endsWith("/back")) { //返回主页
                    finish();
                } else {
                    // Anything unmatched gets Cordova's default handling.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The overlay state is settled on every finished load, so an error page and a later
            // successful retry end up correct.
            if (isError) {
                errorRl.setVisibility(View.VISIBLE);
            } else {
                errorRl.setVisibility(View.GONE);
            }
            if (view == null)
                return;
            // The close button only appears once there is history to leave; otherwise the back
            // button already closes the screen.
            if (view.canGoBack()) {
                close_r1.setVisibility(View.VISIBLE);
            } else {
                close_r1.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.isEmpty(title)) {
                // The page title is used only when no title was passed in, and titles starting
                // with http, such as a bare address, are skipped.
                if (!StringUtils.isEmpty(view.getTitle()) && !view.getTitle().startsWith("http")) {
                    title_txt.setText(view.getTitle());
                    title_txt.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    title_txt.setSingleLine(true);
                    title_txt.setSelected(true);
                    title_txt.setFocusable(true);
                }
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // When a started URL contains the login flag, the web view steps back one page so that
            // page does not stay on screen; with no history it is loaded normally.
            if (url.contains(Constant.WECHAT_LOGIN_FLAG)) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Recorded before any branch so the refresh button can retry this exact URL.
            reloadUrl = failingUrl;
            isError = true;
            String errorUrl = preferences.getString("errorUrl", null);
            // A configured errorUrl is shown unless it is itself the failing page, which stops an
            // error page from reloading itself in a loop.
            if ((errorUrl != null) && (!failingUrl.equals(errorUrl)) && (appView != null)) {

                runOnUiThread(() -> appView.showWebPage(errorUrl, false, true, null));
            } else {
                // A host lookup failure shows nothing here and leaves the overlay to
                // onPageFinished; any other code, e.g. a timeout, hides the web view and shows the
                // dialog that closes the screen on confirm.
                boolean exit = !(errorCode == WebViewClient.ERROR_HOST_LOOKUP);
                runOnUiThread(() -> {
                    if (exit) {
                        appView.getView().setVisibility(View.GONE);
                        WebviewCountActivity.this.displayError("Application Error", description + " (" + failingUrl + ")", "确认", exit);
                    }
                });
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            //http请求返回的状态码，404和500时上报错误统计
            int statusCode = errorResponse.getStatusCode();
            // Only called on Android M and later; it fires for any request, so a failing
            // subresource also counts, and only the key, not the secret, is checked before
            // reporting.
            if (!is404Request) {
                // A 404 is reported with type 1 and a 500 with type 2; other status codes are not
                // reported.
                if (jssdkkey != null && !"".equals(jssdkkey) && statusCode == 404) {
                    mCountModel.countErrorInfo(jssdkkey, jssdksercret, "", "0", 1, System.currentTimeMillis(), "url报错404");
                    is404Request = true;
                }
            }
            if (!is500Request) {
                if (jssdkkey != null && !"".equals(jssdkkey) && statusCode == 500) {
                    mCountModel.countErrorInfo(jssdkkey, jssdksercret, "", "0", 2, System.currentTimeMillis(), "url报错500");
                    is500Request = true;
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes every certificate error stop that load instead of proceeding.
            handler.cancel();
        }
    }

    /**
     * 对WebChromeClient的操作
     */
    public class MyWebChromeClient extends SystemWebChromeClient {
        private MyWebChromeClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            // Returning true promises the web view that the stored callback will be answered
            // later; the flag is reset so a dismissed sheet answers with null.
            if ("image/*".equals(acceptTypes[0])) {
                isJumpChooseFile = false;
                mUploadCallbackAboveL = filePathCallback;
                chooseImage();
                return true;
            }
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);

        }
    }

    private void chooseImage() {
        // Positions 0 and 1 set isJumpChooseFile before launching, so the dismiss that follows
        // leaves the callback for onActivityResult or the permission listener to answer.
        bottomFileDialog = new JmBottomSheetDialog.Builder(this)
                .addItems(new String[]{"拍照", "从相册中获取"})
                .setItemClickListener((item, position) -> {
                    switch (position) {
                        case 0: {//拍照
                            isJumpChooseFile = true;
                            takePhoto();
                            break;
                        }
                        case 1: {//从相册中获取
                            isJumpChooseFile = true;
                            intentSelectImg();
                            break;
                        }
                        default: {
                            if (mUploadCallbackAboveL != null) {
                                mUploadCallbackAboveL.onReceiveValue(null);
                                mUploadCallbackAboveL = null;
                            }
                        }
                    }
                })
                .create();
        bottomFileDialog.show();
        bottomFileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the sheet without a choice answers null, which releases the page's file
                // input so it can be opened again.
                if (!isJumpChooseFile) {
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(null);
                        mUploadCallbackAboveL = null;
                    }
                }
            }
        });

    }

    /**
     * Static, so the camera target path set in intentCamera is shared by every instance and read
     * back in onActivityResult.
     */
    public static File mTmpFile;

    //打开相机
    public void intentCamera() {
        String filename = "tempFile.jpg";
        // The target file lives in the app's cache under the DCIM folder name and is reused for
        // every photo.
        String dirPath = SDCardUtils.getCachePath(Environment.DIRECTORY_DCIM) + "/";
        mTmpFile = new File(dirPath + filename);
        // mkdirs on the file path also creates its parent folders; the delete below removes
        // whatever is at the path so createNewFile starts from an empty file.
        mTmpFile.mkdirs();
        try {
            if (mTmpFile.exists()) {
                mTmpFile.delete();
            }
            mTmpFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mTmpFile != null && mTmpFile.exists()) {
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) != null) {
                // From Android N a file URI cannot be handed to another app, so a content URI from
                // the FileProvider is used; its authority must match the provider declared for
                // package name plus ".fileprovider".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String packageName = getPackageName();
                    photoUri = FileProvider.getUriForFile(
                            getApplicationContext(), packageName + ".fileprovider", mTmpFile);
                } else {
                    photoUri = Uri.fromFile(mTmpFile);
                }

                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Request code 2 marks a camera result in onActivityResult; the camera writes the
                // picture straight into mTmpFile.
                startActivityForResult(intent, 2);
            }
        } else {
            ToastUtils.showShort(R.string.mis_error_image_not_exist);
        }
    }

    //打开相册
    public void intentSelectImg() {
        // Opens the system picker for images with multi-select allowed; request code 1 marks a
        // gallery result.
        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openAlbumIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        openAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
        openAlbumIntent.setType("image/*");
        startActivityForResult(openAlbumIntent, 1);
    }


    /**
     * Builds a file URI in the app's external pictures folder, named by the current millisecond,
     * e.g. tempfile_1234.jpg.
     */
    private Uri getDestinationUri() {
        //将拍的照片保存在某个文件文件夹中
        String fileName = String.format("tempfile_%s.jpg", System.currentTimeMillis());
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        return Uri.fromFile(file);
    }

    /**
     * A denied camera permission answers the page with null so its file input is released.
     */
    private void takePhoto() {
        //相机权限处理
        requestRuntimePermission(Manifest.permission.CAMERA, new BasePermissionListener() {
            @Override
            public void onGranted() {
                intentCamera();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
            }
        });

    }

    private void takeAbove(int resultCode, File tmpFile) {
        Uri[] results = null;
        // -1 is Activity.RESULT_OK; on success the page gets a single file URI for mTmpFile,
        // otherwise null.
        if (-1 == resultCode) {
            updatePhotos();

            if (tmpFile != null) {
                Uri uri = Uri.fromFile(tmpFile);
                if (uri != null) {
                    results = new Uri[]{uri};
                }
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    private void chooseAbove(int resultCode, Intent data) {
        Uri[] results = null;
        if (-1 == resultCode) {
            updatePhotos();

            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multi-selection arrives as clip data, one URI per item, e.g. three picked images
                // give an array of three.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        results[i] = uri;
                    }

                }
                // A single data URI replaces any clip results, so when both are present only that
                // one URI is returned.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }

        }
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;

    }

    private void updatePhotos() {
        // 该广播即使多发（即选取照片成功时也发送）也没有关系，只是唤醒系统刷新媒体文件
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Broadcasts a media scan request for imageUri.
        intent.setData(imageUri);
        sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result codes 1 and 2 with RESULT_OK produce files; each helper clears the callback
        // after answering it.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (mUploadCallbackAboveL != null) {
                chooseAbove(resultCode, data);
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (mTmpFile != null && mUploadCallbackAboveL != null) {
                takeAbove(resultCode, mTmpFile);
            }
        } else {
            // Cancellation, failure or any other request code answers null so the page's input is
            // not left waiting.
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
        }
    }

    // 自定义定位回调接收器
    public static class LocationHandler extends Handler {
        /**
         * Static and holding only a weak reference, so queued messages cannot keep a finished
         * activity alive; handleMessage returns quietly once it is gone.
         */
        public WeakReference<WebviewCountActivity> mWeakReference;

        private LocationHandler(WebviewCountActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WebviewCountActivity webviewCountActivity = mWeakReference.get();
            if (webviewCountActivity == null) {
                return;
            }
            switch (msg.what) {
                // Both message codes stop location updates first; 123 sends the usage record with
                // an empty city.
                case 123:
                    if (null != webviewCountActivity.getLocationUtil) {
                        //停止定位
                        webviewCountActivity.getLocationUtil.stopLocation();
                    }
                    // A failed fix still sends the usage record, with no city, as a denied
                    // permission does.
                    if (!TextUtils.isEmpty(webviewCountActivity.jssdkkey) && !TextUtils.isEmpty(webviewCountActivity.jssdksercret)) {
                        webviewCountActivity.mCountModel.countUseInfo(webviewCountActivity.jssdkkey, webviewCountActivity.jssdksercret, webviewCountActivity.loginname, "", webviewCountActivity.net,
                                webviewCountActivity.providersnet, "0", webviewCountActivity.startthetimes);
                    }
                    break;

                case 456:
                    if (null != webviewCountActivity.getLocationUtil) {
                        //停止定位
                        webviewCountActivity.getLocationUtil.stopLocation();
                    }
                    // Message 456 reads the city from the message bundle, defaulting to empty.
                    String newcity = msg.getData().getString("city", "");

                    // replace removes every 市 character, e.g. "南京市" becomes "南京", before the usage
                    // record is sent.
                    if (newcity.contains("市")) {
                        newcity = newcity.replace("市", "");
                    }
                    if (!TextUtils.isEmpty(webviewCountActivity.jssdkkey) && !TextUtils.isEmpty(webviewCountActivity.jssdksercret)) {
                        webviewCountActivity.mCountModel.countUseInfo(webviewCountActivity.jssdkkey, webviewCountActivity.jssdksercret, webviewCountActivity.loginname, newcity, webviewCountActivity.net,
                                webviewCountActivity.providersnet, "0", webviewCountActivity.startthetimes);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On grant, location updates start and report back through mHandler; on denial the usage
     * record is sent at once without a city.
     */
    private void location() {
        requestRuntimePermission(Manifest.permission.ACCESS_COARSE_LOCATION, new BasePermissionListener() {
            @Override
            public void onGranted() {
                getLocationUtil = new AMapLocationUtils(mHandler);
                getLocationUtil.startLocation();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                if (!TextUtils.isEmpty(jssdkkey) && !TextUtils.isEmpty(jssdksercret)) {
                    mCountModel.countUseInfo(jssdkkey, jssdksercret, loginname, "", net,
                            providersnet, "0", startthetimes);
                }

            }
        });
    }


    // 申请危险权限
    public void requestRuntimePermission(String permission, BasePermissionListener listener) {
        // Only one listener is kept, so a new request replaces any listener still waiting for a
        // result.
        mPermissionListener = listener;
        // Before Android M permissions are granted at install time, so the listener is called
        // right away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onGranted();
            return;
        }

        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
        }

        // Request code 1 is matched in onRequestPermissionsResult; an already granted permission
        // skips the system dialog.
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
        } else {
            mPermissionListener.onGranted();
        }
    }


    //处理权限申请的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which happens when the request is interrupted, calls neither
        // onGranted nor onDenied.
        switch (requestCode) {
            case 1:
                //收集未通过的权限
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        String permission = permissions[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permission);
                        }
                    }
                    // Any single denial sends the whole denied list to onDenied; only when every
                    // result is granted does onGranted run.
                    if (!deniedPermissions.isEmpty()) {
                        if (mPermissionListener != null) {
                            mPermissionListener.onDenied(deniedPermissions);
                        }
                    } else {
                        if (mPermissionListener != null) {
                            mPermissionListener.onGranted();
                        }
                    }
                }
                break;
            default:
        }
    }
}
