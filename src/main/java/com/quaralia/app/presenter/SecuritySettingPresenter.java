/*
 * Backs a security settings screen that offers password change, a one-time device code with a
 * 60-second countdown, and gesture and fingerprint locks that exclude each other. Switch taps
 * route to gesture or fingerprint activities by request code. onActivityResult turns the results
 * of those activities into enabled or disabled state, both in the stores and on the view's
 * switches. start syncs the switches with stored state, and onDestroy stops the countdown and
 * drops the view and host references.
 */
package com.quaralia.app.presenter;

import android.content.Intent;
import android.provider.Settings;

import com.quaralia.app.R;
import com.quaralia.app.impl.ISecuritySetting$IPresenter;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import unnamed.DialogUtil;
import unnamed.FingerLockStore;
import unnamed.GesturePasswordStore;
import unnamed.HostFragment;
import unnamed.ISecuritySettingModel;
import unnamed.ISecuritySettingView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import unnamed.ResponseCallback;
import unnamed.SecurityRequestCodes;
import unnamed.SecuritySettingModel;

/**
 * 安全设置Presenter
 */
public class SecuritySettingPresenter implements ISecuritySetting$IPresenter {
    public ISecuritySettingModel iModel;
    public ISecuritySettingView iView;
    public HostFragment control;
    /**
     * Kept so that onDestroy can stop a running countdown.
     */
    public Disposable countDownDisposable;
    public static final long DEVICE_CODE_COUNTDOWN_COUNT = 60;

    public SecuritySettingPresenter(HostFragment hostFragment, ISecuritySettingView iSecuritySettingView) {
        control = hostFragment;
        iView = iSecuritySettingView;
        iModel = new SecuritySettingModel();
    }

    public ISecuritySettingView getiView() {
        return iView;
    }

    public HostFragment getControl() {
        return control;
    }

    public ISecuritySettingModel getiModel() {
        return iModel;
    }

    public Disposable getCountDownDisposable() {
        return countDownDisposable;
    }

    @Override
    public void changePwd() {
        if (control != null) {
            PageRouter.getsInstance().build("/activity/changepwd").navigation(control.getContext());
        }
    }

    @Override
    public void getDeviceCode() {
        // A null response or a failure changes nothing. A response without a code shows an empty
        // code but still starts the countdown.
        iModel.requestDeviceCode(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (data != null) {
                    String code = "";
                    if (data.has("code")) {
                        code = data.get("code").getAsString();
                    }
                    if (iView != null) {
                        iView.showDeviceCode(code);
                        countDownGetDeviceCodeTime();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorInfo, JsonObject data) {
            }
        });
    }

    public void countDownGetDeviceCodeTime() {
        // intervalRange(1, 60, 0, 1s) emits 1 at once and then 2 to 60 one second apart;
        // subtracting each from 60 gives 59 down to 0 on the main thread. Values above 0 are shown
        // as countdown text, and 0 restores the obtain label and clears the code.
        countDownDisposable = Observable.intervalRange(1, DEVICE_CODE_COUNTDOWN_COUNT, 0, 1, TimeUnit.SECONDS).
                map(aLong -> DEVICE_CODE_COUNTDOWN_COUNT - aLong).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(aLong -> {
                    if (aLong == 0) {
                        iView.updateCountDown(false, control.getContext().getString(R.string.obtain));
                        iView.showDeviceCode("");
                    } else {
                        iView.updateCountDown(true, aLong + "");
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void resetLockpattern() {
        goGesture(SecurityRequestCodes.REQUEST_RESET_GESTURE);
    }

    @Override
    public void setLockpattern(boolean toTurnOff) {
        // The gesture lock cannot be changed while the fingerprint lock is on; a toast is shown
        // instead.
        if (FingerLockStore.isEnabled()) {
            if (control != null) {
                control.toast(control.getContext().getString(R.string.set_toast_lockfinger_close));
            }
            return;
        }
        // Turning the lock off first requires verifying the current gesture; turning it on starts
        // gesture creation.
        if (toTurnOff) {
            goGesture(SecurityRequestCodes.REQUEST_VERIFY_GESTURE);
        } else {
            goGesture(SecurityRequestCodes.REQUEST_CREATE_GESTURE);
        }
    }

    @Override
    public void setLockfinger() {
        // The fingerprint lock is refused while the gesture lock is on, mirroring setLockpattern.
        if (GesturePasswordStore.isEnabled()) {
            if (control != null) {
                control.toast(control.getContext().getString(R.string.set_toast_lockpattern_close));
            }
            return;
        }
        // Without enrolled fingerprints, a confirm dialog offers to open the system settings.
        // Otherwise the fingerprint screen is launched, and its result toggles the lock in
        // onActivityResult.
        if (!FingerLockStore.hasEnrolledFingerprints()) {
            if (control != null) {
                DialogUtil.showConfirm(control.getContext(), control.getContext().getString(R.string.prompt),
                        control.getContext().getString(R.string.set_text_lockfinger_remind1),
                        (dialog, which) -> {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            control.getContext().startActivity(intent);
                        });
            }
        } else {
            if (control != null) {
                FingerLoginActivity.go(control.getActivity());
            }
        }
    }

    /**
     * Each request code maps to one gesture screen and is passed along so the result comes back
     * under the same code. Unknown codes or a missing host do nothing.
     */
    public void goGesture(int type) {
        if (type == SecurityRequestCodes.REQUEST_CREATE_GESTURE && control != null) {
            CreateGestureActivity.go(control.getActivity(), type);
        } else if (type == SecurityRequestCodes.REQUEST_RESET_GESTURE && control != null) {
            GestureLoginActivity.goForReset(control.getActivity(), type);
        } else if (type == SecurityRequestCodes.REQUEST_VERIFY_GESTURE && control != null) {
            GestureLoginActivity.goForVerify(control.getActivity(), type);
        }
    }

    @Override
    public void start() {
        if (iView != null) {
            iView.setLockpatternChecked(GesturePasswordStore.isEnabled());
        }
        // The fingerprint switch is synced only on devices that support it.
        if (FingerLockStore.isSupported()) {
            if (iView != null) {
                iView.setLockfingerChecked(FingerLockStore.isEnabled());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // The result is judged by request code alone: create enables the gesture lock, verify
        // disables it, and the fingerprint code flips the current fingerprint state.
        if (requestCode == SecurityRequestCodes.REQUEST_CREATE_GESTURE && iView != null) {
            GesturePasswordStore.enable();
            iView.setLockpatternChecked(true);
        } else if (requestCode == SecurityRequestCodes.REQUEST_VERIFY_GESTURE && iView != null) {
            GesturePasswordStore.disable();
            iView.setLockpatternChecked(false);
        } else if (requestCode == SecurityRequestCodes.REQUEST_TOGGLE_FINGER && iView != null) {
            if (FingerLockStore.isEnabled()) {
                FingerLockStore.disable();
                iView.setLockfingerChecked(false);
            } else {
                FingerLockStore.enable();
                iView.setLockfingerChecked(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Disposing stops further ticks that would otherwise touch the view after it is cleared.
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        if (iView != null) {
            iView = null;
        }
        if (control != null) {
            control = null;
        }
    }
}
