/*
 * Backs the web page's "stream" bridge calls for HTTP requests and multipart file upload, built
 * with OkHttp and sent through OfflineFetchManager. fetch turns the page's url, method, headers
 * and body into a GET or POST request and hands the response map or error message to the bridge
 * callback. uploadMultipartFile checks that the local file exists, may first compress a non-PNG
 * file into a temporary PNG, then posts it together with extra form fields as multipart form data.
 * uploadFile only reports that it is no longer supported.
 */
package com.quaralia.ejs.api;

import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.Constants;
import unnamed.DateUtil;
import unnamed.Host;
import unnamed.ImageCompressor;
import unnamed.JsonInvoker;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import unnamed.NumberParser;
import unnamed.OfflineFetchManager;
import unnamed.PathUtil;
import okhttp3.Request;
import okhttp3.RequestBody;
import unnamed.ResponseCallback;

public class StreamApi implements IBridgeImpl {

    public static String RegisterName = "stream";

    /**
     * Names outside the switch are ignored without calling the callback.
     */
    @Override
    public void callMethod(String method, final Host host, EJSWebView ejsWebView, JSONObject param, Callback callback) {
        switch (method) {
            case "fetch":
                fetch(host, ejsWebView, param, callback);
                break;
            case "uploadMultipartFile":
                uploadMultipartFile(host, ejsWebView, param, callback);
                break;
            case "uploadFile":
                uploadFile(host, ejsWebView, param, callback);
                break;


        }
    }


    /**
     * Sends a GET or POST request described by the page's parameters; the callback may be null,
     * and every use of it is checked.
     */
    public void fetch(final Host host, EJSWebView ejsWebView, final JSONObject param, final Callback callback) {
        final String url = param.optString("url");
        String method = param.optString("method");

        // Only the string "true", in any letter case, enables offline mode; a missing value gives
        // "" and so false.
        boolean offlineMode= Boolean.TRUE.toString().equalsIgnoreCase(param.optString("offlineMode"));

        // Changes a setting in OfflineFetchManager for every later request, not just this one; 300
        // is the fallback passed when the value is missing or unparseable.
        OfflineFetchManager.setOfflineInterval(NumberParser.parseInt(param.optString("offlineInterval"),300));
        JSONObject headers = param.optJSONObject("headers");
        String body = param.optString("body");
        // The comparison is case-sensitive, so "get" or "PUT" fails at once with an empty message
        // and no request is built.
        if (!method.equals("GET") && !method.equals("POST")) {
            if (callback != null) {
                callback.applyFail("");
            }
            return;
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        if (method.equals("GET")) {
            requestBuilder.get();
        } else {
            // The body is URL-decoded before sending, so "a%3D1+b" becomes "a=1 b"; the
            // one-argument decode uses the platform default charset.
            String decodedBody = URLDecoder.decode(body);
            // The content type comes from the page's headers, with AppConfig.defaultMediaType as
            // the fallback.
            RequestBody requestBody = RequestBody.create(OfflineFetchManager.parseMediaType(headers, AppConfig.defaultMediaType), decodedBody);

            requestBuilder.post(requestBody);
        }


        OfflineFetchManager.sendRequest(headers, requestBuilder, new ResponseCallback<Map<String, Object>>() {
            @Override
            public void onResponse(Map<String, Object> bytes) {
                if (callback != null) {
                    callback.applySuccess(bytes);
                }
            }

            @Override
            public void onFailure(int statusCode, final String errorMsg, JsonObject obj) {
                // handleUnauthorized gets the status, offline flag and original parameters; when
                // it returns true, this handler reports nothing to the callback.
                if (!OfflineFetchManager.handleUnauthorized(statusCode, offlineMode ,param)) {
                    if(callback!=null){
                        callback.applyFail(errorMsg);
                    }
                }
            }
        });
    }

    /**
     * Must list the same names the switch in callMethod handles.
     */
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> list = new ArrayList<>();
        list.add("fetch");
        list.add("uploadMultipartFile");
        list.add("uploadFile");
        return list;
    }

