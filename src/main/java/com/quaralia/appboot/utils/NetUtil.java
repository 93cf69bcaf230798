/*
 * Fetches the app-boot check JSON and the update JSON over plain HttpURLConnection GET requests,
 * parses the update JSON, and downloads a plugin APK to local storage. A lazily created singleton
 * holds the Application passed to init, and every URL builder reads string resources from it, so
 * init must be called before any network method. Endpoint bases come from AppBootHelper when set,
 * otherwise from resources, and get the app key (and platform) appended as a .json file name.
 * Fetch methods return the body on HTTP 200, the status code as a string otherwise, and null when
 * no valid URL can be built.
 */
package com.quaralia.appboot.utils;

import android.app.Application;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.quaralia.appboot.AppBootHelper;
import com.quaralia.appboot.bean.AppBootCheckBean;
import com.quaralia.appboot.bean.AppBootUpdateJsonBean;
import com.quaralia.core.R;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import unnamed.Constants;

/**
 * @function 检查更新
 */
public class NetUtil {

    public Application application;
    /**
     * volatile so the double-checked lock in getInstance never publishes a partly constructed
     * instance to another thread.
     */
    public static volatile NetUtil instance;

    public static NetUtil getInstance() {
        if (instance == null) {
            synchronized (NetUtil.class) {
                if (instance == null) {
                    instance = new NetUtil();
                }
            }
        }
        return instance;
    }


    public void init(Application application) {
        this.application = application;
    }

    public String getAppBootCheckJson()
            throws Exception {

        String checkJsonUrl;

        if (TextUtils.isEmpty(AppBootHelper.INSTANCE.getCheckJsonUrl())) {
            // An empty helper value falls back to the bundled resource URL.
            checkJsonUrl = application.getString(R.string.appboot_check_json_url);
        } else {
            checkJsonUrl = AppBootHelper.INSTANCE.getCheckJsonUrl();
        }

        if (TextUtils.isEmpty(checkJsonUrl) || !URLUtil.isNetworkUrl(checkJsonUrl)) {
            return null;
        }

        // The path is built as base + "_" + app_key + ".json", and the result is checked again
        // because the resource strings are appended unchecked.
        checkJsonUrl = concatAppBootCheckUrl(checkJsonUrl);

        if (TextUtils.isEmpty(checkJsonUrl) || !URLUtil.isNetworkUrl(checkJsonUrl)) {
            return null;
        }

        URL url = new URL(checkJsonUrl);
        Constants.post(() -> url);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // One-second connect and read limits. A timeout surfaces as an exception to the caller,
        // since this method declares throws Exception.
        conn.setConnectTimeout(1000);
        conn.setReadTimeout(1000);

        conn.setRequestMethod("GET");

        int code = conn.getResponseCode();
        if (code == 200) {
            InputStream in = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader br = new BufferedReader(isr);

            String line;
            String json = "";
            while ((line = br.readLine()) != null) {
                // Each line gets "\n" appended, so a 200 body always ends with a newline, while a
                // failure returns bare digits such as "404". Callers must tell the two apart.
                json = json + line + "\n";
            }

            return json;
        } else {
            return String.valueOf(code);
        }
    }


    public String getAppUpdateJson() {
        String baseUrl = getBaseUrl();

        if (TextUtils.isEmpty(baseUrl) || !URLUtil.isNetworkUrl(baseUrl)) {
            return null;
        }

        String url = baseUrl;
        // The path is built as base + app_key + "_" + platform + ".json". No separator precedes
        // app_key because getBaseUrl guarantees a trailing slash.
        url = concatAppBootUpdateUrl(url);

        try {
            URL urlcon = new URL(url);
            Constants.post(() -> urlcon);
            HttpURLConnection conn = (HttpURLConnection) urlcon.openConnection();
            conn.setRequestMethod("GET");

            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream in = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(in);
                BufferedReader br = new BufferedReader(isr);

                String line;
                String json = "";
                while ((line = br.readLine()) != null) {
                    json = json + line + "\n";
                }
                return json;
            } else {
                return code + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 拼接手机端检测更新的url
     */
    private String concatAppBootUpdateUrl(String url) {
        return url + application.getString(R.string.app_key) + "_" + application.getString(R.string.platform) + ".json";
    }


    private String concatAppBootCheckUrl(String url) {
        return url + "_" + application.getString(R.string.app_key) + ".json";
    }

    public AppBootCheckBean parseCheckBean(String json) {
        AppBootCheckBean appBootCheckBean = new Gson().fromJson(json, AppBootCheckBean.class);
        return appBootCheckBean;
    }

    public AppBootUpdateJsonBean parseUpdateJson(String json) {
        try {
            AppBootUpdateJsonBean appBootUpdateJsonBean = new AppBootUpdateJsonBean();
            JSONObject object = new JSONObject(json);
            // A missing key becomes "" rather than null.
            appBootUpdateJsonBean.setPluginApkDownloadUrl(object.has("plugin_apk_download_url") ? object.getString("plugin_apk_download_url") : "");
            appBootUpdateJsonBean.setPluginApkVersion(object.has("plugin_apk_version") ? object.getString("plugin_apk_version") : "");
            // is_auto_update is read as an int and stored as text, so 1 becomes "1". A value
            // getInt cannot convert makes the whole method return null.
            appBootUpdateJsonBean.setIsAutoUpdate(object.has("is_auto_update") ? String.valueOf(object.getInt("is_auto_update")) : "");
            appBootUpdateJsonBean.setMainApkDownloadUrl(object.has("main_apk_download_url") ? object.getString("main_apk_download_url") : "");
            return appBootUpdateJsonBean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String getBaseUrl() {
        String baseurl;

        baseurl = TextUtils.isEmpty(AppBootHelper.INSTANCE.getUpdateJsonUrl()) ?
                application.getString(R.string.appboot_update_json_url) : AppBootHelper.INSTANCE.getUpdateJsonUrl();

        if (TextUtils.isEmpty(baseurl)) {
            return null;
        }

        // The slash is added before the replace, so "h/rest/mobileappclient" first becomes
        // "h/rest/mobileappclient/" and then "h/" after the replace.
        if (!baseurl.endsWith("/")) {
            baseurl = baseurl + "/";
        }

        //上式返回的baseurl包含rest/mobileappclient，需要过滤掉。
        baseurl = baseurl.replace("/rest/mobileappclient", "");


        return baseurl;
    }


    /**
     * @function 自主更新插件包
     */

    public int downPluginApk(String downName, String downPath) {
        // Return codes: -1 for a missing argument, 1 when the file already exists or the download
        // succeeded, the HTTP status for a non-200 reply, and 0 on any exception.
        if (TextUtils.isEmpty(downName) || TextUtils.isEmpty(downPath)) {
            return -1;
        }
        File file = new File(CommonUtil.getInstance().getPluginApkPath() + File.separator + downName + ".apk");
        // An existing file with the same name counts as done, and nothing is downloaded.
        if (file.exists()) {
            return 1;
        }
        try {
            URL url = new URL(downPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream is = conn.getInputStream();
                // The whole APK is buffered in memory before it is written to the file in one
                // call.
                byte[] data = readInputStream(is);
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(data);
                fos.close();
                if (is != null) {
                    is.close();
                }
                return 1;
            } else {
                return code;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static byte[] readInputStream(InputStream is) throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Copies in 1024-byte chunks until read returns -1. The input stream is left open for the
        // caller to close.
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }
}
