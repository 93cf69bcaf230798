/*
 * Connects web page calls to a face liveness SDK wrapped by CloudWalk and to an HTTP helper.
 * execute stores the callback context in mCallbackContext and, for the two liveness actions, saves
 * appid, certify_token and token_type in fields. getSilentLiveness then records the action name in
 * fromMsg, and once camera and storage permissions are held, startCloudFace reads all four fields.
 * Those fields must therefore be set before it runs, including when it is reached later from
 * onRequestPermissionResult. faceAuthBusiness posts a form through NewHttpUtils and answers with a
 * result/data/message object. The two authFaceCode actions fetch a certify token on Cordova's
 * thread pool and send back only the token string.
 */
package com.eldero.android.jssdklib.wiiauth;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.eldero.android.cloudwalk.CloudWalkApi;
import com.eldero.android.jssdklib.R;
import com.eldero.android.utils.CloudWalk;
import com.eldero.android.utils.http.callback.RequestCallBack;
import com.eldero.android.utils.request.NewHttpUtils;
import com.eldero.android.utilslibrary.SPUtils;
import com.eldero.android.utilslibrary.StringUtils;
import com.eldero.android.utilslibrary.ToastUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云从活体认证插件
 */
public class WiiauthPlugin extends CordovaPlugin {

    /**
     * Replaced on every execute call, so async replies from liveness and token requests go to
     * whichever context was stored last.
     */
    public CallbackContext mCallbackContext;
    /**
     * token and userType are refreshed from stored user info on each execute and stay empty when
     * nothing is stored.
     */
    public String token = "";
    public String userType = "";
    public String appid = "";
    public String certify_token = "";
    public String token_type = "";
    /**
     * Holds the action name that started liveness; startCloudFace checks it to decide whether to
     * include the photo.
     */
    public String fromMsg = "";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.mCallbackContext = callbackContext;
        // User info is read as JSON from the "user_info" preferences under the key "userinfo"; a
        // parse failure leaves token and userType at their earlier values.
        SPUtils spUtils = SPUtils.init("user_info");
        String userinfo = spUtils.getString("userinfo", "");
        if (!StringUtils.isEmpty(userinfo)) {
            JSONObject userObject;
            try {
                userObject = new JSONObject(userinfo);
                token = userObject.optString("token", "");
                userType = userObject.optString("userType", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if ("livenessFaceAuth".equals(action)) {
            //活体人脸认证
            if (args.length() == 3) {
                appid = args.optString(0);
                certify_token = args.optString(1);
                token_type = args.optString(2);
                // If any of the three is empty, a toast is shown and the page gets no reply.
                if (!StringUtils.isEmpty(appid) && !StringUtils.isEmpty
                        (certify_token) && !StringUtils.isEmpty(token_type)) {
                    getSilentLiveness("livenessFaceAuth");
                } else {
                    ToastUtils.showShort("必填参数不能为空");
                }
            }
            return true;
        } else if ("livenessPortraitAuth".equals(action)) {
            //人脸核身认证
            if (args.length() == 3) {
                appid = args.optString(0);
                certify_token = args.optString(1);
                token_type = args.optString(2);
                if (!StringUtils.isEmpty(appid) && !StringUtils.isEmpty
                        (certify_token) && !StringUtils.isEmpty(token_type)) {
                    getSilentLiveness("livenessPortraitAuth");
                } else {
                    ToastUtils.showShort("必填参数不能为空");
                }
            }
            return true;
        } else if ("faceAuthBusiness".equals(action)) {
            //appId//token null//interfaceId//params
            if (args.length() >= 1) {
                try {
                    JSONObject object = args.optJSONObject(0);
                    String appid = object.getString("appId");
                    String token = object.getString("token");
                    String interfaceID = object.getString("interfaceId");
                    String params = object.getString("params");
                    requestJpaasWithHead(appid, token, interfaceID, params, callbackContext);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else if ("authFaceCode".equals(action)) {
            if (args.length() == 3) {
                String userName = args.optString(0);
                String idCard = args.optString(1);
                String userphone = "";
                if (!StringUtils.isEmpty(args.optString(2))) {
                    userphone = args.optString(2);
                }

                if (!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(idCard)) {
                    // Only this action checks the ID format; authFaceCodeNew passes cert_no
                    // through as given.
                    if (!StringUtils.isIDCard(idCard)) {
                        ToastUtils.showShort("身份证格式有误");
                        return true;
                    }
                    String finalUserphone = userphone;
                    // The token request runs on Cordova's thread pool so execute returns at once;
                    // papertype is fixed at "1" here.
                    cordova.getThreadPool().execute(()->requestCertifyToken(userName, idCard, finalUserphone, "1"));
                } else {
                    ToastUtils.showShort("必填参数不能为空");
                }
            }
            return true;
        } else if("authFaceCodeNew".equals(action)){
            if(args.length() >= 1){
                JSONObject object = args.optJSONObject(0);
                if(object != null){
                    String userName = object.optString("name", "");
                    String idCard = object.optString("cert_no", "");
                    String userphone = object.optString("mobile", "");
                    // papertype defaults to "1", matching the value authFaceCode always sends.
                    String papertype = object.optString("papertype", "1");

                    if (!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(idCard)) {
                        cordova.getThreadPool().execute(() -> requestCertifyToken(userName, idCard, userphone, papertype));
                    } else {
                        ToastUtils.showShort("必填参数不能为空");
                    }
                }
            }
        }
        // Every action reaches this point reporting handled, including unknown names.
        return true;
    }

    /**
     * @description:检查相机和存储权限后启动活体认证
     **/
    private void getSilentLiveness(final String fromMsg) {
        this.fromMsg = fromMsg;
        // Runtime permission checks apply from Android 6.0 (M); on older versions both permissions
        // are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //相机和读写权限
            if (cordova.hasPermission(Manifest.permission.CAMERA)
                    && cordova.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startCloudFace();
            } else {
                // Both permissions are requested under code 1, and onRequestPermissionResult then
                // checks only the first grant, the camera.
                cordova.requestPermissions(this, 1, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        } else {
            startCloudFace();
        }
    }

    private void requestCallback(boolean result, String data, String message) {
        requestCallback(result, data, message, mCallbackContext);
    }

    /**
     * The reply always goes through success, with the outcome in the result field. data must be
     * JSON object text: with data "ok" the JSONObject constructor throws after result was put, so
     * the page receives only {"result":true} with no data or message.
     */
    private void requestCallback(boolean result, String data, String message, CallbackContext context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
            if (!StringUtils.isEmpty(data)) {
                jsonObject.put("data", new JSONObject(data));
            } else {
                jsonObject.put("data", "");
            }
            jsonObject.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        context.success(jsonObject);
    }

    //（云从的token，controller自己的code）识别人脸的code请求
    private void requestCertifyToken(String userName, String cardNo, String userphone, String papertype) {
        CloudWalk.getInstance().getUserCode(userName, cardNo, userphone, papertype, new CloudWalkApi.CloudWalkUserCodeCallback() {
            @Override
            public void onSuccess(String authToken, String controllerUserCode) {
                // Only authToken reaches the page; controllerUserCode is not passed on.
                mCallbackContext.success(authToken);
            }

            @Override
            public void onFail(String s) {
                // The toast is posted to the UI thread because the request was started from the
                // thread pool.
                cordova.getActivity().runOnUiThread(()->ToastUtils.showShort(s));
                mCallbackContext.error(s);
            }
        });
    }

    /**
     * @description:请求http数据
     **/
    private void requestJpaasWithHead(String appId, String appToken, String interfaceId, String params, final CallbackContext callbackContext) {
        NewHttpUtils.jpaasPost(appId, interfaceId).upForms(params).execute(appToken, new RequestCallBack<String>() {
            @Override
            public void onFail(int retCode, String s) {
                // The reply goes to the context passed in for this request.
                if (callbackContext != null) {
                    requestCallback(false, "", s, callbackContext);
                }
            }

            @Override
            public void onSuccess(String s) {
                if (callbackContext != null) {
                    requestCallback(true, s, "成功", callbackContext);
                }
            }
        });
    }

    /**
     * @description:云从人脸验证
     **/
    private void startCloudFace() {
        CloudWalk.getInstance().startLiveNew(cordova.getActivity(), appid, certify_token, token_type, fromMsg, (msg, isok, sdkToken, photo, errorcode) -> {
            if (isok) {
                try {
                    //移动端认证成功
                    JSONObject object = new JSONObject();
                    object.put("retcode", "000000");
                    object.put("msg", "认证成功");
                    // The photo is added only when liveness was started by livenessPortraitAuth.
                    if ("livenessPortraitAuth".equals(fromMsg)) {
                        object.put("image", photo);
                    }
                    // The result is sent as a JSON string, not as an object.
                    mCallbackContext.success(object.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else {
                ToastUtils.showShort(msg);
                try {
                    JSONObject object = new JSONObject();
                    object.put("msg", msg);
                    // Failure also goes through success, so the page must read retcode: "000000"
                    // means passed and "000001" means failed.
                    object.put("retcode", "000001");
                    mCallbackContext.success(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Only the camera grant is checked; a denial shows a toast and the page is not answered.
        if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCloudFace();
        } else {
            ToastUtils.showShort(R.string.refusing_authorization);
        }
    }
}
