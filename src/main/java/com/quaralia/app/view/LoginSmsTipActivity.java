/*
 * Shows the phone number and, after a short delay, animates the icon, title, number and two
 * buttons into view. Tapping send asks the presenter for an SMS code by login id. On success it
 * opens the validation screen, passing phone, loginid and isphonelogin. The other button opens the
 * ways screen with a ways value that depends on isPhoneLogin. Both navigations use requestCode,
 * which is 1001 only for non-phone login. Only results for 1001 are forwarded (100 with its data,
 * or 101), after which this screen finishes too.
 */
package com.quaralia.app.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.impl.ILoginSmsValidate$IPresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.concurrent.TimeUnit;

import unnamed.ComponentRegistry;
import unnamed.LoginSmsTipBinding;
import unnamed.LoginSmsView;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Activity for displaying SMS login tips
 */
@Route(path = "/activity/loginsmstip")
public class LoginSmsTipActivity extends FrmBaseActivity implements LoginSmsView {

    public LoginSmsTipBinding binding;
    public ILoginSmsValidate$IPresenter presenter;
    /**
     * Set from intent extras in initData; phone and loginId can become null when an extra is
     * missing.
     */
    public String phone = "";
    public String loginId = "";
    public boolean isPhoneLogin = false;
    /**
     * Holds the delayed start of the entrance animation so onDestroy can cancel it.
     */
    public Disposable timerDisposable;
    /**
     * Stays at Java's default 0 when isPhoneLogin is true, because initData only assigns 1001
     * otherwise. onActivityResult acts only on 1001, so in phone-login mode the results of child
     * screens are ignored here.
     */
    public int requestCode;

    /**
     * Initializes the activity and sets up required components
     *
     * @param savedInstanceState Saved instance state bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginSmsTipBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(com.quaralia.ui.R.anim.frm_slide_in_from_right, com.quaralia.ui.R.anim.frm_slide_out_to_left);

        // initData must run first: it fills phone, which initView displays, and creates the
        // presenter that the send button calls.
        initData();
        initView();
        setListeners();
    }

    /**
     * Initializes data from intent and sets up presenter
     */
    public void initData() {
        if (pageControl.getActivity().getIntent() != null) {
            phone = getIntent().getStringExtra("phone");
            loginId = getIntent().getStringExtra("loginid");
            isPhoneLogin = getIntent().getBooleanExtra("isphonelogin", false);
        }
        if (!isPhoneLogin) {
            requestCode = 1001;
        }
        presenter = (ILoginSmsValidate$IPresenter) ComponentRegistry.INSTANCE
                .create("LoginSmsValidatePresenter", pageControl, this);
        // loginId is handed to the presenter here because the send button later calls
        // getSmsCodeByLoginId with no argument.
        presenter.setLoginId(loginId);
    }

