/*
 * Takes a device verification code, typed into the code view or filled in from a scan, and sends
 * it to the device-check API. If the check succeeds, it repeats the password sign-in with the
 * login id and password from the launching intent. initListeners must run before any check,
 * because it reads those two extras as well as wiring the input, scan and help actions. Scanning
 * goes through the camera permission check, then onRequestPermissionsResult when a request was
 * needed, then startScan, which writes the result into the code view. The loading indicator
 * started in verifyDeviceCode is hidden in each of the three callbacks that end the nested calls.
 */
package com.quaralia.app.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.quaralia.app.R;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.scan.CaptureHelper;
import com.google.gson.JsonObject;

import unnamed.ActivityDeviceCheckBinding;
import unnamed.ApiObserver;
import unnamed.AppApi;
import unnamed.DeviceUtil;
import unnamed.DialogUtil;
import unnamed.HelpOpener;
import unnamed.PermissionHelper;
import unnamed.ResponseCallback;
import unnamed.SchedulerProvider;
import unnamed.ServiceLocator;
import unnamed.ToastUtil;
import unnamed.WplAuthManager;

/**
 * Screen for entering or scanning a device verification code. A successful check trusts this device,
 * signs in with the login id and password it was given, marks the user as logged in and opens the
 * main activity.
 */
public class DeviceCheckActivity extends FrmBaseActivity {

    public ActivityDeviceCheckBinding binding;
    /**
     * Looked up once when the activity is constructed and used only after a successful sign-in, to
     * record the logged-in state.
     */
    public final ICommonInfoProvider infoProvider = ServiceLocator.get(ICommonInfoProvider.class);
    /**
     * Read from the "loginid" and "pwd" extras in initListeners and passed unchanged to
     * loginWithPassword; either is null if its extra is missing.
     */
    public String loginId;
    public String pwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDeviceCheckBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(getString(R.string.device_hint_code));

        initListeners();
    }

    public void initListeners() {
        loginId = getIntent().getStringExtra("loginid");
        pwd = getIntent().getStringExtra("pwd");

        binding.verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                // The content is checked again so an empty view never starts a server call.
                if (!TextUtils.isEmpty(binding.verifyCodeView.getEditContent())) {
                    verifyDeviceCode(binding.verifyCodeView.getEditContent());
                }
            }

            @Override
            public void onInputIncomplete() {

            }
        });

        binding.scanButton.setOnClickListener(v -> {
            requestCameraPermission();
        });

        binding.helpButton.setOnClickListener(v -> {
            openHelp();
        });
    }

    /**
     * A permission request is made only when the camera permission is missing; the answer arrives
     * in onRequestPermissionsResult, which starts the scan if it was granted.
     */
    public void requestCameraPermission() {
        if (!PermissionHelper.hasPermission(getContext(), PermissionHelper.CAMERA)) {
            PermissionHelper.requestPermission(getContext(), PermissionHelper.CAMERA, PermissionHelper.REQUEST_CAMERA);
        } else {
            startScan();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to the superclass.
        if (requestCode == PermissionHelper.REQUEST_CAMERA) {
            try {
                if (PermissionHelper.hasPermission(getContext(), PermissionHelper.CAMERA)) {
                    startScan();
                } else {
                    // When permission is still denied, both dialog buttons close this screen; the
                    // first also opens the app's system settings so the user can grant the camera
                    // there.
                    DialogUtil.showPermissionDialog(getContext(), getString(R.string.permission_camera),
                            (dialog, which) -> {
                                PermissionHelper.openAppSettings(getActivity());
                                finish();
                            },
                            (dialog, which) -> finish());
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from the permission or dialog calls is only printed,
                // and the screen stays open.
                e.printStackTrace();
            }
        }
    }

    public void startScan() {
        CaptureHelper.INSTANCE.startScan(true, null, s -> {
            if (!TextUtils.isEmpty(s)) {
                // Commas are removed from the scan result, so "12,34,56" becomes "123456" before
                // it fills the code view.
                String code = s.replace(",", "");
                binding.verifyCodeView.setEditContent(this, code);
            }
            return null;
        });
    }

    @SuppressLint("AutoDispose")
    public void verifyDeviceCode(String code) {
        // The indicator stays up through both the device check and the sign-in; it is not hidden
        // when the device check alone succeeds.
        showLoading();
        AppApi.checkDeviceCode(code)
                .compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        ToastUtil.showToast(getString(R.string.device_add_success));
                        // The device is trusted now, so the sign-in it stopped comes through.
                        WplAuthManager.INSTANCE.loginWithPassword(loginId, pwd, null, new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject data) {
                                hideLoading();
                                // The login state is recorded before the main page is opened with
                                // fromlogin set to 1.
                                infoProvider.setLoginState(true);
                                PageRouter.getsInstance()
                                        .build("/activity/mainActivity")
                                        .withInt("fromlogin", 1)
                                        .navigation();

                                finish();
                                // Called right after finish, this replaces the screen's exit
                                // transition with a fade.
                                overridePendingTransition(R.anim.wpl_fade_in, R.anim.wpl_fade_out);
                            }

                            @Override
                            public void onFailure(int code, String message, JsonObject data) {
                                hideLoading();
                                toast(message);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message, JsonObject errorData) {
                        hideLoading();
                        // The dialog appears only when the server sent a message, and its title is
                        // a fixed string, not that message; with no message, loading just ends.
                        if (!TextUtils.isEmpty(message)) {
                            DialogUtil.showAlertDialog(
                                    pageControl.getContext(),
                                    getString(R.string.device_verify_code_error),
                                    "",
                                    false,
                                    getString(R.string.confirm),
                                    "",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Confirming clears the code view so that a new code
                                            // can be entered.
                                            binding.verifyCodeView.setEditContent(getActivity(), "");
                                        }
                                    },
                                    null
                            );
                        }
                    }
                });
    }

    public void openHelp() {
        String device = DeviceUtil.getDeviceCode();
        // Help opens only if a device code is available, and that code is passed to the help page.
        if (!TextUtils.isEmpty(device)) {
            HelpOpener.getInstance().open(this, device, false);
        }
    }
}
