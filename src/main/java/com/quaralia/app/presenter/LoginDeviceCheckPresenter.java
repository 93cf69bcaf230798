/*
 * Verifies the current device as trusted, by face or by SMS. The face path chains four async
 * steps: read the face feature, request a token with it, pass the token to the
 * "sso.provider.localOperation" plugin route to save it, then refresh the tab list and fetch the
 * contact user info. That info is stored through ICommonInfoProvider and persisted by UserSession
 * before onCheckSuccess, and any failure or null data along the chain ends in onCheckFailed.
 * getSmsCode requests a code and records the send time under a key derived from the phone given to
 * setPhone. When the error carries code 004, it calls onAccountLocked as well as showing the
 * error.
 */
package com.quaralia.app.presenter;

import unnamed.ServiceLocator;
import android.text.TextUtils;

import com.quaralia.app.impl.ILoginDeviceCheck;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppContext;
import unnamed.CacheStore;
import unnamed.HostFragment;
import unnamed.JsonBoolUtil;
import unnamed.LoginDeviceCheckView;
import unnamed.ResponseCallback;
import unnamed.UserAccountService;
import unnamed.UserSession;

public class LoginDeviceCheckPresenter implements ILoginDeviceCheck.IPresenter {
    public final HostFragment pageControl;
    public final LoginDeviceCheckView view;
    public final UserAccountService model;
    /**
     * Holds the id from the last addReliableByFace call; the callbacks use the parameter, not this
     * field.
     */
    public String loginId = "";
    /**
     * getSmsCode builds its timestamp key from this value, so setPhone must be called first for
     * the key to match the phone.
     */
    public String phone = "";

    public LoginDeviceCheckPresenter(HostFragment pageControl, LoginDeviceCheckView view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new UserAccountService();
    }

    /**
     * 通过人脸认证可信设备
     *
     * @param loginId 登录名
     */
    @Override
    public void addReliableByFace(String loginId) {
        this.loginId = loginId;
        model.getFaceFeature(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (data != null) {
                    // The feature is "" when the response lacks it, and the token request still
                    // goes ahead with that value.
                    String faceFeature = data.has("faceFeature") ? data.get("faceFeature").getAsString() : "";
                    model.requestSsoToken(pageControl.getContext(), loginId, faceFeature, "34", new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject data) {
                            Map<String, String> params = new HashMap<>();
                            params.put("method", "saveToken");
                            // The whole token response is serialized as JSON text into this
                            // parameter.
                            params.put("smslogintoken", data.toString());
                            PluginRouter.getInstance().invokeByPath(AppContext.getApplication(), "sso.provider.localOperation", params, new ResponseCallback<JsonObject>() {
                                @Override
                                public void onResponse(JsonObject data) {
                                    // The chain continues only while the page exists; otherwise it
                                    // stops without notifying the view.
                                    if (pageControl != null) {
                                        model.refreshTabList();
                                        requestUserInfo();
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode, String msg, JsonObject ext) {
                                    if (view != null) {
                                        view.onCheckFailed();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(int errorCode, String msg, JsonObject ext) {
                            if (view != null) {
                                view.onCheckFailed();
                            }
                        }
                    });
                } else {
                    if (view != null) {
                        view.onCheckFailed();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject ext) {
                if (view != null) {
                    view.onCheckFailed();
                }
            }
        });
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public void getSmsCode(String userName) {
        model.requestCustomData(userName, "", new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // The send time is stored in milliseconds, as text, before the code is shown.
                CacheStore.put(smsGetLastTimekey(phone), String.valueOf(System.currentTimeMillis()), false);
                String code = "";
                if (data != null) {
                    if (data.has("code")) {
                        code = data.get("code").getAsString();
                    }
                }
                view.showSmsCode(code);
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject ext) {
                if (ext != null && ext.has("errorcode")) {
                    // Gson's toString keeps JSON quotes, so a string value reads "\"004\"" while a
                    // number reads 004. Both forms are accepted.
                    String errorcode = ext.get("errorcode").toString();
                    if (TextUtils.equals(errorcode, "\"004\"") || TextUtils.equals(errorcode, "004")) {
                        view.onAccountLocked();
                        view.showSmsError(msg);
                        return;
                    }
                }
                if (view != null) {
                    view.showSmsError(msg);
                }
            }
        });
    }

    public String smsGetLastTimekey(String cellphone) {
        // An empty phone, or one without "*", is passed through JsonBoolUtil.encode. A masked
        // phone is used as is, e.g. "138****0000" gives "last_time_138****0000".
        return TextUtils.isEmpty(cellphone) || !cellphone.contains("*") ? "last_time_" + JsonBoolUtil.encode(cellphone) : "last_time_" + cellphone;
    }


    /**
     * 在认证可信设备成功之后，更新用户详情信息
     */
    public void requestUserInfo() {
        // Replaces the stored user info with the response JSON text and saves the session before
        // reporting success. Null data counts as failure.
        model.fetchContactUserInfo(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (data != null) {
                    String info = data.toString();
                    ServiceLocator.get(ICommonInfoProvider.class).setUserInfo(info);
                    UserSession.getInstance().save();
                    if (view != null) {
                        view.onCheckSuccess();
                    }
                } else {
                    if (view != null) {
                        view.onCheckFailed();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject ext) {
                if (view != null) {
                    view.onCheckFailed();
                }
            }
        });
    }

    public String getLoginId() {
        return loginId;
    }

    public HostFragment getPageControl() {
        return pageControl;
    }

    /**
     * Does nothing; work starts only through addReliableByFace or getSmsCode.
     */
    @Override
    public void start() {

    }

    public LoginDeviceCheckView getView() {
        return view;
    }

    public UserAccountService getModel() {
        return model;
    }
}
