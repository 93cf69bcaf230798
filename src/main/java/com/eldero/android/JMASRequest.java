/*
 * Sends business parameters to a remote gateway in two HTTP steps. getParams builds a form map,
 * and createSighs posts it to the sign URL to obtain data.sign. gateway then adds that sign to the
 * same map and posts it to the gateway URL, passing the returned "data" string to the caller. Any
 * failure in either step reaches the caller's callback as onFail with a fixed message. The sign
 * request therefore never carries a "sign" field, while the gateway request carries every field of
 * the signed map plus the sign.
 */
package com.eldero.android;

import com.eldero.android.utils.Constant;
import com.eldero.android.utils.http.HttpUtils;
import com.eldero.android.utils.http.callback.RequestCallBack;
import com.eldero.android.utilslibrary.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求签名工具类
 */
public class JMASRequest {

    /**
     * 创建签名参数
     * @param appId 调用方应用ID
     * @param interfaceId 接口id
     * @param paramMap 业务请求参数
     * @param callBack 回调
     */
    public static void createSigh(String appId,String interfaceId, Map<String, String> paramMap,RequestCallBack<String> callBack) {
        // Delegates unchanged, so both public names behave identically.
        createSighs(appId,interfaceId,paramMap,callBack);
    }

    public static void createSighs(String appId,String interfaceId, Map<String, String> paramMap, RequestCallBack<String> callBack) {
        //拼装请求参数
        Map<String, Object> params = getParams(appId,interfaceId,paramMap);
        //远程请求签名
        HttpUtils.post(Constant.SIGN_URL)
                .upForms(params).execute(new RequestCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // sign stays empty unless "success" is true and a "data" object holds "sign".
                // Unparseable JSON, success false and missing data all end in the -1 failure
                // below.
                String sign = "";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean success = jsonObject.optBoolean("success", false);
                    if (success) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null){
                            sign = dataObj.optString("sign", "");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A blank or whitespace-only sign counts as failure, so gateway only runs with a
                // non-blank sign.
                if(!StringUtils.isSpace(sign)){
                    gateway(sign,params,callBack);
                }else {
                    if(callBack!=null){
                        callBack.onFail(-1,"网络异常，请稍后重试");
                    }
                }
            }

            @Override
            public void onFail(int i, String s) {
                // A transport failure keeps the original error code but replaces the message with
                // the fixed text.
                if(callBack!=null){
                    callBack.onFail(i,"网络异常，请稍后重试");
                }
            }
        });
    }


    /**
     * 请求远程接口
     * @param sign 签名
     * @param params 业务请求参数
     * @param callBack 回调
     */
    public static void gateway(String sign, Map<String, Object> params,RequestCallBack<String> callBack) {
        // This mutates the map built by getParams, so the signed fields and the sign travel
        // together; an existing "sign" key is overwritten.
        params.put("sign",sign);
        //请求网关接口
        HttpUtils.post(Constant.GATEWAY_URL)
                .upForms(params).execute(new RequestCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                String retData = "";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");
                    // Only code "200" yields data; optString returns an object or array value in
                    // "data" as its JSON text.
                    if ("200".equals(code)) {
                        retData = jsonObject.optString("data", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Code 200 with an empty or blank data value is still reported as a -1 failure.
                if(!StringUtils.isSpace(retData)){
                    if(callBack!=null){
                        callBack.onSuccess(retData);
                    }
                }else {
                    if(callBack!=null){
                        callBack.onFail(-1,"网络异常，请稍后重试");
                    }
                }
            }

            @Override
            public void onFail(int i, String s) {
                if(callBack!=null){
                    callBack.onFail(i,"网络异常，请稍后重试");
                }
            }
        });
    }


    /**
     * 获取请求参数
     * @param appId 调用方应用ID
     * @param interfaceId 接口id
     * @param paramMap 业务请求参数
     * @return 请求参数
     */
    public static Map<String, Object> getParams(String appId, String interfaceId, Map<String, String> paramMap) {
        // The entire paramMap is serialized, uniquecode included, e.g. {a=1} becomes {"a":"1"}.
        String bizContent = new JSONObject(paramMap).toString();
        String uniquecode = paramMap.get("uniquecode");
        long l = new Date().getTime();
        //交易流水号
        uniquecode = StringUtils.isEmpty(uniquecode) ? "" + l : uniquecode;
        // A new map is built on each call, and gateway later adds "sign" to it.
        Map<String, Object> params = new HashMap<>();
        params.put("app_id",appId);
        params.put("interface_id", interfaceId);
        params.put("version", "1.0");
        params.put("biz_content", bizContent);
        params.put("charset", "UTF-8");
        params.put("timestamp", uniquecode);
        params.put("origin", "1");
        return params;
    }
}
