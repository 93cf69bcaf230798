/*
 * Collects a new password twice, checks that both entries match, and submits it through one of two
 * paths chosen by AppEnvironment.isWplMode. In WPL mode, loginRequester.queryCertInfo is called
 * with the smscode extra. Otherwise the presenter's changePassword is called with the code extra.
 * onCreate uses the same mode test to decide which extra to read. The screen finishes with result
 * 100 after a successful change, and with 101 when the exit button is tapped. A failure only shows
 * a toast and keeps the screen open.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.impl.ILoginSetNewPwd$IPresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import unnamed.AppEnvironment;
import unnamed.ComponentRegistry;
import unnamed.LoginSetNewPwdBinding;
import unnamed.LoginSetNewPwdView;
import unnamed.LoginViewModel;
import unnamed.ResponseCallback;

/**
 * Activity for setting new password after verification
 */
@Route(path = "/activity/loginsetnewpwd")
public class LoginSetNewPwdActivity extends FrmBaseActivity implements LoginSetNewPwdView {

    public LoginSetNewPwdBinding binding;
    public ILoginSetNewPwd$IPresenter presenter;
    /**
     * These are filled from intent extras in onCreate. getStringExtra returns null for a missing
     * extra, so they can become null despite the empty defaults. Only one of code and smsCode is
     * read, depending on the mode.
     */
    public String loginId = "";
    public String code = "";
    public String smsCode = "";

    /**
     * Used only on the WPL path in handleWplPasswordChange; the presenter handles the other mode.
     */
    public LoginViewModel loginRequester = new LoginViewModel();

