/*
 * Prepares the SDK's web view, cache, utilities and URLs, then decides whether the host app may
 * use it and stores the answer in the shared static flag CordovaWebViewImpl.isvalid. The flag is
 * set to true at once for the toolsjssdk package or when Constant.APP_CHECK is off. Otherwise
 * checkAppValid sends an asynchronous check request, and its callback sets the flag later, after
 * initJSSDK has already returned.
 */
package com.eldero.android.jssdklib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.eldero.android.utils.Constant;
import com.eldero.android.utils.httputils.CheckValidService;
import com.eldero.android.utils.httputils.RetrofitWrapper;
import com.eldero.android.utilslibrary.EncryptUtils;
import com.eldero.android.utilslibrary.UtilsInit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.SdkSetup;

public class ElderoJSSDK {

    /**
     * The shorter overloads pass an empty URL and a null key and secret. The four-argument form
     * treats null and empty alike.
     */
    public static void initJSSDK(Context context) {
        initJSSDK(context,"");
    }

    public static void initJSSDK(Context context, String httpUrl) {
        initJSSDK(context,null,null,httpUrl);
    }

    public static void initJSSDK(Context context, String key, String scretKey) {
        initJSSDK(context,key,scretKey,"");
    }

    public static void initJSSDK(Context context, String key, String scretKey, String httpUrl) {
        SdkSetup.initWebView(context, true, true);
        SdkSetup.initCache(context, true);
        UtilsInit.init(context);
        Constant.JSSDK_HTTP_URL = httpUrl;
        Constant.initUrl();
        String packageName = context.getPackageName();
        if(!"com.eldero.android.toolsjssdk".equals(packageName) && Constant.APP_CHECK) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
                // An empty or null key or secret is replaced by the HANWEBJSSDK_APPKEY or
                // HANWEBJSSDK_APPSECRET meta-data value from the manifest, and isTest is sent as
                // 3.
                checkAppValid("".equals(key) || key == null ? applicationInfo.metaData.getString("HANWEBJSSDK_APPKEY") : key
                        ,"".equals(scretKey) || scretKey == null ? applicationInfo.metaData.getString("HANWEBJSSDK_APPSECRET") : scretKey
                        ,packageName,3);
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, no check is sent and isvalid keeps whatever value
                // it had before.
                e.printStackTrace();
            }
        }else{
            CordovaWebViewImpl.isvalid = true;
        }
    }

    //校验宿主应用
    public static void checkAppValid(String appkey, String scretkey, String bundleId, int isTest) {
        long appTimeStamp = System.currentTimeMillis();
        String udid = "YOUR_DEVICE_UDID";
        // The request carries the current time in milliseconds, both as the timestamp string and
        // inside sgin, the MD5 of that time followed by a fixed suffix.
        String sgin = EncryptUtils.encryptMD5ToString(appTimeStamp + "YOUR_TOKEN_SALT");
        final CheckValidService service = RetrofitWrapper.intance.cerate(CheckValidService.class);
        Call<String> call = service.check(Constant.JSSDK_CHECK_APP, appkey, scretkey, bundleId, isTest, udid, String.valueOf(appTimeStamp), sgin);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                if (body != null && !"".equals(body)) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // Access is granted only when isvalid reads as the string "true". A
                        // missing key defaults to "false", and an empty body, unparsable JSON or a
                        // network failure all set the flag to false.
                        boolean b = "true".equals(jsonObject.optString("isvalid","false"));
                        CordovaWebViewImpl.isvalid = b;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CordovaWebViewImpl.isvalid = false;
                    }
                }else{
                    CordovaWebViewImpl.isvalid = false;
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                CordovaWebViewImpl.isvalid = false;
            }
        });
    }
}
