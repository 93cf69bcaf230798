/*
 * Collects the SMS code typed into a VerifyCodeView and, once input is complete, routes it by
 * mode. In WPL mode, loginRequester.fetchRegisterCode checks the code and the returned code opens
 * the new-password screen. Otherwise the presenter either logs in by phone or login id, or
 * verifies the code, in which case onVerifySuccess opens the new-password screen. A countdown,
 * seeded in initCountdown and restarted after each successful resend, keeps the resend button
 * hidden until it reaches zero. The new-password screen is opened with request 1001, and its
 * result is passed to this screen's caller before this screen finishes.
 */
package com.quaralia.app.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.impl.ILoginSmsValidate$IPresenter;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workplatform.features.login.bean.CheckSmscodeResultBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import unnamed.AppEnvironment;
import unnamed.ComponentRegistry;
import unnamed.LoginSmsValidateBinding;
import unnamed.LoginSmsView;
import unnamed.LoginUtils;
import unnamed.LoginViewModel;
import unnamed.NumberParser;
import unnamed.ResponseCallback;
import unnamed.ServiceLocator;
import unnamed.SmsCallback;
import unnamed.WplAuthManager;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.uber.autodispose.AutoDispose;

/**
 * Activity responsible for SMS code verification during login process
 * Handles user input of SMS verification code and manages countdown for resending
 */
@Route(path = "/activity/loginsmsvalidate")
public class LoginSmsValidateActivity extends FrmBaseActivity implements LoginSmsView {

    public LoginSmsValidateBinding binding;
    public ILoginSmsValidate$IPresenter presenter;
    /**
     * mobile and loginId come from intent extras whose keys differ by mode. userType is set only
     * in WPL mode, and isPhoneLogin only outside it. initView masks mobile, which must be non-null
     * and at least seven characters, or substring throws: "12345678901" is shown as "123****8901".
     */
    public String mobile = "";
    public String loginId = "";
    public boolean isPhoneLogin = false;
    public String userType;
    public Disposable timerDisposable;
    /**
     * Shared by initCountdown, onSendCodeSuccess and the map step in startCountdown. That step
     * reads the field on every tick, so a new value also changes the numbers of a running
     * countdown.
     */
    public int countdownSeconds;

    public LoginViewModel loginRequester = new LoginViewModel();

