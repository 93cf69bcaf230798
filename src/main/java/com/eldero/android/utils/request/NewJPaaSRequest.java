/*
 * Sends one signed business call through a JPaaS gateway. execute builds the public fields around
 * a biz_content JSON string, posts them to createsign.do to obtain a sign, then posts the fields
 * plus sign to gateway and hands the data field, optionally RSA-decrypted with secret, to the
 * callback. Both posts read the url field inherited from BaseRequest, which each step sets just
 * before sending, and a stored header switches them to the header-carrying post.
 */
package com.eldero.android.utils.request;

import com.eldero.android.utils.http.callback.RequestCallBack;
import com.eldero.android.utils.http.common.RxSchedulers;
import com.eldero.android.utils.http.observer.CallbackObserver;
import com.eldero.android.utils.http.request.BaseRequest;
import com.eldero.android.utilslibrary.EncryptUtils;
import com.eldero.android.utilslibrary.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class NewJPaaSRequest extends BaseRequest {
    public final String secret;
    public final String appId;
    public final String interfaceId;
    public final String jpaasUrl;
    public final Map<String, Object> forms = new HashMap<>();
    /**
     * Once set, either directly by upForms(String) or by the first execute, the forms map is no
     * longer serialized.
     */
    public String bizContent;
    /**
     * Kept across calls: execute with an empty header leaves an earlier non-empty one in place.
     */
    public String header;
    public final boolean decryptRSA;


    public NewJPaaSRequest(String url, String appId, String interfaceId,String secret, boolean decryptRSA) {
        this.jpaasUrl = url;
        this.appId = appId;
        this.interfaceId = interfaceId;
        this.secret = secret;
        this.decryptRSA = decryptRSA;
    }

    public NewJPaaSRequest upForms(Map<String, Object> objectMap) {
        if (objectMap != null) forms.putAll(objectMap);
        return this;
    }

    public NewJPaaSRequest upForms(String key, Object value) {
        if (key != null && value != null) {
            forms.put(key, value);
        }
        return this;
    }

    //直接设置json格式的biz_content，设置后不再使用forms
    public NewJPaaSRequest upForms(String bizContent) {
        if (bizContent != null) {
            this.bizContent = bizContent;
        }
        return this;
    }

    private Observable<String> execute(Map<String, Object> params) {
        // A non-empty header makes both the signing and the gateway post use postFormHead.
        if(!StringUtils.isEmpty(header)){
            return create(ApiService.class).postFormHead(url, params, header);
        }else {
            return create(ApiService.class).postForm(url, params);
        }
    }

    public void execute(RequestCallBack<String> callback) {
        // Passes an empty header, so only a header stored by an earlier call is sent.
        execute("", callback);
    }

    public void execute(String header, RequestCallBack<String> callback) {
        // Defaults are added only for missing keys, so a caller's value wins; e.g.
        // upForms("siteid", "7") keeps 7 while siteId still gets the default.
        if (bizContent == null) {
            //必传的公共参数
            if (!forms.containsKey("mobileId")) {
                forms.put("mobileId", "YOUR_MOBILE_ID");
            }
            if (!forms.containsKey("siteid")) {
                forms.put("siteid", "YOUR_SITE_ID");
            }
            if (!forms.containsKey("siteId")) {
                forms.put("siteId", "YOUR_SITE_ID");
            }
            //必传的公共参数
            if (!forms.containsKey("clienttype")) {
                forms.put("clienttype", "3");
            }
            if (!forms.containsKey("version")) {
                forms.put("version", "1.0.0");
            }
            // fastjson serializes the map to a string here, and keeping it in bizContent means
            // later upForms calls on this object do not change what is sent.
            bizContent = JSON.toJSONString(forms);
        }
        final Map<String, Object> maps = new HashMap<>();
        if (!StringUtils.isEmpty(header)) {
            this.header = header;
        }
        maps.put("app_id", appId);
        maps.put("interface_id", interfaceId);
        maps.put("version", "1.0");
        maps.put("biz_content", bizContent);
        maps.put("charset", "UTF-8");
        // Taken on each execute, so every call is signed afresh.
        maps.put("timestamp", new Date().getTime());
        maps.put("origin", "1");
        createSigh(maps, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String sign) {
                // sign is added only after signing, so the signed fields and the gateway fields
                // differ by exactly this entry.
                maps.put("sign", sign);
                gateway(maps, new RequestCallBack<String>() {
                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (callback != null) callback.onFail(errorCode, msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        // With decryptRSA set, the gateway data string is passed through
                        // EncryptUtils.decryptRSA with secret before delivery; otherwise it is
                        // returned as received.
                        if(decryptRSA){
                            if (callback != null) callback.onSuccess(EncryptUtils.decryptRSA(data,secret));
                        }else{
                            if (callback != null) callback.onSuccess(data);
                        }
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (callback != null) callback.onFail(errorCode, msg);
            }
        });
    }

    public void gateway(Map<String, Object> params, final RequestCallBack<String> callback) {
        // No .do suffix here, while the signing endpoint keeps one.
        url = jpaasUrl + "gateway";
        execute(params, new RequestCallBack<String>() {
            @Override
            public void onFail(int errorCode, String msg) {
                if (callback != null) callback.onFail(errorCode, msg);
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = JSON.parseObject(data);
                    String msg = jsonObject.getString("msg");
                    // A missing or false success fails with code -1 and the response's msg; only
                    // success true goes on to read data.
                    if (jsonObject.get("success") ==null || !jsonObject.getBooleanValue("success")) {
                        if (callback != null) callback.onFail(-1, msg);
                        return;
                    }
                    // data is read as a string, so a JSON object there reaches the callback as its
                    // JSON text.
                    data = jsonObject.getString("data");
                    if(callback != null)callback.onSuccess(data);
                } catch (JSONException e) {
                    if(callback != null)callback.onFail(-1,"请求失败");
                }
            }
        });
    }

    //创建网关验签
    private void createSigh(Map<String, Object> maps, final RequestCallBack<String> callback) {
        url = jpaasUrl + "createsign.do";
        execute(maps, new RequestCallBack<String>() {
            @Override
            public void onFail(int errorCode, String msg) {
                if (callback != null) callback.onFail(errorCode, msg);
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = JSON.parseObject(data);
                    // The signing response carries its error text in message, not msg as the
                    // gateway does.
                    String msg = jsonObject.getString("message");
                    if (jsonObject.get("success") ==null || !jsonObject.getBooleanValue("success")) {
                        if (callback != null) callback.onFail(-1, msg);
                        return;
                    }
                    jsonObject = jsonObject.getJSONObject("data");
                    String sign = jsonObject.getString("sign");
                    if (callback != null) callback.onSuccess(sign);
                } catch (JSONException e) {
                    if(callback != null)callback.onFail(-1,"请求失败");
                }
            }
        });
    }

    /**
     * Subscribes through the project's scheduler transformer; CallbackObserver passes the raw body
     * or error to callback.
     */
    private void execute(Map<String, Object> params, RequestCallBack<String> callback) {
        execute(params).
                compose(RxSchedulers.<String>applySchedulers()).
                subscribe(new CallbackObserver<>(callback));
    }
}
