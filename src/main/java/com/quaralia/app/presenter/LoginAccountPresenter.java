/*
 * Drives the account login screen. start runs an update check when the launching intent carries
 * needCheckUpdate, tries auto-login, and checks the peripheral pending queue. startLogin sends the
 * credentials through the model and, on success, fetches user info before reporting success to the
 * view. isLogining blocks overlapping logins and is cleared in the result callbacks. Error 1001
 * switches to looking up the account, so the view receives its phone and face binding flags
 * instead of an error.
 */
package com.quaralia.app.presenter;

import unnamed.ServiceLocator;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.impl.ILoginAccount$IPresenter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.util.Map;

import unnamed.AppContext;
import unnamed.AppUpdater;
import unnamed.AutoLoginManager;
import unnamed.HostFragment;
import unnamed.LoginAccountModel;
import unnamed.LoginAccountModelImpl;
import unnamed.LoginAccountView;
import unnamed.PeripheralManager;
import unnamed.PrefsStore;
import unnamed.ResponseCallback;
import unnamed.UserAccountService;
import unnamed.WplAuthManager;

public class LoginAccountPresenter implements ILoginAccount$IPresenter {
    public HostFragment pageControl;
    public LoginAccountView view;
    public LoginAccountModel model;
    public AppUpdater updateApp;
    /**
     * Set true only in startLogin, where a second call made while it is true returns at once. It
     * is cleared by the auto-login callback, by login failure and by both user-info results.
     */
    public boolean isLogining = false;//是否正在登录

    public LoginAccountPresenter(HostFragment pageControl, LoginAccountView view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new LoginAccountModelImpl();
    }

    @Override
    public void onDestroy() {
        if (updateApp != null) {
            updateApp.destroy();
            updateApp = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (view != null) {
            view = null;
        }
        if (model != null) {
            model = null;
        }
    }

    @Override
    public void start() {
        if (pageControl != null) {
            Intent intent = pageControl.getActivity().getIntent();
            boolean needUpdate = intent.getBooleanExtra("needCheckUpdate", false);
            if (needUpdate) {
                // The updater is kept so onDestroy can destroy it.
                updateApp = new AppUpdater(pageControl);
                updateApp.setShowProgress(true);//显示下载进度
                updateApp.setShowNoUpdateToast(false);
                updateApp.checkUpdate();
            }
        }
        // An empty message from auto-login means success; any other text is shown as the login
        // error. When tryAutoLogin returns true, the auto-login tip is shown.
        if (pageControl != null && AutoLoginManager.INSTANCE.tryAutoLogin(msg -> {
            isLogining = false;
            if (view == null) {
                return null;
            }
            if (TextUtils.isEmpty(msg)) {
                view.onLoginSuccess();
            } else {
                view.showLoginError(msg);
            }
            return null;
        })) {
            pageControl.showTip("自动登录", false);
        }

        //登录页面检查未决队列
        PeripheralManager.instance.promptPending(null);
    }

    @Override
    public void startLogin(String userName, String pwd, Map<String, String> params) {
        if (isLogining) {
            return;
        }
        isLogining = true;
        if (pageControl != null) {
            model.login(AppContext.getApplication(), userName, pwd, params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    getTabListAndRequestUserInfo();
                }

                @Override
                public void onFailure(int errorCode, String msg, JsonObject ext) {
                    isLogining = false;
                    if (view != null) {
                        // Code 1001 triggers the account lookup instead of showing the message.
                        if (errorCode == 1001) {
                            checkLoginId(userName);
                        } else {
                            view.showLoginError(msg);
                        }
                    }
                }
            });
        }
    }

    public void checkLoginId(String userName) {
        UserAccountService service = new UserAccountService(userName);
        service.loadUserInfoById(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Missing flags count as false and missing strings as "". admin and adminphone are
                // written to PrefsStore on every success, overwriting earlier values.
                boolean faceBinding = data.has("facebinding") && data.get("facebinding").getAsInt() == 1;
                boolean cellphoneBinding = data.has("cellphonebinding") && data.get("cellphonebinding").getAsInt() == 1;
                String cellphone = data.has("cellphone") ? data.get("cellphone").getAsString() : "";
                String admin = data.has("admin") ? data.get("admin").getAsString() : "";
                String adminphone = data.has("adminphone") ? data.get("adminphone").getAsString() : "";

                PrefsStore.INSTANCE.putString("admin", admin);
                PrefsStore.INSTANCE.putString("adminphone", adminphone);

                if (view != null) {
                    view.onLoginIdChecked(userName, cellphoneBinding, faceBinding, cellphone);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject ext) {
                if (view != null) {
                    // On lookup failure the view still gets a callback, with no bindings and an
                    // empty phone.
                    view.onLoginIdChecked(userName, false, false, "");
                }
            }
        });
    }

    public boolean isLogining() {
        return isLogining;
    }

    public HostFragment getPageControl() {
        return pageControl;
    }

    public LoginAccountView getView() {
        return view;
    }

    public LoginAccountModel getModel() {
        return model;
    }

    public AppUpdater getUpdateApp() {
        return updateApp;
    }

    /**
     * Only fetches user info through WplAuthManager. Both outcomes end the login in progress and
     * report to the view.
     */
    public void getTabListAndRequestUserInfo() {
        WplAuthManager.INSTANCE.fetchUserInfo(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                isLogining = false;
                if (view != null) {
                    view.onLoginSuccess();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject ext) {
                isLogining = false;
                if (view != null) {
                    view.showLoginError(msg);
                }
            }
        });
    }

    @Override
    public void authorizedLoginFinish() {
        // Uses the same completion step as a password login.
        getTabListAndRequestUserInfo();
    }

    @Override
    public Boolean isFirstLogin() {
        // Reads the key formed from the login id plus "_isUnBox", e.g. loginid u1 reads
        // "u1_isUnBox". Any stored value other than exactly "YES" counts as a first login.
        String loginid = ServiceLocator.get(ICommonInfoProvider.class).getUserInfo().optString("loginid");
        boolean isFirstLogin = !TextUtils.equals(PrefsStore.INSTANCE.getString(loginid + "_isUnBox"), "YES");
        return isFirstLogin;
    }
}