    /**
     * Kept for pages that still call it; it always fails with a fixed message.
     */
    @Deprecated
    public void uploadFile(final Host host, EJSWebView ejsWebView, final JSONObject object, final Callback callback) {
        callback.applyFail("此上传功能已废弃！");
    }

    /**
     * Uploads one local file as a multipart form part and returns the server's response map
     * through the callback.
     */
    public void uploadMultipartFile(final Host host, EJSWebView ejsWebView, final JSONObject object, final Callback callback) {
        Constants.log(new JsonInvoker(object));
        String uploadUrl = object.optString("url");

        JSONObject headers = object.optJSONObject("headers");
        JSONObject file = object.optJSONObject("file");

        JSONObject formData = object.optJSONObject("dataForm");

        String fileFormName = file.optString("name");
        String filePath = file.optString("path");
        String fileType = file.optString("mediaType");
        String fileName = file.optString("fileName");

        // the file name inside the url is sent encoded
        String encodedFileName = Uri.encode(fileName);
        // Every occurrence of the file name in the URL is replaced by its encoded form, so "a
        // b.jpg" becomes "a%20b.jpg".
        String finalURL = uploadUrl.replace(fileName, encodedFileName);

        File sendFile = new File(filePath);
        // Checked before any compression or request work, so a missing file fails without touching
        // the network.
        if (!sendFile.exists()){
            callback.applyFail("file path is not exist");
            return;
        }
        // Only non-empty names that do not end in ".png" or ".PNG" are compressed; the part still
        // keeps the caller's fileName and mediaType even when a PNG is sent.
        if (!TextUtils.isEmpty(fileName)&& !(fileName.endsWith(".png")||fileName.endsWith(".PNG"))) {
            String outName = DateUtil.format(new Date(),"") + "s.png";
            File tempFileDir = new File(PathUtil.getTempDir());
            if (!tempFileDir.exists()) {
                tempFileDir.mkdirs();
            }
            File outFile = new File(tempFileDir, outName);
            int outWidth = 720;
            String strQuality = object.optString("quality", "70");
            int outQuality = NumberParser.parseInt(strQuality, 70);
            File finalSendFile = sendFile;
            // Quality must be between 1 and 99; "100" or "0" skips compression and sends the
            // original file.
            if (outQuality > 0 && outQuality<100) {
                sendFile = ImageCompressor.compress(filePath, outFile.getPath(), outWidth, outQuality);
                // Falls back to the original file when compression produced nothing usable.
                if (sendFile == null || !sendFile.exists()) {
                    sendFile = finalSendFile;
                }
            }
            // The lambda needs an effectively final copy, because sendFile is reassigned above.
            File loggedFile = sendFile;
            Constants.log(()->loggedFile.getPath());
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(finalURL);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        // The multipart type can be set through the page's headers; FORM is the fallback.
        builder.setType(OfflineFetchManager.parseMediaType(headers, MultipartBody.FORM));
        // The form field name and file name are URI-encoded, so "my photo.jpg" is sent as
        // "my%20photo.jpg".
        String encodedKey = Uri.encode(fileFormName);
        String encodedValue = Uri.encode(fileName);
        builder.addFormDataPart(encodedKey,encodedValue, RequestBody.create(MediaType.parse(fileType), sendFile));

        // extra form fields
        if (formData!=null){
            // Each dataForm entry is added as a plain text part; unlike the file part, its key is
            // not encoded.
            Iterator<String> formKeys = formData.keys();
            while (formKeys.hasNext()) {
                String key = formKeys.next();
                builder.addFormDataPart(key,formData.optString(key));
            }
        }

        requestBuilder.post(builder.build());

        OfflineFetchManager.sendRequest(headers, requestBuilder, new ResponseCallback<Map<String, Object>>() {

            @Override
            public void onResponse(Map<String, Object> stringStringMap) {

                if (callback != null) {
                    callback.applySuccess(stringStringMap);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject jsonObject) {
                if (callback != null) {
                    callback.applyFail(msg);
                }
            }
        });
    }

    /**
     * Returns its argument unchanged.
     */
    public static Object passThrough(JSONObject jsonObject) {
        return jsonObject;
    }
}
