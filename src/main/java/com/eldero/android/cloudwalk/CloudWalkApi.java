/*
 * Requests a face-authentication certify token from a remote service. getUserCode builds the
 * identity fields, encodes them with ParamsEncoder and SM2-encrypts them for channel 0. It posts
 * the result through NewHttpUtils.jpaasPost and SM2-decrypts the reply. The reply must carry
 * retcode "000000" and a non-empty data.certify_token. Then the callback gets the decrypted text
 * and the token; every other outcome gives onFail with one fixed message.
 */
package com.eldero.android.cloudwalk;

import com.eldero.android.utils.gm2.SmCryptoUtil;
import com.eldero.android.utils.http.callback.RequestCallBack;
import com.eldero.android.utils.request.NewHttpUtils;
import com.eldero.android.utilslibrary.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ParamsEncoder;

/**
 * 人脸认证相关接口
 */
public class CloudWalkApi {

    /**
     * Returns an empty string for any channel other than 0, and getUserCode still posts that empty
     * content.
     */
    private String getCreateCodeContent(String name, String cert_no, String phone, String paperType, int channelId){
        Map<String, String> contentParams = new HashMap<>();
        contentParams.put("name", name);// 姓名
        contentParams.put("cert_no", cert_no);// 身份证号
        contentParams.put("mobile", phone);// 手机号
        contentParams.put("papertype", paperType);// 证件类型
        // SM2 public key in hex, passed to sm2Encode together with the encoded fields.
        String rmSrvPubKey = "0454f42f20fac1dd1d8b1ecb1c675d6f08537601777315248e902e30e5883dc4220f050cbacfe5882e4466a8268986a3426be92c5069dd2a7e2178fc432c3a2a39";
        String params = "";
        // 仅渠道0使用SM2加密，其余渠道返回空内容
        if (channelId == 0) {
            params = SmCryptoUtil.sm2Encode(ParamsEncoder.encode(contentParams), rmSrvPubKey);
        }
        return  params;
    }

    /**
     * 获取人脸认证userCode
     * @param name 姓名
     * @param certNo 证件号码
     * @param mobile 电话号码
     * @param paperType 证件类型
     * @param channelId 渠道
     * @param cloudWalkCallback 异步回调
     */
    public void getUserCode(String name,String certNo, String mobile, String paperType, int channelId, CloudWalkUserCodeCallback cloudWalkCallback) {
        String params = getCreateCodeContent(name,certNo,mobile,paperType,channelId);
        NewHttpUtils.jpaasPost("jszwfw-face","userAuthInit116")
                .upForms(params).execute(new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // An empty reply fails before any decryption is tried.
                        if(StringUtils.isEmpty(s)){
                            cloudWalkCallback.onFail("请求失败");
                            return;
                        }
                        try{
                            // The reply is decrypted with the fixed key string given here; an
                            // empty result fails below.
                            String parse = SmCryptoUtil.sm2Decode(s,"SM2_PRIVATE_KEY_PLACEHOLDER");
                            if(!StringUtils.isEmpty(parse)){
                                JSONObject jsonObject = new JSONObject(parse);
                                String retcode = jsonObject.optString("retcode","");
                                // Only retcode "000000" counts as success; any other value,
                                // including a missing one, fails.
                                if(retcode.equals("000000")){
                                    // optString returns a nested object as its JSON text, so
                                    // "data" parses whether it arrives as an object or as a JSON
                                    // string.
                                    String data = jsonObject.optString("data");
                                    if(!StringUtils.isEmpty(data)){
                                        JSONObject dataJsonObj = new JSONObject(data);
                                        String certify_token = dataJsonObj.optString("certify_token","");
                                        if(!StringUtils.isEmpty(certify_token)){
                                            // Passes both the full decrypted response and the
                                            // token; the token must be non-empty to get here.
                                            cloudWalkCallback.onSuccess(parse,certify_token);
                                        }else {
                                            cloudWalkCallback.onFail("请求失败");
                                        }
                                    }else {
                                        cloudWalkCallback.onFail("请求失败");
                                    }
                                }else {
                                    cloudWalkCallback.onFail("请求失败");
                                }
                            }else {
                                cloudWalkCallback.onFail("请求失败");
                            }

                        } catch (Exception e) {
                            // Any exception from decryption or JSON parsing becomes the same
                            // failure message.
                            cloudWalkCallback.onFail("请求失败");
                        }

                    }

                    @Override
                    public void onFail(int i, String s) {
                        // The transport error code and message are dropped, and only the fixed
                        // text is passed on.
                        cloudWalkCallback.onFail("请求失败");
                    }
                });
    }

    /**
     * result1 receives the decrypted response text and result2 the certify_token.
     */
    public interface CloudWalkUserCodeCallback{
        void onSuccess(String result1,String result2);
        void onFail(String errMsg);
    }
}
