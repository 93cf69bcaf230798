/*
 * Presenter for the environment switch screen. It shows the current platform URL and app key from
 * the LaunchService model and offers defaults read from string resources. New values are saved by
 * writing them to the common info provider and reloading the launch configuration; if that reload
 * fails, the provider is set back to the model's values. Callbacks check view and pageControl
 * because onDestroy nulls them, so results that arrive after the screen is gone are dropped.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.IChangeEnv$IPresenter;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import unnamed.ChangeEnvView;
import unnamed.DialogUtil;
import unnamed.HostFragment;
import unnamed.LaunchConfigManager;
import unnamed.LaunchService;
import unnamed.ResponseCallback;
import unnamed.ServiceLocator;

/**
 * 切换环境的control
 */

public class ChangeEnvPresenter implements IChangeEnv$IPresenter {

    /**
     * Supplies the stored platform URL and app key and performs the requests; resetConfig treats
     * its values as the ones to restore.
     */
    public final LaunchService model;
    public ChangeEnvView view;
    public HostFragment pageControl;

    public final ICommonInfoProvider mCommonInfoProvider;

    public ChangeEnvPresenter(HostFragment pageControl, ChangeEnvView view) {
        mCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        this.pageControl = pageControl;
        this.view = view;
        this.model = new LaunchConfigManager();
    }

    /**
     * Both outcomes end in view.onChangeSuccess. When the sso plugin is enabled, both also ask it
     * to destroy its model; the failure path can additionally show a version dialog.
     */
    public void checkMobileVersion() {
        model.checkMobileVersion(new ResponseCallback() {
            @Override
            public void onResponse(Object event) {
                if (pageControl == null || view == null) {
                    return;
                }
                if (mCommonInfoProvider.pluginEnable("sso")) {
                    Map<String, String> param = new HashMap<>();
                    param.put("method", "destroySsoModel");
                    PluginRouter.getInstance().invokeByPath(pageControl.getContext(), "sso.provider.localOperation", param, null);
                }
                view.onChangeSuccess();
            }

            @Override
            public void onFailure(int responseType, String code, JsonObject response) {
                if (pageControl == null || view == null) {
                    return;
                }
                // The dialog appears only for responseType 0 with a non-empty code, which becomes
                // the dialog message; loading is hidden only on this path.
                if (responseType == 0 && !TextUtils.isEmpty(code)) {
                    pageControl.hideLoading();
                    // A resource id of 0 means no such string exists, so the app name is left
                    // empty instead of being looked up.
                    int id = ResManager.getStringInt("mobile_version_support");
                    String appName;
                    if (id == 0) {
                        appName = "";
                    } else {
                        appName = pageControl.getContext().getString(id);
                    }
                    DialogUtil.showImageDialog(pageControl.getContext(), R.mipmap.img_update_pic, "mobile version:" + appName, code, true, "确定", null, null);
                }
                if (mCommonInfoProvider.pluginEnable("sso")) {
                    Map<String, String> param = new HashMap<>();
                    param.put("method", "destroySsoModel");
                    PluginRouter.getInstance().invokeByPath(pageControl.getContext(), "sso.provider.localOperation", param, null);
                }
                view.onChangeSuccess();
            }
        });
    }

    /**
     * Shows the values the model currently holds, not the defaults.
     */
    @Override
    public void start() {
        view.showCurrentConfig(model.getPlatformUrl(), model.getAppKey());
    }

    @Override
    public void clickReset() {
        String platformUrl = getDefaultPlatformUrl();
        String appKey = getDefaultAppKey();
        view.showDefaultConfig(pageControl.getContext().getString(R.string.app_name), platformUrl, appKey);
    }

    /**
     * The new values go into the provider first; requestAppConfig then either confirms them or has
     * resetConfig put the model's values back.
     */
    @Override
    public void clickSave(String platformUrl, String appKey) {
        pageControl.showLoading();
        mCommonInfoProvider.setPlatformRestUrl(platformUrl);
        mCommonInfoProvider.setAppKey(appKey);
        requestAppConfig();
    }

    /**
     * Resolves the resource by name; an id of 0 means none exists and yields an empty string.
     * getDefaultPlatformUrl follows the same rule for "platform_url".
     */
    public String getDefaultAppKey() {
        int id = ResManager.getStringInt("app_key");
        if (id == 0) {
            return "";
        }
        return pageControl.getContext().getString(id);
    }

    public String getDefaultPlatformUrl() {
        int id = ResManager.getStringInt("platform_url");
        if (id == 0) {
            return "";
        }
        return pageControl.getContext().getString(id);
    }

    public LaunchService getModel() {
        return model;
    }

    public HostFragment getPageControl() {
        return pageControl;
    }

    public ChangeEnvView getView() {
        return view;
    }

    /**
     * Nulls both references so the asynchronous callbacks in this class skip their view work.
     */
    @Override
    public void onDestroy() {
        if (view != null) {
            view = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    public void requestAppConfig() {
        model.loadLaunchConfig(new ResponseCallback() {
            @Override
            public void onResponse(Object event) {
                if (view != null) {
                    view.onChangeSuccess();
                }
            }

            // On failure the view receives the code first, then the provider is rolled back;
            // resetConfig runs even when the view is already gone.
            @Override
            public void onFailure(int responseType, String code, JsonObject response) {
                if (view != null) {
                    view.onChangeFail(code);
                }
                resetConfig();
            }
        });
    }

    public void resetConfig() {
        mCommonInfoProvider.setPlatformRestUrl(model.getPlatformUrl());
        mCommonInfoProvider.setAppKey(model.getAppKey());
    }
}
