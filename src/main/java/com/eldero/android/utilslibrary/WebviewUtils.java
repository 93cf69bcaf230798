/*
 * Opens an evaluation web page for an app id, passing the device IP as a query parameter, through
 * one lazily created shared instance.
 */
package com.eldero.android.utilslibrary;

import android.app.Activity;

import com.eldero.android.jssdklib.intent.WebviewCountActivity;

/**
 * web跳转公共类
 */
public class WebviewUtils {
    public static WebviewUtils mInstance;
    public WebviewUtils() {
        // Each construction replaces the shared instance, so getInstance returns the most recently
        // constructed object.
        mInstance = this;
    }
    public static WebviewUtils getInstance() {
        if(mInstance == null) {
            mInstance = new WebviewUtils();
        }
        return mInstance;
    }

    //跳转到webview评价界面
    public void apprise(Activity mActivity,String appId) {
        String url = "https://service.example/jmopen_files/webapp/html5/sfbyypj/view/evaluate.html?appid="+appId+"&ip="+ TextUtils.getLocalIPAddress(mActivity);
        WebviewCountActivity.intentActivity(mActivity,url,"","","","","","njsjssdk");
    }
}
