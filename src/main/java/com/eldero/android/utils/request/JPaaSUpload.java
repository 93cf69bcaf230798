/*
 * Uploads files to a JPaaS gateway in two network steps. execute first posts the signing fields to
 * createsign.do; once a sign arrives, it adds the sign, turns every field into a multipart text
 * part appended to the same list as the file parts, and posts all parts to gateway.do. The add and
 * upForms methods fill the list and map that execute reads; both steps send to the url field
 * inherited from BaseRequest, which each step overwrites. Results and failures go to the caller's
 * callback, which may be null.
 */
package com.eldero.android.utils.request;

import com.eldero.android.utils.http.callback.RequestCallBack;
import com.eldero.android.utils.http.common.RxSchedulers;
import com.eldero.android.utils.http.observer.CallbackObserver;
import com.eldero.android.utils.http.request.BaseRequest;
import com.eldero.android.utilslibrary.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;
import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

public class JPaaSUpload extends BaseRequest {
    public final String appId;
    public final String interfaceId;
    public final String jpaasUrl;
    /**
     * File parts and, later, parameter parts are collected here in insertion order and all sent in
     * one multipart body.
     */
    public final List<MultipartBody.Part> multipartBodyParts = new ArrayList<>();
    public final Map<String, Object> forms = new HashMap<>();

    public JPaaSUpload(String url, String appId, String interfaceId) {
        this.jpaasUrl = url;
        this.appId = appId;
        this.interfaceId = interfaceId;
    }

    /**
     * 添加上传附件
     *
     * @param name    name
     * @param file    上传文件
     * @return 对象
     */
    public JPaaSUpload addFile(String name, File file) {
        // A null name or file is skipped silently, returning this so chaining continues.
        if (name == null || file == null) return this;
        // Each file is sent as application/octet-stream with its own file name as the part
        // filename.
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part part =
                MultipartBody.Part.createFormData(name, file.getName(), requestBody);
        multipartBodyParts.add(part);
        return this;
    }

    /**
     * 添加上传附件
     *
     * @param files kv 多文件
     * @return 对象
     */
    public JPaaSUpload addFiles(Map<String, File> files) {
        if (files == null) return this;
        // Entries are added in the map's iteration order; null keys or files are skipped by
        // addFile.
        for (Map.Entry<String, File> file : files.entrySet()) {
            addFile(file.getKey(), file.getValue());
        }
        return this;
    }

    /**
     * 添加图片文件
     *
     * @param name      字段信息
     * @param imageFile 图片文件
     * @return 对象
     */
    public JPaaSUpload addImageFile(String name, File imageFile) {
        if (name == null || imageFile == null) return this;
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("image/*"), imageFile);
        MultipartBody.Part part = MultipartBody.Part.createFormData(name, imageFile.getName(),
                requestBody);

        multipartBodyParts.add(part);

