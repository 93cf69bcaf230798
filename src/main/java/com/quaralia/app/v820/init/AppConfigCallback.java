/*
 * Handles the launch-config response when startup parameters are already cached. On success it
 * loads startup data and asks the presenter to navigate. On failure it shows a retry prompt and
 * disposes the presenter's navigation subscription, or navigates directly if the cache has
 * disappeared.
 */
package com.quaralia.app.v820.init;

import com.google.gson.JsonObject;

import unnamed.CacheStore;
import unnamed.Constants;
import unnamed.ResponseCallback;

public class AppConfigCallback implements ResponseCallback<Object> {

    private final InitPresenterV8 presenter;

    public AppConfigCallback(InitPresenterV8 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(Object responseData) {
        // 拉取App参数成功，继续请求后跳转
        presenter.initModel.loadStartupData(null);
        // goNextActivity is guarded by a flag in the presenter, so calling it after another path
        // already did has no effect.
        presenter.goNextActivity();
    }

    @Override
    public void onFailure(int errorCode, String errorMsg, JsonObject error) {
        Constants.logFailure(() -> errorMsg);
        // 如果之前有缓存，应用参数获取失败时提示用户手动重试
        if (CacheStore.has("params_startappparams")) {
            // If the view is already gone, nothing is shown and nothing navigates.
            if (presenter.initView != null) {
                presenter.initView.onAppParamsFailed();
                presenter.destroyAppConfigDisposable();
            }
        } else {// 之前没有缓存，直接跳转
            presenter.goNextActivity();
        }
    }
}
