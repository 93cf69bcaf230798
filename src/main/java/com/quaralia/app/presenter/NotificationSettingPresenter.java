/*
 * Loads the list of push notification settings through the model and lets each row's switch be
 * saved. A load shows the loading indicator and, on success, waits 200 ms on handler before hiding
 * the indicator and drawing the model's list. onDestroy clears handler and drops view and control,
 * so pending draws and late callbacks do nothing.
 */
package com.quaralia.app.presenter;

import android.os.Handler;

import com.google.gson.JsonObject;

import java.util.Map;

import unnamed.HostFragment;
import unnamed.NotificationSettingContract;
import unnamed.NotificationSettingModel;
import unnamed.NotificationSettingModelImpl;
import unnamed.NotificationSettingView;
import unnamed.NumberParser;
import unnamed.ResponseCallback;

/**
 * 消息推送设置页Presenter
 *
 */
public class NotificationSettingPresenter implements NotificationSettingContract {

    public HostFragment control;
    public final NotificationSettingModel model;
    public NotificationSettingView view;

    /**
     * Created with the presenter, so the presenter must be built on a thread with a Looper, such
     * as the main thread.
     */
    public Handler handler = new Handler();

    public NotificationSettingPresenter(NotificationSettingView view, HostFragment control) {
        this.view = view;
        this.control = control;
        model = new NotificationSettingModelImpl(control.getContext());
    }

    @Override
    public void loadSettings() {
        if (control != null) {
            control.showLoading();
        }
        model.fetchSettings(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // The handler check skips the delayed draw once onDestroy has run.
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (control != null && view != null) {
                                control.hideLoading();
                                view.refreshList(model.getSettingList());
                            }
                        }
                    }, 200);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject errorResponse) {
                if (control != null) {
                    control.hideLoading();
                    control.showToast(errorMessage);
                }
            }
        });
    }

    @Override
    public void toggleSwitch(Boolean check, int index) {
        Map<String, Object> settingMap = model.getSettingList().get(index);
        // A missing isenable key counts as off; only the value 1 counts as on.
        Boolean isenable = settingMap.containsKey("isenable") && NumberParser.toInt(settingMap.get("isenable")) == 1;
        // Goes on only when the stored flag already equals check. For example, isenable 1 with
        // check true saves, while isenable 1 with check false returns without sending anything.
        if (!isenable.equals(check)) {
            return;
        }

        // When control is gone nothing is saved, and the model is not called.
        if (control != null) {
            control.showLoading();

            model.saveSetting(check, index, new ResponseCallback() {
                @Override
                public void onResponse(Object data) {
                    if (control != null) {
                        control.hideLoading();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject errorResponse) {
                    if (control != null && view != null) {
                        control.hideLoading();
                        // On failure the list is redrawn from the model, so the row shows its
                        // stored value again.
                        view.refreshList(model.getSettingList());
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }
}
