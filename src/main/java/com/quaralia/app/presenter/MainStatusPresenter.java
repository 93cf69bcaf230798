/*
 * Loads a status and, only after that succeeds, confirms it through the same model, then tells the
 * view whether it worked. start does nothing, so refreshData is what triggers work; the
 * constructor always creates a MainStatusModelImpl as the model.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.impl.IMainStatus;
import com.google.gson.JsonObject;

import unnamed.MainStatusModel;
import unnamed.MainStatusModelImpl;
import unnamed.MainStatusView;
import unnamed.ResponseCallback;

public class MainStatusPresenter implements IMainStatus.IPresenter {
    public final MainStatusView iView;
    public final MainStatusModel model;

    public MainStatusPresenter(MainStatusView iView) {
        this.model = new MainStatusModelImpl();
        this.iView = iView;
    }

    public MainStatusModel getModel() {
        return model;
    }

    public MainStatusView getiView() {
        return iView;
    }

    @Override
    public void start() {

    }

    @Override
    public void refreshData() {
        // The two calls are chained, so confirmStatus runs only after loadStatus succeeds. A
        // failure at either step shows the same error, and the loaded data is not passed on.
        model.loadStatus(new ResponseCallback() {
            @Override
            public void onResponse(Object data) {
                model.confirmStatus(new ResponseCallback() {
                    @Override
                    public void onResponse(Object data) {
                        iView.showSuccess();
                    }

                    @Override
                    public void onFailure(int code, String message, JsonObject extra) {
                        iView.showError();
                    }
                });
            }

            @Override
            public void onFailure(int code, String message, JsonObject extra) {
                iView.showError();
            }
        });
    }
}
