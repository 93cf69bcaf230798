/*
 * Checks a drawn lock pattern against the server and handles the forgotten-gesture path.
 * onPatternComplete encodes the pattern and calls verifyGesture, which turns the server reply into
 * a (status, message) pair and stores the remaining fail count. resetGesture clears the server
 * gesture; it runs when the user forgets the gesture and, in verify mode, after a correct pattern.
 * Each request shows loading first, and its callbacks hide it.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.util.Pair;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.R;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;
import com.google.gson.JsonObject;

import java.util.List;

import unnamed.ApiObserver;
import unnamed.DialogUtil;
import unnamed.GestureConstants;
import unnamed.GesturePasswordStore;
import unnamed.NetworkApi;
import unnamed.ResponseCallback;
import unnamed.SchedulerProvider;

@Route(path = "/activity/securityGestureLoginActivity")
public class SecurityGestureLoginActivity extends GestureLoginActivity {

    @Override
    public void onForgetGesture() {
        // Confirming clears the gesture on the server, then the local store, then forces a new
        // login. If the server call fails, the local gesture is kept and a toast is shown.
        DialogUtil.showConfirmDialog(this, getString(R.string.gesture_forget_gesture), getString(R.string.gesture_relogin), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading();
                resetGesture(new ResponseCallback<Void>() {
                    @Override
                    public void onResponse(Void result) {
                        GesturePasswordStore.clear();
                        hideLoading();
                        EpointAppManager.getInstance().reLogin();
                    }

                    @Override
                    public void onFailure(int code, String message, JsonObject data) {
                        hideLoading();
                        toast(getString(com.quaralia.app.R.string.gesture_close_failed));
                    }
                });
            }
        }, null);
    }

    @Override
    public void onPatternComplete(List<LockPatternView.Cell> pattern) {
        showLoading();
        verifyGesture(GesturePasswordStore.encodePattern(pattern), new ResponseCallback<Pair<Integer, String>>() {
            @Override
            public void onResponse(Pair<Integer, String> result) {
                // A null pair goes to this callback's own failure branch, which shows the error
                // text and hides loading.
                if (result == null) {
                    onFailure(-1, getString(com.quaralia.app.R.string.status_data_error), null);
                } else if (result.first == 1) {
                    // Before gesture login is switched off, a correct gesture also clears the
                    // server gesture before success is reported.
                    if (loginMode == GestureConstants.MODE_VERIFY) {
                        resetGesture(new ResponseCallback<Void>() {
                            @Override
                            public void onResponse(Void r) {
                                hideLoading();
                                notifyResult(Result.CORRECT);
                            }

                            @Override
                            public void onFailure(int code, String message, JsonObject data) {
                                hideLoading();
                                toast(getString(com.quaralia.app.R.string.gesture_close_failed));
                            }
                        });
                    } else {
                        hideLoading();
                        notifyResult(Result.CORRECT);
                    }
                } else if (result.first == 0) {
                    hideLoading();
                    // failCount was just set from the server's failcode in verifyGesture. At zero
                    // or below, an alert shows the server message and its button forces a new
                    // login; otherwise the message is shown as a pattern error.
                    if (failCount <= 0) {
                        DialogUtil.showAlertDialog(SecurityGestureLoginActivity.this, getResources().getString(com.quaralia.app.R.string.prompt), result.second, false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EpointAppManager.getInstance().reLogin();
                            }
                        });
                    } else {
                        showError(result.second);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                toast(message);
                hideLoading();
            }
        });
    }

    /**
     * Maps the server reply: calibratesuccess 1 gives (1, ""), and any other value gives (0,
     * message). failcode is stored in failCount before the callback runs, so the caller reads the
     * new count. A null body goes to this observer's onFailure with code -1, which passes it on to
     * the callback.
     */
    public void verifyGesture(String gesturePwd, final ResponseCallback<Pair<Integer, String>> callback) {
        NetworkApi.verifyGesture(gesturePwd)
                .compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        if (data == null) {
                            onFailure(-1, getString(com.quaralia.app.R.string.status_data_error), data);
                        } else {
                            int calibratesuccess = data.get("calibratesuccess").getAsInt();
                            failCount = data.get("failcode").getAsInt();
                            if (calibratesuccess == 1) {
                                callback.onResponse(new Pair<>(1, ""));
                            } else {
                                callback.onResponse(new Pair<>(0, data.get("message").getAsString()));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, JsonObject data) {
                        callback.onFailure(code, message, data);
                    }
                });
    }

    /**
     * Clears the gesture on the server. Success reports a null result, and failures are passed to
     * the callback unchanged.
     */
    public void resetGesture(final ResponseCallback<Void> callback) {

        NetworkApi.clearGesture()
                .compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {

                    @Override
                    public void onSuccess(JsonObject data) {
                        callback.onResponse(null);
                    }

                    @Override
                    public void onFailure(int code, String message, JsonObject data) {
                        callback.onFailure(code, message, data);
                    }
                });
    }

}
