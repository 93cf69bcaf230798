/*
 * Exposes device features to JavaScript running in an EJSWebView under the bridge name "device".
 * provideMethodNames lists the callable names, and callMethod routes each one by name to a method
 * that takes the host, the web view, the JSON parameters and a Callback. Every method answers
 * through callback.applySuccess or applyFail, often with a map of values, and booleans are sent as
 * 1 or 0. Some work runs off the calling thread: sendTo and requestPermissions start a new Thread,
 * closeInputKeyboard is posted with a delay, and the virtual-positioning check runs on a
 * SerialExecutor and may continue inside an OkHttp callback. The virtual-positioning path always
 * ends in a map whose "result" is "0" when a listed app is installed and "1" otherwise.
 */
package com.quaralia.ejs.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.WindowManager;

import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.INetworkProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

import unnamed.AppContext;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import unnamed.DateUtil;
import unnamed.DensityUtil;
import unnamed.DeviceInfoHelper;
import unnamed.FileUtil;
import unnamed.Host;
import unnamed.HostFragment;
import unnamed.ImageLoader;
import unnamed.LoginUtils;
import unnamed.PathUtil;
import unnamed.PermissionHelper;
import unnamed.PhoneLauncher;
import unnamed.PermissionRequestCodes;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.SerialExecutor;
import unnamed.ServiceLocator;
import unnamed.ShakeListener;
import unnamed.ShakeManager;

/**
 * Holds no instance state; the only shared state it touches is the ShakeManager singleton used by
 * shakeEnable and shakeDisable.
 */
public class DeviceApi implements IBridgeImpl {
    public DeviceApi() {

    }

    /**
     * Bridge namespace "device"; it is public and not final, so other code can reassign it.
     */
    public static String RegisterName = "device";

