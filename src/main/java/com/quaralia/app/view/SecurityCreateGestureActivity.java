/*
 * Saves a newly drawn lock pattern to the server as the user's gesture password. When the base
 * activity reports a finished pattern, the pattern is encoded and sent through the io scheduler.
 * Success resets the pattern display and finishes setup; failure hides the loading indicator and
 * shows a toast.
 */
package com.quaralia.app.view;

import com.quaralia.app.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;
import com.google.gson.JsonObject;

import java.util.List;

import unnamed.ApiObserver;
import unnamed.GesturePasswordStore;
import unnamed.NetworkApi;
import unnamed.SchedulerProvider;

@Route(path = "/activity/securityCreateGestureActivity")
public class SecurityCreateGestureActivity extends CreateGestureActivity {
    @Override
    public void onPatternComplete(List<LockPatternView.Cell> pattern) {

        showLoading();

        // The server gets the pattern only in the encoded form produced by GesturePasswordStore.
        NetworkApi.saveGesture(GesturePasswordStore.encodePattern(pattern))
                .compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                        finishSetup();
                    }

                    @Override
                    public void onFailure(int code, String message, JsonObject data) {
                        hideLoading();
                        toast(getString(R.string.gesture_set_failed));
                    }
                });
    }
}
