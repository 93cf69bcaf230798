package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.impl.ILoginSmsValidate$IPresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import unnamed.ComponentRegistry;
import unnamed.LoginSmsInputBinding;
import unnamed.LoginSmsView;
import unnamed.PhoneNumberValidator;

/**
 * Activity for phone number input in SMS login flow
 */
@Route(path = "/activity/loginsmsinput")
public class LoginSmsInputActivity extends FrmBaseActivity implements LoginSmsView {

    public LoginSmsInputBinding binding;
    public ILoginSmsValidate$IPresenter presenter;
    /**
     * Holds the number as it was when submit was pressed. This is the value the verification
     * screen receives.
     */
    public String phone;

    /**
     * Initializes the activity and sets up required components
     *
     * @param savedInstanceState Saved instance state bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginSmsInputBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(com.quaralia.ui.R.anim.frm_slide_in_from_right, com.quaralia.ui.R.anim.frm_slide_out_to_left);
        initView();

        presenter = createPresenter();
    }

    public void initView() {
        //title
        pageControl.getNavBar().hideBackButton();

        //input phone
        binding.phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The clear button is hidden before every change. onTextChanged shows it again
                // only when the text is non-empty.
                binding.clearButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    binding.clearButton.setVisibility(View.VISIBLE);
                    binding.clearButton.setOnClickListener(v -> {
                        // setText(null) also fires onTextChanged with empty text, which hides the
                        // clear button again.
                        binding.phoneInput.setText(null);
                        binding.submitButton.setEnabled(false);
                    });
                } else {
                    binding.clearButton.setVisibility(View.INVISIBLE);
                }
                // Submit is enabled only while the whole text passes PhoneNumberValidator.isValidPhone. Any
                // edit that breaks the number disables it again.
                if (PhoneNumberValidator.isValidPhone(s.toString())) {
                    binding.submitButton.setEnabled(true);
                } else {
                    binding.submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        binding.submitButton.setOnClickListener(v -> {
            // The loading indicator stays until onSendCodeSuccess, onSendCodeFailed or showError
            // hides it.
            showLoading();
            phone = binding.phoneInput.getText().toString();
            presenter.getSmsCodeByPhoneNumber(phone);
        });

    }

    /**
     * Closes this screen when the verification screen was exited
     *
     * @param requestCode Request code
     * @param resultCode  Result code
     * @param data        Intent data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an exit (101) from the verification screen also closes this screen. Any other
        // result leaves it open.
        if (requestCode == 1002 && resultCode == 101) {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Handles successful SMS code send and navigates to verification screen
     */
    @Override
    public void onSendCodeSuccess() {
        hideLoading();
        PageRouter.getsInstance().build("/activity/loginsmsvalidate")
                .withString("phone", phone)
                .withBoolean("isphonelogin", true)
                .navigation(getContext(), 1002);
    }

    /**
     * Handles SMS code send failure
     */
    @Override
    public void onSendCodeFailed() {
        hideLoading();
        // A failed send keeps the user on this screen and shows a failure message.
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
     * Creates and returns the presenter instance
     *
     * @return Instance of ILoginSmsValidate$IPresenter
     */
    public ILoginSmsValidate$IPresenter createPresenter() {
        return (ILoginSmsValidate$IPresenter) ComponentRegistry.INSTANCE.create("LoginSmsValidatePresenter", pageControl, this);
    }
}