    /**
     * Builds a fresh list on every call, and it has to match the case labels in callMethod: a name
     * listed here but missing from the switch would be accepted and never answered.
     */
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> list = new ArrayList<>();
        list.add("setOrientation");
        list.add("setZoomControl");
        list.add("getDeviceId");
        list.add("getMacAddress");
        list.add("getScreenInfo");
        list.add("getVendorInfo");
        list.add("callPhone");
        list.add("sendMsg");
        list.add("closeInputKeyboard");
        list.add("isTablet");
        list.add("sendTo");
        list.add("getNetWorkInfo");
        list.add("beep");
        list.add("vibrate");
        list.add("shakeEnable");
        list.add("shakeDisable");
        list.add("checkPermissions");
        list.add("requestPermissions");
        list.add("goAppSetting");
        list.add("setEnableShot");
        list.add("getDeviceInfo");
        list.add("isHasVirtualPosApp");
        return list;
    }

    /**
     * A name that matches no case falls out of the switch silently, so the JavaScript side gets no
     * callback at all.
     */
    @Override
    public void callMethod(String name, final Host host, final EJSWebView webView, JSONObject params, final Callback callback) {
        switch (name) {
            case "isHasVirtualPosApp":
                isHasVirtualPosApp(host, webView, params, callback);
                break;
            case "setOrientation":
                setOrientation(host, webView, params, callback);
                break;
            case "getDeviceId":
                getDeviceId(host, webView, params, callback);
                break;
            case "getMacAddress":
                getMacAddress(host, webView, params, callback);
                break;
            case "getScreenInfo":
                getScreenInfo(host, webView, params, callback);
                break;
            case "getVendorInfo":
                getVendorInfo(host, webView, params, callback);
                break;
            case "callPhone":
                callPhone(host, webView, params, callback);
                break;
            case "sendMsg":
                sendMsg(host, webView, params, callback);
                break;
            case "closeInputKeyboard":
                closeInputKeyboard(host, webView, params, callback);
                break;
            case "isTablet":
                isTablet(host, webView, params, callback);
                break;
            case "sendTo":
                sendTo(host, webView, params, callback);
                break;
            case "getNetWorkInfo":
                getNetWorkInfo(host, webView, params, callback);
                break;
            case "beep":
                beep(host, webView, params, callback);
                break;
            case "vibrate":
                vibrate(host, webView, params, callback);
                break;
            case "shakeEnable":
                shakeEnable(host, webView, params, callback);
                break;
            case "shakeDisable":
                shakeDisable(host, webView, params, callback);
                break;
            case "checkPermissions":
                checkPermissions(host, webView, params, callback);
                break;
            case "requestPermissions":
                requestPermissions(host, webView, params, callback);
                break;
            case "setEnableShot":
                setEnableShot(host, webView, params, callback);
                break;
            case "getDeviceInfo":
                getDeviceInfo(host, webView, params, callback);
                break;
            case "goAppSetting":
                goAppSetting(host, webView, params, callback);
                break;
            case "setZoomControl":
                setZoomControl(host, webView, params, callback);
                break;
        }
    }

    public void setOrientation(Host host, EJSWebView webView, JSONObject params, Callback callback) {
        // Defaults to portrait when "orientation" is missing. The allowed range -1..14 spans the
        // ActivityInfo constants from SCREEN_ORIENTATION_UNSPECIFIED (-1) to
        // SCREEN_ORIENTATION_LOCKED (14). For example, 6 is applied, while 15 fails with the range
        // message.
        int orientation = params.optInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (orientation < -1 || orientation > 14) {
            callback.applyFail("orientation值超出范围，请设置-1到14");
        } else {
            host.getFragment().getActivity().setRequestedOrientation(orientation);
            callback.applySuccess();
        }
    }

    /**
     * 获取设备唯一标识
     */
    public void getDeviceId(Host host, EJSWebView webView, JSONObject params, Callback callback) {
        // Reads the identifier through the application context, so it does not depend on the
        // fragment still being attached.
        Map<String, Object> result = new HashMap<>();
        result.put("deviceId", LoginUtils.getDeviceId(AppContext.getInstance()));
        callback.applySuccess(result);
    }

    /**
     * 获取Mac地址
     */
    public void getMacAddress(Host host, EJSWebView webView, JSONObject params, Callback callback) {
        Map<String, Object> result = new HashMap<>();
        result.put("macAddress", LoginUtils.getMacAddress());
        callback.applySuccess(result);
    }

    /**
     * 获取屏幕信息
     */
    public void getScreenInfo(Host host, EJSWebView webView, JSONObject params, Callback callback) {
        Point point = LoginUtils.getScreenSize(AppContext.getInstance());
        Map<String, Object> result = new HashMap<>();
        // Formats the size as "width*height", for example a Point of (1080, 2340) becomes
        // "1080*2340".
        result.put("pixel", point.x + "*" + point.y);
        callback.applySuccess(result);
    }

    /**
     * 获取设备信息
     */
    public void getVendorInfo(Host host, EJSWebView webView, JSONObject params, Callback callback) {
        Map<String, Object> result = new HashMap<>();
        // Produces a string of the form "android <manufacturer> <model>", with single spaces
        // between the parts.
        String uaInfo = DeviceInfoHelper.INSTANCE.getManufacturer() + " " + DeviceInfoHelper.INSTANCE.getModel();
        result.put("uaInfo", "android " + uaInfo);

        Point point = LoginUtils.getScreenSize(AppContext.getInstance());
        result.put("pixel", point.x + "*" + point.y);

        result.put("deviceId", LoginUtils.getDeviceId(AppContext.getInstance()));
        result.put("netWorkType", LoginUtils.getNetworkType(AppContext.getInstance()));
        callback.applySuccess(result);
    }

    /**
     * 拨打电话
     */
    public void callPhone(Host host, EJSWebView webView, JSONObject params, Callback callback) {
        // optString gives "" when "phoneNum" is absent, so an empty number is passed on. Success
        // is reported as soon as the launcher returns, not after the user has placed the call.
        String phoneNum = params.optString("phoneNum");
        Activity ctx = host.getFragment().getActivity();
        new PhoneLauncher().dialNumber(ctx, phoneNum);
        callback.applySuccess();
    }

    /**
     * 发送短信
     */
    public void sendMsg(Host host, EJSWebView webView, JSONObject params, Callback callback) {
        String phoneNum = params.optString("phoneNum");
        String msg = params.optString("message");
        Activity ctx = host.getFragment().getActivity();
        new PhoneLauncher().sendSms(ctx, phoneNum, msg);
        callback.applySuccess();
    }

    /**
     * 收起软键盘
     */
    public void closeInputKeyboard(final Host host, final EJSWebView webView, JSONObject params, final Callback callback) {
        // The 200 ms delay lets pending focus changes settle before the keyboard is hidden. If the
        // fragment is gone by then, the callback is never invoked.
        webView.postDelayed(() -> {
            HostFragment fragment = host.getFragment();
            if (fragment != null) {
                Activity activity = fragment.getActivity();
                LoginUtils.hideSoftInput(activity);
                callback.applySuccess();
            }
        }, 200);
    }

    public void isTablet(Host host, EJSWebView webView, JSONObject params, Callback callback) {
        Map<String, Object> result = new HashMap<>();
        // Sent as the integer 1 or 0 rather than as a JSON boolean, the same convention
        // checkPermissions uses.
        result.put("isTablet", LoginUtils.isTablet(AppContext.getInstance()) ? 1 : 0);
        callback.applySuccess(result);
    }

    public void sendTo(final Host host, final EJSWebView webView, final JSONObject params, final Callback callback) {
        // Everything below, including the Base64 file write, runs on a new background thread, so
        // sendTo returns before the share sheet exists.
        new Thread(() -> {
            String title = params.optString("title");
            String url = params.optString("url");
            String iBase64 = params.optString("imgBase64");
            String iURL = params.optString("imgURL");
            String iPath = params.optString("sdPath");

            Intent intent = new Intent();
            //开启分享Action
            intent.setAction(Intent.ACTION_SEND);
            // The title is set first so a share without a URL still carries text. When a URL is
            // present, this extra is overwritten with the title and URL joined by a newline.
            intent.putExtra(Intent.EXTRA_TEXT, title);
            if (!TextUtils.isEmpty(url))
                intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
            intent.setType("text/plain");

            if (!TextUtils.isEmpty(iBase64)) {
                try {
                    String path = PathUtil.getImagePath() + DateUtil.formatDate(new Date(), "yyyy-MM-ddHH:mm:ss") + ".jpg";
                    FileUtil.saveBase64ToFile(iBase64, path);
                    intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getFileUri(new File(path)));
                    intent.setType("image/*");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(iPath)) {
                File sdFile = new File(iPath);
                if (!isInAppDataDir(host.getFragment().getContext(), sdFile)) {
                    intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getFileUri(sdFile));
                }
            }

            // The chooser title comes from R.string.send. Success is reported once startActivity
            // returns, regardless of what the user picks.
            host.getFragment().getContext().startActivity(Intent.createChooser(intent, host.getFragment().getContext().getString(R.string.send)));
            callback.applySuccess();
        }).start();
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links, so a path like dataDir +
     * "/../pkg/x" is judged by where it really points. Appending the separator stops a sibling
     * such as "/data/data/app2" from matching "/data/data/app". An IOException returns true, which
     * makes sendTo skip attaching the file.
     */
    private static boolean isInAppDataDir(Context context, File file) {
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    public void beep(Host host, EJSWebView webView, JSONObject params, Callback callback) {
        SoundPool sp = null;
        try {
            // A new SoundPool with up to 10 streams on the system stream is created on each call.
            // Loading is asynchronous, so playback and the callback happen in the load listener;
            // status 0 means the sample loaded.
            sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
            sp.setOnLoadCompleteListener((pool, sampleId, status) -> {
                if (status == 0) {
                    pool.play(sampleId, 1, 1, 0, 0, 1);
                    callback.applySuccess();
                } else {
                    callback.applyFail("load failed: " + status);
                }
            });
            // Loads the bundled asset "audio/NewMsg.mp3". If openFd throws, the catch below
            // reports failure and the listener never fires.
            int soundID = sp.load(webView.getContext().getAssets().openFd("audio/NewMsg.mp3"), 1);
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
        }
    }

    public void vibrate(Host host, EJSWebView webView, JSONObject params, Callback callback) {
        // Duration is in milliseconds, 200 by default. Success is reported even when the device
        // has no vibrator service.
        long duration = params.optLong("duration", 200L);
        Activity activity = host.getFragment().getActivity();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(duration);
        }
        callback.applySuccess();
    }

    public void shakeEnable(final Host host, final EJSWebView webView, JSONObject params, final Callback callback) {
        // Initializes the shared ShakeManager with the web view's context and then installs the
        // listener. The callback answers only when a shake is detected, possibly many times, and
        // there is no immediate reply; shakeDisable stops detection.
        ShakeManager.getInstance().init(webView.getContext()); //初始化并赋值上下文
        ShakeManager.getInstance().setListener(new ShakeListener() {
            @Override
            public void onShake() {
                callback.applySuccess();
            }
        }); //设置监听
        ShakeManager.getInstance().start(); //开始检测
    }

    public void shakeDisable(Host host, EJSWebView webView, JSONObject params, Callback callback) {
        ShakeManager.getInstance().stop(); //停止检测
        callback.applySuccess();
    }

    public void getNetWorkInfo(Host host, EJSWebView webView, JSONObject params, Callback callback) {
        Map<String, Object> result = new HashMap<>();
        // Unlike getVendorInfo, the network type here is read with the activity as context, so the
        // fragment must still be attached.
        result.put("netWorkType", LoginUtils.getNetworkType(host.getFragment().getActivity()));
        result.put("ip", LoginUtils.getIpAddress());
        callback.applySuccess(result);
    }

    public void goAppSetting(Host host, EJSWebView webView, JSONObject params, Callback callback) {
        PermissionHelper.openAppSettings(host.getFragment().getActivity());
        callback.applySuccess();
    }

    public void checkPermissions(final Host host, EJSWebView webView, JSONObject params, Callback callback) {

        // permissionsType is 0 when missing. An IllegalArgumentException from
        // PermissionHelper.checkPermission is reported through applyFail instead of propagating.
        final int permissionsType = params.optInt("permissionsType");
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("permissionGranted", PermissionHelper.checkPermission(host.getFragment().getContext(), permissionsType) ? 1 : 0);
            callback.applySuccess(map);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
        }
    }

    public void requestPermissions(final Host host, EJSWebView webView, JSONObject params, final Callback callback) {
        // The type is recorded on the web helper, and the JavaScript handler
        // "OnRequestPermissions" is given this callback's port, before the system request is
        // issued with PermissionRequestCodes.DEFAULT. On this path the callback is used directly
        // only for failure.
        final int permissionsType = params.optInt("permissionsType");
        new Thread(() -> {
            try {
                host.getWebHelper().setPermissionRequestCode(permissionsType);
                host.getWebHelper().callJs("OnRequestPermissions", callback.getPort());
                PermissionHelper.requestPermission(host.getFragment().getActivity(), permissionsType, PermissionRequestCodes.DEFAULT);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                callback.applyFail(e.toString());
            }
        }).start();

    }

    public void setEnableShot(Host host, EJSWebView webView, JSONObject params, Callback callback) {
        String isEnableShot = params.optString("isEnableShot");
        // Any value other than "1", including a missing one, adds FLAG_SECURE, which blocks
        // screenshots and screen recording of the window; only "1" clears it.
        if (!TextUtils.equals(isEnableShot, "1")) {
            host.getFragment().getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            host.getFragment().getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        callback.applySuccess();
    }

    public void getDeviceInfo(Host host, EJSWebView webView, JSONObject params, Callback callback) {
        Map<String, Object> result = new HashMap<>();
        result.put("deviceName", DeviceInfoHelper.INSTANCE.getDeviceName());
        result.put("osType", "android");
        result.put("osVersion", DeviceInfoHelper.INSTANCE.getOsVersion());
        //设备唯一id
        Activity activity = host.getFragment().getActivity();
        result.put("deviceID", LoginUtils.getDeviceId(activity));
        // The status bar height is read in pixels and converted to dp with DensityUtil.toDp before
        // it is returned.
        result.put("statusBarHeight", DensityUtil.toDp(activity, LoginUtils.getStatusBarHeight(activity)));
        callback.applySuccess(result);
    }

    public void isHasVirtualPosApp(final Host host, final EJSWebView webView, final JSONObject params, final Callback callback) {
        // Each call creates its own SerialExecutor. The task returns null because its answer is
        // delivered through the callback, not through the executor.
        SerialExecutor serialExecutor = new SerialExecutor();
        serialExecutor.execute(() -> {
            getVirtualPosApp(callback);
            return null;
        }, null);
    }

    /**
     * 获取模拟地址apps
     */
    private void getVirtualPosApp(final Callback callback) {
        // A resource id of 0 means no "virtual_positioning_apps" string is defined, so the bundled
        // asset JSON is used; otherwise that string is fetched as a URL. The installed-app list is
        // turned into one string that is later searched by substring.
        int res = ResManager.getStringInt("virtual_positioning_apps");
        String str = String.valueOf(LoginUtils.getInstalledApps(AppContext.getInstance().getPackageManager()));
        if (res == 0) {
            String result = FileUtil.readAssetFile("virtual_positioning_apps.json");
            if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(str)) {
                isHasVirtualApp(callback, str, result);
                return;
            }
        } else {
            String vurl = AppContext.getInstance().getString(res);
            if (!TextUtils.isEmpty(vurl)) {
                getVirtualPosJson(callback, vurl, str);
                return;
            }
        }

        // Reached when the JSON or the installed-app string is empty, or when the URL string is
        // empty. Each of these cases is reported as "result" "1", meaning no positioning app was
        // found.
        Map<String, Object> map = new HashMap<>();
        map.put("result", "1");
        callback.applySuccess(map);
    }

    /**
     * 获取模拟地址json
     */
    private void getVirtualPosJson(final Callback callback, final String vurl, final String str) {
        // A new client is built for each request. When an INetworkProvider is registered, its
        // trust manager and hostname verifier are applied; if the SSLContext setup throws, the
        // stack trace is printed and the client's default socket factory stays in place.
        Request.Builder builder = new Request.Builder();
        builder.url(vurl);

        Request request = builder.build();
        OkHttpClient.Builder options = new OkHttpClient().newBuilder();
        INetworkProvider provider = ServiceLocator.getService(INetworkProvider.class);
        if (provider != null) {
            X509TrustManager trustManager = provider.provideTrustManager();
            HostnameVerifier hostnameVerifier = provider.provideHostnameVerifier();
            if (trustManager != null) {
                try {
                    SSLContext sslContext = SSLContext.getInstance("SSL");
                    sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                    options.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            if (hostnameVerifier != null) {
                options.hostnameVerifier(hostnameVerifier);
            }
        }
        OkHttpClient httpClient = options.build();
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is reported as success with "result" "1", so the page cannot
                // tell it apart from "no app found".
                Map<String, Object> map = new HashMap<>();
                map.put("result", "1");
                callback.applySuccess(map);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, and any non-2xx response is then
                // treated as empty, which leads to "result" "1".
                String responseString = response.body().string();
                if (!response.isSuccessful()) {
                    responseString = null;
                }
                if (!TextUtils.isEmpty(responseString) && !TextUtils.isEmpty(str)) {
                    try {
                        isHasVirtualApp(callback, str, responseString);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        Map<String, Object> map = new HashMap<>();
                        map.put("result", "1");
                        callback.applySuccess(map);
                    }
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("result", "1");
                    callback.applySuccess(map);
                }
            }
        });
    }

    /**
     * 是否有模拟定位的app
     */
    private void isHasVirtualApp(Callback callback, String str, String result) {
        // The JSON object maps package names to app names. For example, with {"com.a.fake":"Fake
        // GPS"} and an installed-app string containing "com.a.fake", the first match gives
        // "com.a.fake;Fake GPS", which becomes result "0", packagename "com.a.fake" and appname
        // "Fake GPS". Matching is a plain substring test, so key "com.a" would also match an
        // installed "com.ab".
        Map<String, Object> map = new Gson().fromJson(result, new TypeToken<Map<String, Object>>() {
        }.getType());
        String appName = "";
        for (String key : map.keySet()) {
            if (str.contains(key)) {
                appName = key + ";" + map.get(key);
                break;
            }
        }

        Map<String, Object> retMap = new HashMap<>();
        if (TextUtils.isEmpty(appName)) {
            retMap.put("result", "1");
        } else if (appName.contains(";")) {
            // split drops trailing empty strings, so an empty app name such as "com.a.fake;"
            // yields one element and result "1". An app name that itself contains ";" is cut at
            // its first semicolon.
            String[] appNames = appName.split(";");
            if (appNames.length >= 2) {
                retMap.put("result", "0");
                retMap.put("packagename", appNames[0]);
                retMap.put("appname", appNames[1]);
            } else {
                retMap.put("result", "1");
            }
        } else {
            retMap.put("result", "1");
        }
        callback.applySuccess(retMap);
    }

    public void setZoomControl(Host host, EJSWebView webView, JSONObject params, Callback callback) {
        String isShow = params.optString("isShow");
        // Only the exact string "1" shows the zoom buttons; any other value, including a missing
        // one, hides them.
        webView.getSettings().setDisplayZoomControls("1".equals(isShow));
        callback.applySuccess();
    }
}