    /**
     * Initializes the activity and sets up required components
     * @param savedInstanceState Saved instance state bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginSetNewPwdBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(com.quaralia.ui.R.anim.frm_slide_in_from_right, com.quaralia.ui.R.anim.frm_slide_out_to_left);

        // Get parameters from intent
        if (AppEnvironment.INSTANCE.isWplMode()) {
            loginId = getIntent().getStringExtra("loginid");
            smsCode = getIntent().getStringExtra("smscode");
        } else {
            loginId = getIntent().getStringExtra("loginid");
            code = getIntent().getStringExtra("code");
        }

        initView();

        presenter = createPresenter();
        presenter.start();
    }

    /**
     * Sets up the view with title and click listeners
     */
    public void initView() {
        //title
        pageControl.getNavBar().hideBackButton();
        pageControl.getNavBar().hideDivider();
        pageControl.getNavBar().getViewHolder().leftButton.setVisibility(View.VISIBLE);
        pageControl.getNavBar().getViewHolder().leftButton.setImageResource(com.quaralia.app.R.mipmap.img_exit_nav_btn);
        pageControl.getNavBar().getViewHolder().leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 101 goes back to the caller when the user exits. LoginSmsValidateActivity
                // forwards it and finishes as well.
                setResult(101);
                finish();
            }
        });


        //submit
        binding.submitButton.setChangeAlphaWhenPress(true);
        binding.submitButton.setOnClickListener(v -> submitNewPwd());

        //pwd visibility
        binding.newPwdToggle.setOnClickListener(v -> toggleNewPwdVisibility());
        binding.confirmPwdToggle.setOnClickListener(v -> toggleConfirmPwdVisibility());

    }

    /**
     * Validates and submits the new password
     */
    public void submitNewPwd() {
        // Both entries are trimmed before checking, so surrounding spaces are ignored: "abc " and
        // " abc" both become "abc" and count as the same.
        String newPwd = binding.newPwdInput.getText().toString().trim();
        String confirmPwd = binding.confirmPwdInput.getText().toString().trim();

        // Checks run in order and stop at the first failure. With both fields empty, only the
        // new-password prompt is shown. Focus and a cursor at the end of the text go to the field
        // that needs input.
        if (TextUtils.isEmpty(newPwd)) {
            toast(getString(com.quaralia.app.R.string.pwd_input_new));
            binding.newPwdInput.requestFocus();
            binding.newPwdInput.setSelection(binding.newPwdInput.getText().length());
            return;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            toast(getString(com.quaralia.app.R.string.pwd_confirm_new));
            binding.confirmPwdInput.requestFocus();
            binding.confirmPwdInput.setSelection(binding.confirmPwdInput.getText().length());
            return;
        }

        // A mismatch only shows a toast; neither field is cleared or focused.
        if (!TextUtils.equals(newPwd, confirmPwd)) {
            toast(getString(com.quaralia.app.R.string.pwd_notsame_error));
            return;
        }

        // Handle password change based on mode
        if (AppEnvironment.INSTANCE.isWplMode()) {
            handleWplPasswordChange();
        } else {
            // Sends the trimmed password with loginId and the code extra. onModifyPwdSuccess and
            // onModifyPwdFailed below handle the outcome.
            presenter.changePassword(loginId, code, newPwd);
        }
    }

    /**
     * Handles password change for WPL mode
     */
    private void handleWplPasswordChange() {
        String password = binding.newPwdInput.getText().toString();
        // Success sets result 100 and closes without the toast that onModifyPwdSuccess shows.
        // Failure reuses onModifyPwdFailed, so the user stays here and can retry.
        loginRequester.queryCertInfo(password, loginId, smsCode, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                setResult(100);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                onModifyPwdFailed();
            }
        });
    }

    /**
     * Handles successful password modification
     */
    @Override
    public void onModifyPwdSuccess() {
        toast(getString(com.quaralia.app.R.string.modify_pwd_success));
        // Result 100 is forwarded, with its data, by LoginSmsValidateActivity to its own caller
        // before it finishes.
        setResult(100);
        finish();
    }

    /**
     * Handles failed password modification
     */
    @Override
    public void onModifyPwdFailed() {
        toast(getString(com.quaralia.app.R.string.modify_pwd_fail));
    }

    /**
     * Creates and returns the presenter instance
     * @return Instance of ILoginSetNewPwd$IPresenter
     */
    public ILoginSetNewPwd$IPresenter createPresenter() {
        // The presenter is looked up in ComponentRegistry by the key "LoginSetNewPwdPresenter" and
        // receives pageControl and this activity as its view. The cast fails at runtime if the
        // registered component does not implement ILoginSetNewPwd$IPresenter.
        return (ILoginSetNewPwd$IPresenter) ComponentRegistry.INSTANCE
                .create("LoginSetNewPwdPresenter", pageControl, this);
    }

    /**
     * Toggles the visibility of the new password field
     */
    public void toggleNewPwdVisibility() {
        // The field counts as visible only when its input type is exactly text plus
        // visible-password. Any other type is treated as hidden, so the first tap shows the text
        // and sets the open icon. The last two lines put the cursor back at the end after the type
        // changes.
        boolean isVisible = binding.newPwdInput.getInputType() == (android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        if (isVisible) {
            binding.newPwdInput.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
            binding.newPwdToggle.setImageResource(com.quaralia.app.R.mipmap.login_btn_closed);
        } else {
            binding.newPwdInput.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            binding.newPwdToggle.setImageResource(com.quaralia.app.R.mipmap.login_btn_open);
        }
        Editable text = binding.newPwdInput.getText();
        android.text.Selection.setSelection(text, text.length());
    }

    /**
     * Toggles the visibility of the confirm password field
     */
    public void toggleConfirmPwdVisibility() {
        // Same toggle as toggleNewPwdVisibility, applied to the confirmation field and its own
        // icon, so each field is shown or hidden on its own.
        boolean isVisible = binding.confirmPwdInput.getInputType() == (android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        if (isVisible) {
            binding.confirmPwdInput.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
            binding.confirmPwdToggle.setImageResource(com.quaralia.app.R.mipmap.login_btn_closed);
        } else {
            binding.confirmPwdInput.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            binding.confirmPwdToggle.setImageResource(com.quaralia.app.R.mipmap.login_btn_open);
        }
        Editable text = binding.confirmPwdInput.getText();
        android.text.Selection.setSelection(text, text.length());
    }
}