    /**
     * Called when the activity is first created
     *
     * @param savedInstanceState Bundle containing the activity's previously saved state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginSmsValidateBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(com.quaralia.ui.R.anim.frm_slide_in_from_right, com.quaralia.ui.R.anim.frm_slide_out_to_left);

        // Retrieve login parameters from intent
        if (AppEnvironment.INSTANCE.isWplMode()) {
            mobile = getIntent().getStringExtra("mobile");
            loginId = getIntent().getStringExtra("loginid");
            userType = getIntent().getStringExtra("usertype");
        } else {
            mobile = getIntent().getStringExtra("phone");
            loginId = getIntent().getStringExtra("loginid");
            isPhoneLogin = getIntent().getBooleanExtra("isphonelogin", false);
        }

        // Order matters here. The presenter must exist before initCountdown asks it for a time
        // lag, and initCountdown must fill countdownSeconds before initView starts the countdown.
        presenter = createPresenter();
        presenter.setLoginId(loginId);

        initCountdown();
        initView();
    }

    /**
     * Initializes the UI components and sets up click listeners
     */
    public void initView() {
        // Setup title bar
        pageControl.getNavBar().hideBackButton();
        pageControl.getNavBar().getViewHolder().leftButton.setVisibility(View.VISIBLE);
        pageControl.getNavBar().getViewHolder().leftButton.setImageResource(com.quaralia.app.R.mipmap.img_exit_nav_btn);
        pageControl.getNavBar().getViewHolder().leftButton.setOnClickListener(v -> {
            // Result 101 goes back to the caller when the user exits; LoginSmsInputActivity
            // finishes on it.
            setResult(101);
            finish();
        });

        // Display masked phone number
        binding.phoneText.setText("+86-" + mobile.substring(0, 3) + "****" + mobile.substring(7));

        // Setup verification code input listener
        binding.verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                String verifyCode = binding.verifyCodeView.getEditContent();
                // An empty code is ignored, so nothing is sent until the view reports content.
                if (!TextUtils.isEmpty(verifyCode)) {
                    if (AppEnvironment.INSTANCE.isWplMode()) {
                        String account;
                        // userType picks the account to send: "P" sends mobile, "L" sends loginId,
                        // and any other value, including null, sends null.
                        if (Objects.equals(userType, "P")) {
                            account = mobile;
                        } else if (Objects.equals(userType, "L")) {
                            account = loginId;
                        } else {
                            account = null;
                        }

                        // 设置新密码
                        loginRequester.fetchRegisterCode(account, "03", verifyCode, userType, new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject response) {
                                // The response is mapped onto CheckSmscodeResultBean, and its code
                                // is passed as the smscode extra, which LoginSetNewPwdActivity
                                // reads in WPL mode.
                                CheckSmscodeResultBean resultBean = new Gson().fromJson(response.toString(), CheckSmscodeResultBean.class);
                                String vcode = resultBean.getCode();
                                PageRouter.getsInstance().build("/activity/loginsetnewpwd")
                                        .withString("loginid", loginId)
                                        .withString("smscode", vcode)
                                        .navigation(LoginSmsValidateActivity.this, 1001);
                            }

                            @Override
                            public void onFailure(int errorCode, String error, JsonObject data) {
                                // A rejected code shows the error tip and clears the input so the
                                // user can type it again.
                                binding.errorTip.setVisibility(View.VISIBLE);
                                binding.verifyCodeView.setEditContent(LoginSmsValidateActivity.this, null);
                            }
                        });
                    } else {
                        // Phone login signs in directly. With no loginId the code goes out with
                        // mobile; otherwise the presenter uses the loginId set in onCreate. Other
                        // flows only verify the code, and onVerifySuccess or onVerifyFailed
                        // continue from there.
                        if (isPhoneLogin) {
                            showLoading();
                            if (TextUtils.isEmpty(loginId)) {
                                presenter.smsLoginByPhone(mobile, verifyCode);
                            } else {
                                presenter.smsLoginByLoginId(verifyCode);
                            }
                        } else {
                            showLoading();
                            presenter.verifySms(verifyCode);
                        }
                    }
                }
            }

            @Override
            public void onInputIncomplete() {
            }
        });

        // Start countdown timer and setup resend button
        startCountdown();
        setResendListener();
    }

    /**
     * Sets up the resend button click listener with different behavior based on app mode
     */
    public void setResendListener() {
        binding.resendButton.setOnClickListener(v -> {
            // Clears any partly typed code before a new one is requested.
            binding.verifyCodeView.setEditContent(getActivity(), "");
            if (AppEnvironment.INSTANCE.isWplMode()) {
                // Inside the lambda, this is the activity, which SmsCallback receives.
                loginRequester.queryBindInfo(mobile, "03", new SmsCallback(this));
            } else {
                // With no loginId, the code is requested by phone number; otherwise it is
                // requested by the loginId the presenter was given.
                if (TextUtils.isEmpty(loginId)) {
                    presenter.getSmsCodeByPhoneNumber(mobile);
                } else {
                    presenter.getSmsCodeByLoginId();
                }
            }
        });
    }

    /**
     * Handles activity result from password reset screen
     *
     * @param requestCode Request code
     * @param resultCode  Result code (100 for success, 101 for cancel)
     * @param data        Intent data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the new-password screen closes this one: 100 is forwarded with its data,
        // 101 without data, and other codes leave this screen's result unset.
        if (requestCode == 1001) {
            if (resultCode == 100) {
                setResult(resultCode, data);
            } else if (resultCode == 101) {
                setResult(resultCode);
            }
            finish();
        }
    }

    /**
     * Handles successful SMS code verification
     *
     * @param code Code passed on to the new password screen
     */
    @Override
    public void onVerifySuccess(String code) {
        hideLoading();
        // The code goes out as the code extra, which LoginSetNewPwdActivity reads outside WPL mode
        // and passes to changePassword.
        PageRouter.getsInstance().build("/activity/loginsetnewpwd")
                .withString("loginid", loginId)
                .withString("code", code)
                .navigation(getContext(), 1001);
    }

    /**
     * Handles failed SMS code verification
     */
    @Override
    public void onVerifyFailed() {
        hideLoading();
        binding.errorTip.setVisibility(View.VISIBLE);
        binding.verifyCodeView.setEditContent(getActivity(), "");
    }

    /**
     * Handles successful SMS code resend request
     */
    @Override
    public void onSendCodeSuccess() {
        toast(getString(com.quaralia.app.R.string.send_success));
        // A resend takes its length from smsTimeLagPlat, not from the per-number smsTimeLag used
        // in initCountdown.
        countdownSeconds = presenter.smsTimeLagPlat();
        startCountdown();
    }

    /**
     * Handles failed SMS code resend request
     */
    @Override
    public void onSendCodeFailed() {
        hideLoading();
        toast(getString(com.quaralia.app.R.string.send_fail));
    }

    @Override
    public void onLoginSuccess() {
        // Stores the pwd intent extra through WplAuthManager, marks the user as logged in via
        // ICommonInfoProvider, and opens the main activity with fromlogin 1. This screen is not
        // finished here.
        WplAuthManager.INSTANCE.savePassword(getIntent().getStringExtra("pwd"));
        hideLoading();
        LoginUtils.hideKeyboard(binding.verifyCodeView);
        ServiceLocator.getService(ICommonInfoProvider.class).setLoginState(true);
        PageRouter.getsInstance().build("/activity/mainActivity")
                .withInt("fromlogin", 1)
                .navigation();
    }

    @Override
    public void onLoginFailed() {
        hideLoading();
        // A failed login clears the code so the user can enter it again.
        binding.verifyCodeView.setEditContent(getActivity(), "");
        toast(getString(com.quaralia.app.R.string.login_fail));
    }

    /**
     * Handles error display
     */
    @Override
    public void showError(String error) {
        hideLoading();
        toast(error);
    }

    /**
     * Cleans up timer when activity is destroyed
     */
    @Override
    public void onDestroy() {
        // Stops the timer so updateCountdown no longer touches the views once the screen is
        // destroyed.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Initializes the countdown length from the presenter
     */
    public void initCountdown() {
        // smsTimeLag can return null for this number; smsTimeLagPlat is used in that case.
        Integer timeLeft = presenter.smsTimeLag(mobile);
        if (timeLeft == null) {
            countdownSeconds = presenter.smsTimeLagPlat();
        } else {
            countdownSeconds = timeLeft;
        }
    }

    /**
     * Starts the countdown timer for SMS code resending
     * Updates UI every second and handles completion
     */
    @SuppressLint("AutoDispose")
    public void startCountdown() {
        // Emits 1 up to countdownSeconds, the first value at once and then one per second, and the
        // map turns each into remaining seconds. With 60, the values are 59, 58 … 0; the 0 arrives
        // 59 s in, when updateCountdown shows the resend button. A count of 0 emits nothing, and a
        // negative count makes intervalRange throw.
        timerDisposable = Observable.intervalRange(1L, countdownSeconds, 0L, 1L, TimeUnit.SECONDS)
                .map(increment -> countdownSeconds - increment)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateCountdown, Throwable::printStackTrace);
    }

    /**
     * Updates the countdown UI based on remaining seconds
     *
     * @param remainingSeconds Seconds remaining in countdown
     */
    public void updateCountdown(long remainingSeconds) {
        // Zero or less ends the countdown: the timer text is hidden and the resend button is
        // shown.
        if (remainingSeconds <= 0) {
            binding.countdownText.setVisibility(View.GONE);
            binding.cantReceiveText.setText(getString(com.quaralia.app.R.string.cant_receive_tip));
            binding.resendButton.setVisibility(View.VISIBLE);
        } else {
            binding.resendButton.setVisibility(View.INVISIBLE);
            binding.cantReceiveText.setText(getString(com.quaralia.app.R.string.send_code_again_later));

            // Splits the seconds for display: 125 gives minutes 2 and seconds 5. Each part goes
            // through NumberParser.toTwoDigits, and the two are joined with a colon.
            long minutes = remainingSeconds / 60;
            long seconds = remainingSeconds % 60;
            String timeText = NumberParser.toTwoDigits(minutes) + ":" + NumberParser.toTwoDigits(seconds);

            binding.countdownText.setText(timeText);
            binding.countdownText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates and returns the presenter instance
     *
     * @return Instance of ILoginSmsValidate$IPresenter
     */
    public ILoginSmsValidate$IPresenter createPresenter() {
        // Uses the same registry key as LoginSmsInputActivity and LoginSmsTipActivity, so each of
        // the three screens gets this presenter type, bound to its own activity.
        return (ILoginSmsValidate$IPresenter) ComponentRegistry.INSTANCE
                .create("LoginSmsValidatePresenter", pageControl, this);
    }
}