        return this;
    }

    /**
     * 添加图片文件
     *
     * @param imageFile 多文件
     * @return 对象
     */
    public JPaaSUpload addImageFiles(Map<String, File> imageFile) {
        if (imageFile == null) return this;

        for (Map.Entry<String, File> file : imageFile.entrySet()) {
            addImageFile(file.getKey(), file.getValue());
        }
        return this;
    }

    public JPaaSUpload upForms(Map<String, Object> objectMap) {
        // Unlike the single-pair overload, this copies entries with null values too.
        if (objectMap != null) forms.putAll(objectMap);
        return this;
    }

    public JPaaSUpload upForms(String key, Object value) {
        if (key != null && value != null) {
            forms.put(key, value);
        }
        return this;
    }

    /**
     * The sign request goes out as a form post of the fields in params to the current url.
     */
    private <T> Observable<String> execute(Map<String, Object> params) {
        return create(ApiService.class)
                .postForm(url, params);
    }

    private <T> Observable<String> execute() {
        return create(ApiService.class)
                .uploadFiles(url, multipartBodyParts);
    }

    public void execute(RequestCallBack<String> callback) {
        //必传的公共参数
        forms.put("mobileId", "YOUR_MOBILE_ID");
        forms.put("siteid", "YOUR_UPLOAD_SITE_ID");
        forms.put("clienttype", "3");
        final Map<String, Object> maps = new HashMap<>();
        maps.put("app_id", appId);
        maps.put("interface_id", interfaceId);
        maps.put("version", "1.0");
        // biz_content holds a JSONObject, whose string form is what uploadFile later sends as a
        // part.
        maps.put("biz_content", new JSONObject(forms));
        maps.put("charset", "UTF-8");
        maps.put("timestamp", new Date().getTime());
        maps.put("origin", "1");
        // The sign is computed over maps before "sign" itself is added, so the gateway call
        // carries every signed field plus the sign.
        createSigh(maps, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String sign) {
                maps.put("sign", sign);
                uploadFile(maps, new RequestCallBack<String>() {

                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (callback != null) callback.onFail(errorCode, msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        if (callback != null) callback.onSuccess(data);
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (callback != null) callback.onFail(errorCode, msg);
            }
        });
    }

    private void uploadFile(Map<String, Object> params, final RequestCallBack<String> callback) {
        // Must be set before execute() builds the observable, since that call reads url; it
        // replaces the createsign.do address left by createSigh.
        url = jpaasUrl + "gateway.do";
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Values become text by concatenation with an empty string, so the Long timestamp
            // turns into its digits and biz_content into its JSON text.
            addParam(entry.getKey(), entry.getValue() + "");
        }
        uploadExecute(new RequestCallBack<String>() {
            @Override
            public void onFail(int errorCode, String msg) {
                if (callback != null) callback.onFail(errorCode, msg);
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = jsonObject.optString("msg", "");
                    // Only a "200" code swaps in the data field; any other code is reported as a
                    // failure, and a response without a code is what gets checked and passed on.
                    if ("200".equals(jsonObject.optString("code"))) {
                        data = jsonObject.optString("data", "");
                    } else if (jsonObject.has("code")) {
                        if (callback != null) callback.onFail(-1, msg);
                        return;
                    }
                    // Blankness is judged by StringUtils.isSpace; the failure message is the
                    // response's msg, or an empty string when it has none.
                    if (StringUtils.isSpace(data)) {
                        if (callback != null) callback.onFail(-1, msg);
                        return;
                    }
                    if (callback != null) callback.onSuccess(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) callback.onFail(-1, e.getMessage());
                }
            }
        });
    }

    //创建网关验签
    private void createSigh(Map<String, Object> maps, final RequestCallBack<String> callback) {
        // Points the shared url at the signing endpoint; the gateway step changes it again
        // afterwards.
        url = jpaasUrl + "createsign.do";
        execute(maps, new RequestCallBack<String>() {
            @Override
            public void onFail(int errorCode, String msg) {
                if (callback != null) callback.onFail(errorCode, msg);
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = jsonObject.optString("message", "");
                    boolean success = jsonObject.optBoolean("success", false);
                    // A missing success field counts as false; only on success is the lookup moved
                    // into the data object, otherwise sign is read from the top-level response.
                    if (success) {
                        jsonObject = jsonObject.optJSONObject("data");
                    }
                    // optJSONObject returns null when data is absent or not an object, which ends
                    // as a failure with the message field.
                    if (jsonObject == null) {
                        if (callback != null) callback.onFail(-1, msg);
                        return;
                    }
                    String sign = jsonObject.optString("sign", "");
                    // An empty or missing sign stops the chain here, so no gateway upload is made.
                    if (StringUtils.isEmpty(sign)) {
                        if(callback != null) callback.onFail(-1, "网关验签失败:sign为空");
                        return;
                    }
                    if (callback != null) callback.onSuccess(sign);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) callback.onFail(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * Uses the project's scheduler transformer, and CallbackObserver hands the raw body or the
     * error to callback.
     */
    private void uploadExecute(RequestCallBack<String> callback) {
        execute().
                compose(RxSchedulers.<String>applySchedulers()).
                subscribe(new CallbackObserver<>(callback));
    }

    private void addParam(String key, String value) {
        // Null keys or values are skipped; each remaining pair becomes a plain form-data text
        // part.
        if (key == null || value == null) return;
        multipartBodyParts.add(MultipartBody.Part.createFormData(key, value));
    }


    private void execute(Map<String, Object> params, RequestCallBack<String> callback) {
        execute(params).
                compose(RxSchedulers.<String>applySchedulers()).
                subscribe(new CallbackObserver<>(callback));
    }
}
