/*
 * Backs the message settings page. The model is built from the launching activity's intent, holds
 * the top and no-disturb states and talks to the server, and the view shows these states as two
 * switches. start loads the stored settings and shows the loading indicator. 200 ms later, through
 * mHandler, it fetches fresh info from the server, and that answer hides the indicator and redraws
 * the switches. Toggle requests go out only when the wanted state differs from the model's, and a
 * failed toggle redraws the switches from the model. Delete and ignore-all post event 16640, set
 * an activity result and close the page.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.os.Handler;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMessageSet;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import unnamed.EventMessage;
import unnamed.HostFragment;
import unnamed.MessageSetModel;
import unnamed.MessageSetModelImpl;
import unnamed.MessageSetView;
import unnamed.ResponseCallback;

/**
 * 消息设置页Presenter
 */
public class MessageSetPresenter implements IMessageSet.IPresenter {

    public HostFragment control;
    public final MessageSetModel model;
    public MessageSetView view;

    /**
     * Created in start and cleared in onDestroy; it carries only the delayed server fetch.
     */
    public Handler mHandler;

    public MessageSetPresenter(HostFragment control, MessageSetView view) {
        this.control = control;
        this.view = view;
        // The host activity must be attached, because its intent is read here.
        model = new MessageSetModelImpl(control.getContext().getApplicationContext(), control.getActivity().getIntent());
    }

    public HostFragment getControl() {
        return control;
    }

    public MessageSetModel getModel() {
        return model;
    }

    public MessageSetView getView() {
        return view;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    @Override
    public void delete() {
        if (control != null) {
            control.showLoading();
        }
        model.deleteMessage(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (control != null) {
                    control.hideLoading();
                    // Runs only while control is alive. After onDestroy, a late success neither
                    // posts the event nor closes the page.
                    Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("init", "1");
                    EventBus.getDefault().post(new EventMessage(16640, paramMap));
                    //删除后关闭当前页
                    control.getActivity().setResult(Activity.RESULT_OK);
                    control.getActivity().finish();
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

    public void getMessageInfoFromServer() {
        model.loadMessageInfo(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (control != null && view != null) {
                    // Hides the indicator that start shows before it posts this fetch.
                    control.hideLoading();
                    // Switch mapping: top is on when its status is 1, and no-disturb is on when
                    // its status is 0. For example, top 1 and no-disturb 0 show both switches on.
                    view.updateSwitches(model.getTopStatus() == 1, model.getNoDisturbStatus() == 0);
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
    public void ignoreAll() {
        if (control != null) {
            control.showLoading();
        }
        model.ignoreAllMessages(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                if (control != null) {
                    control.hideLoading();
                    //"设置成功"
                    control.showToast(control.getActivity().getString(R.string.msg_ingnore_all_success));
                    Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("init", "1");
                    EventBus.getDefault().post(new EventMessage(16640, paramMap));
                    //忽略后关闭当前页
                    control.getActivity().setResult(2);
                    control.getActivity().finish();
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
    public void onDestroy() {
        if (mHandler != null) {
            // Removing pending callbacks stops the delayed server fetch from running once the page
            // is gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }

    @Override
    public void setNoDisturb(Boolean isDisturb) {
        // Compares (status == 0) with isDisturb, so a request goes out only on a real change. With
        // status 0 and isDisturb true nothing is sent; with status 1 and isDisturb true the model
        // is asked to change.
        if (model.getNoDisturbStatus() == 0 != isDisturb) {
            if (control != null) {
                control.showLoading();
            }
            model.setNoDisturb(isDisturb, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    if (control != null) {
                        control.hideLoading();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject errorResponse) {
                    if (control != null && view != null) {
                        control.hideLoading();
                        control.showToast(errorMessage);
                        // After a failed change, the switches are reset to the values the model
                        // reports.
                        view.updateSwitches(model.getTopStatus() == 1, model.getNoDisturbStatus() == 0);
                    }
                }
            });
        }
    }

    @Override
    public void setTopOrNot(Boolean isTop) {
        // Same change test as setNoDisturb, with status 1 meaning on. For example, top status 1
        // with isTop false sends the request.
        if (model.getTopStatus() == 1 != isTop) {
            if (control != null) {
                control.showLoading();
            }
            model.setTop((Boolean) isTop, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    if (control != null) {
                        control.hideLoading();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject errorResponse) {
                    if (control != null && view != null) {
                        control.hideLoading();
                        control.showToast(errorMessage);
                        view.updateSwitches(model.getTopStatus() == 1, model.getNoDisturbStatus() == 0);
                    }
                }
            });
        }
    }

    @Override
    public void start() {
        if (mHandler == null) {
            mHandler = new Handler();
        }

        // The stored settings may draw the switches before the server answers. A failure here only
        // shows a toast, and hiding the loading indicator is left to getMessageInfoFromServer.
        model.loadSettings(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (view != null) {
                    view.updateSwitches(model.getTopStatus() == 1, model.getNoDisturbStatus() == 0);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject errorResponse) {
                if (control != null) {
                    control.showToast(errorMessage);
                }
            }
        });

        if (control != null) {
            control.showLoading();
        }
        // The fetch runs 200 ms later on mHandler, after loadSettings has started; onDestroy
        // cancels it if the page closes first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMessageInfoFromServer();
            }
        }, 200L);
    }


}
