/*
 * Requests the launch configuration and sends the view to login when it succeeds. On failure it
 * hides loading and toasts the message, falling back to the app_error_data string when the message
 * is empty. After refresh() has been called, each failure schedules another request two seconds
 * later through the handler. Retries continue until one succeeds or onDestroy clears the page and
 * handler.
 */
package com.quaralia.app.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.InitStatus;
import com.google.gson.JsonObject;

import unnamed.HostFragment;
import unnamed.InitStatusView;
import unnamed.LaunchConfigManager;
import unnamed.ResponseCallback;

public class InitStatusPresenter implements InitStatus.IPresenter {

    public final LaunchConfigManager model;
    public HostFragment pageControl;
    public InitStatusView iView;
    /**
     * Stays false until refresh() is called and is never reset, so after one refresh every later
     * failure retries.
     */
    public boolean refresh = false;

    public InitStatusPresenter(HostFragment pageControl, InitStatusView view) {
        this.iView = view;
        this.pageControl = pageControl;
        model = new LaunchConfigManager();
    }

    @Override
    public void start() {
        requestConfig();
    }

    @Override
    public void onDestroy() {
        if (iView != null) {
            iView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void refresh() {
        refresh = true;
    }

    @Override
    public void requestConfig() {
        model.loadLaunchConfig(new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object object) {
                if (iView != null) {
                    iView.goLogin();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject ext) {
                // After onDestroy, pageControl is null, so this whole branch, including the retry,
                // is skipped.
                if (pageControl != null) {
                    pageControl.hideLoading();
                    if (TextUtils.isEmpty(msg)) {
                        msg = pageControl.getContext().getString(R.string.app_error_data);
                    }
                    pageControl.showToast(msg);
                    if (refresh) {
                        // Message 0 is the only one the handler acts on, and it calls
                        // requestConfig again.
                        handler.sendEmptyMessageDelayed(0, 2000);
                    }
                }
            }
        });
    }

    /**
     * Uses the looper of the thread that creates the presenter.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                requestConfig();
            }
        }
    };

    public Handler getHandler() {
        return handler;
    }

    public LaunchConfigManager getModel() {
        return model;
    }

    public HostFragment getPageControl() {
        return pageControl;
    }

    public InitStatusView getiView() {
        return iView;
    }

    public boolean isRefresh() {
        return refresh;
    }

}