    /**
     * Initializes the view with title and animations
     */
    public void initView() {
        //title
        pageControl.getNavBar().hideBackButton();
        pageControl.getNavBar().getViewHolder().leftButton.setVisibility(View.VISIBLE);
        pageControl.getNavBar().getViewHolder().leftButton.setImageResource(com.quaralia.app.R.mipmap.img_exit_nav_btn);
        pageControl.getNavBar().getViewHolder().leftButton.setOnClickListener(v -> {
            // Result 101 marks an exit by the user. This screen also sends the same code when a
            // child screen returns it under request 1001.
            setResult(101);
            finish();
        });

        //phone
        binding.phoneText.setText("+86-" + phone);

        //anim
        binding.sendButton.setAlpha(0);
        // Both buttons start fully transparent and only appear in the last step of
        // startEntranceAnimation.
        binding.otherWaysButton.setAlpha(0);
        // Waits 500 ms, then starts the animation on the main thread. The Disposable lets
        // onDestroy cancel it if the screen closes earlier.
        timerDisposable = Observable.just(1).delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    startEntranceAnimation();
                });
    }

    /**
     * Sets up click listeners for buttons
     */
    public void setListeners() {
        binding.sendButton.setOnClickListener(v -> {
            showLoading();
            presenter.getSmsCodeByLoginId();
        });

        binding.otherWaysButton.setOnClickListener(v -> {
            // Non-phone login passes ways 5 and phone login passes 4. Both use requestCode, so the
            // ways screen's result is acted on only in the non-phone case.
            if (!isPhoneLogin) {
                PageRouter.getsInstance().build("/activity/loginwaystip")
                        .withInt("ways", 5)
                        .navigation(getContext(), requestCode);
            } else {
                PageRouter.getsInstance().build("/activity/loginwaystip")
                        .withInt("ways", 4)
                        .navigation(getContext(), requestCode);
            }
        });
    }

    /**
     * Handles activity result from other login screens
     *
     * @param requestCode Request code
     * @param resultCode  Result code
     * @param data        Intent data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes other than 100 and 101 leave this screen open.
        if (requestCode == 1001) {
            if (resultCode == 100) {
                setResult(resultCode, data);
                finish();
            } else if (resultCode == 101) {
                setResult(resultCode);
                finish();
            }
        }
    }

    /**
     * Handles successful SMS code send and navigates to verification screen
     */
    @Override
    public void onSendCodeSuccess() {
        hideLoading();
        // LoginSmsValidateActivity reads the phone extra as its mobile outside WPL mode, and uses
        // isphonelogin to choose between logging in and only verifying the code.
        PageRouter.getsInstance().build("/activity/loginsmsvalidate")
                .withString("phone", phone)
                .withString("loginid", loginId)
                .withBoolean("isphonelogin", isPhoneLogin)
                .navigation(getContext(), requestCode);
    }

    /**
     * Handles SMS code send failure
     */
    @Override
    public void onSendCodeFailed() {
        hideLoading();
        toast(getString(com.quaralia.app.R.string.send_fail));
    }

    /**
     * Handles successful login
     */
    @Override
    public void onLoginSuccess() {}

    /**
     * Handles login failure
     */
    @Override
    public void onLoginFailed() {}

    /**
     * Handles error display
     */
    @Override
    public void showError(String error) {
        hideLoading();
        toast(error);
    }

    @Override
    public void onVerifySuccess(String data) {
    }

    @Override
    public void onVerifyFailed() {
    }

    /**
     * Cleans up resources when activity is being destroyed
     */
    @Override
    public void onDestroy() {
        // Cancels the pending delay so startEntranceAnimation never runs on a destroyed screen.
        // Setting null makes a second call skip this block.
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
        super.onDestroy();
    }

    /**
     * Creates a fade-in animation for a view
     *
     * @param view     View to animate
     * @param duration Animation duration in milliseconds
     * @return AnimatorSet containing the animations
     */
    public AnimatorSet createFadeInAnimator(View view, int duration) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Alpha goes 0 → 0.5 → 1 while the view slides up from 20 px below its place. Both run
        // over the same duration, so they end together.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, .5f, 1f)
                .setDuration(duration);

        ObjectAnimator slideUp = ObjectAnimator.ofFloat(view, "translationY", 20f, 0f)
                .setDuration(duration);

        animatorSet.playTogether(fadeIn, slideUp);
        return animatorSet;
    }

    /**
     * Starts the entrance animation sequence for all views
     */
    public void startEntranceAnimation() {
        // Icon, title and phone number each take 500 ms in turn, then both buttons fade in
        // together for another 500 ms. That is 2000 ms in all, so the buttons are fully shown
        // about 2.5 s after the 500 ms delay begins.
        AnimatorSet mainAnimatorSet = new AnimatorSet();

        // Buttons fade in together
        AnimatorSet firstSet = new AnimatorSet();
        firstSet.playTogether(
                createFadeInAnimator(binding.sendButton, 500),
                createFadeInAnimator(binding.otherWaysButton, 500)
        );

        // Sequential animations
        mainAnimatorSet.playSequentially(
                createFadeInAnimator(binding.iconView, 500),
                createFadeInAnimator(binding.titleView, 500),
                createFadeInAnimator(binding.phoneText, 500),
                firstSet
        );

        mainAnimatorSet.start();
    }
}
