/*
 * Security settings screen that shows the login id, the phone and face binding status, the
 * lock-pattern and fingerprint switches and a device code. onCreate inflates the binding, then
 * initView reads the stored binding flags and wires the click listeners, and only after that is a
 * presenter created through ComponentFactory and started. Most row clicks are handed to that
 * presenter, which reports back through the SecuritySettingView methods here
 * (setLockpatternChecked, setLockfingerChecked, updateCountDown, showDeviceCode). Phone and face
 * state are kept in PrefsStore under keys built from the login id, and this activity rewrites both
 * its fields and those entries when the phone edit page returns or the face plugin answers.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.impl.ISecuritySetting$IPresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workplatform.service.provider.IWplThirdAuthLoginServiceProvider;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.NumberParser;
import unnamed.SecuritySettingView;
import unnamed.ToastUtil;
import unnamed.ViewStyleUtil;
import unnamed.SecuritySettingBinding;
import unnamed.GestureChecker;
import unnamed.WplRouter;
import unnamed.PrefsStore;
import androidx.core.content.ContextCompat;
import unnamed.VerifyDialog;
import unnamed.ServiceLocator;
import unnamed.ComponentFactory;
import unnamed.FaceDialogListener;
import unnamed.ResponseCallback;

@Route(path = "/activity/securitysetting")
public class SecuritySettingActivity extends FrmBaseActivity implements SecuritySettingView {
    /**
     * Assigned in onCreate after initView has already set the listeners, so the listeners read it
     * only at click time.
     */
    public ISecuritySetting$IPresenter presenter;
    public SecuritySettingBinding binding;
    /**
     * Looked up with getOrNull, so it can be null; initView checks it before calling
     * initThirdAuth.
     */
    public IWplThirdAuthLoginServiceProvider getdeviceCode = ServiceLocator.getOrNull(IWplThirdAuthLoginServiceProvider.class);
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.get(ICommonInfoProvider.class);
    /**
     * Chooses between deregistering and registering a face in bindOrUnbindFace, and which dialog
     * texts the face row shows.
     */
    public boolean isBindFace = false;
    public boolean isBindPhone = false;
    /**
     * Empty until initView fills it; the PrefsStore keys "_mobile", "_isPhone" and "_isFace" are
     * this value plus a suffix.
     */
    public String loginId = "";

    /**
     * Takes one of two paths: if the check-password feature is disabled or unavailable, a
     * VerifyDialog is shown first; otherwise the check-password page is opened directly.
     */
    public void modifyPhone() {
        if (!GestureChecker.isCheckPwdEnabled() || !GestureChecker.isCheckPwdAvailable()) {
            VerifyDialog.Builder builder = VerifyDialog.Builder.create();
            builder.setContext(this);
            builder.setTitle(getString(R.string.modify_phone));
            builder.setConfirm(null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    ToastUtil.show(SecuritySettingActivity.this.getString(R.string.pwd_verify_success));
                    // Request code 2 is matched in onActivityResult, which re-reads the stored
                    // mobile and refreshes the phone status label.
                    PageRouter.getsInstance().build("/activity/personalinfoedit").withString("pageTitle", SecuritySettingActivity.this.getString(R.string.phone_bind)).withString("text", PrefsStore.INSTANCE.getString(SecuritySettingActivity.this.loginId + "_mobile")).withString("key", "mobile").navigation(SecuritySettingActivity.this.getContext(), 2);
                }
            });
            builder.build().show();
            return;
        }
        String string = PrefsStore.INSTANCE.getString(this.loginId + "_mobile");
        // With no stored mobile the check-password page is opened without a "phone" extra.
        if (TextUtils.isEmpty(string)) {
            PageRouter.getsInstance().build("/activity/checkPwdActivity").withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom).navigation(getContext());
        } else {
            PageRouter.getsInstance().build("/activity/checkPwdActivity").withString("phone", string).withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom).navigation(getContext());
        }
    }

    /**
     * Sends "deleteface" to the arcface plugin when a face is bound, otherwise "registerface" with
     * the user's display name. On a non-null response it flips isBindFace, stores "true" or
     * "false" under "<loginid>_isFace" and updates the face label.
     */
    public void bindOrUnbindFace() {
        if (this.isBindFace) {
            HashMap hashMap = new HashMap();
            hashMap.put("method", "deleteface");
            hashMap.put("version", "8.2.0");
            hashMap.put("uuid", this.commonInfoProvider.getUserInfo().optString("loginid"));
            PluginRouter.getInstance().invokeByPath(this.pageControl.getContext(), "arcface.provider.operation", hashMap, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    // A null response changes nothing and shows no toast, neither success nor
                    // failure.
                    if (jsonObject != null) {
                        SecuritySettingActivity.this.isBindFace = false;
                        PrefsStore.INSTANCE.putString(SecuritySettingActivity.this.commonInfoProvider.getUserInfo().optString("loginid") + "_isFace", String.valueOf(false));
                        SecuritySettingActivity securitySettingActivity = SecuritySettingActivity.this;
                        securitySettingActivity.binding.tvFaceStatus.setText(securitySettingActivity.getString(R.string.face_not_bind));
                        ToastUtil.show(SecuritySettingActivity.this.getString(R.string.withdraw_face_success));
                    }
                }

                @Override
                public void onFailure(int code, String message, JsonObject jsonObject) {
                    ToastUtil.show(SecuritySettingActivity.this.getString(R.string.withdraw_face_fail));
                }
            });
            return;
        }
        // Unlike the delete request, this map also carries the user's display name.
        HashMap hashMap2 = new HashMap(3);
        hashMap2.put("method", "registerface");
        hashMap2.put("uuid", this.commonInfoProvider.getUserInfo().optString("loginid"));
        hashMap2.put("name", this.commonInfoProvider.getUserInfo().optString("displayname"));
        hashMap2.put("version", "8.2.0");
        PluginRouter.getInstance().invokeByPath(this.pageControl.getContext(), "arcface.provider.operation", hashMap2, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (jsonObject != null) {
                    SecuritySettingActivity.this.isBindFace = true;
                    PrefsStore.INSTANCE.putString(SecuritySettingActivity.this.commonInfoProvider.getUserInfo().optString("loginid") + "_isFace", String.valueOf(true));
                    SecuritySettingActivity securitySettingActivity = SecuritySettingActivity.this;
                    securitySettingActivity.binding.tvFaceStatus.setText(securitySettingActivity.getString(R.string.face_has_bind));
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject jsonObject) {
                SecuritySettingActivity.this.toast(SecuritySettingActivity.this.getString(R.string.wpl_main_face_add_error));
            }
        });
    }

    /**
     * Only the phone label changes here; the caller keeps isBindPhone in step.
     */
    public void updatePhoneStatus(boolean bound) {
        this.binding.tvPhoneStatus.setText(getString(bound ? R.string.has_bind : R.string.not_bind));
    }

    // Pads every character with spaces and gives it a highlighted background
    public void setHighlightedText(TextView textView, String str) {
        // Example for "AB": i=0 adds " " (length 1); i=1 records start 1, adds " A " and records
        // end 4; i=2 adds " " (length 5); i=3 gives the range 5 to 8. The text is " _A_ _B_", with
        // spans [1,4) and [5,8), so each character sits in a three-character highlighted cell and
        // the cells are separated by one plain space.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Each character of str adds exactly one range, so the list is sized to str.length().
        ArrayList<Pair> arrayList = new ArrayList<>(str.length());
        for (int i = 0; i < str.length() * 2; i++) {
            if (i % 2 == 0) {
                spannableStringBuilder.append((CharSequence) " ");
            } else {
                int length = spannableStringBuilder.length();
                spannableStringBuilder.append((CharSequence) " ");
                spannableStringBuilder.append(str.charAt(i / 2));
                spannableStringBuilder.append((CharSequence) " ");
                arrayList.add(new Pair(Integer.valueOf(length), Integer.valueOf(spannableStringBuilder.length())));
            }
        }
        int parseColor = Color.parseColor("#DCE6FF");
        for (Pair pair : arrayList) {
            // Ranges recorded earlier stay valid because text is only ever appended.
            spannableStringBuilder.setSpan(new BackgroundColorSpan(parseColor), ((Integer) pair.first).intValue(), ((Integer) pair.second).intValue(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        textView.setText(spannableStringBuilder);
    }

    /**
     * Rows for device code, password change, lock-pattern reset, lock-pattern switch and
     * fingerprint go to the presenter; the phone row, the face row and the device list row are
     * handled here.
     */
    public void initListeners() {
        this.binding.llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecuritySettingActivity.this.modifyPhone();
            }
        });
        this.binding.llFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String string;
                String string2;
                if (SecuritySettingActivity.this.isBindFace) {
                    string = SecuritySettingActivity.this.getString(R.string.face_withdraw);
                    string2 = SecuritySettingActivity.this.getString(R.string.withdraw_face);
                } else {
                    string = SecuritySettingActivity.this.getString(R.string.face_bind);
                    string2 = SecuritySettingActivity.this.getString(R.string.bind_face);
                }
                // The confirm button is handled by a FaceDialogListener bound to this activity;
                // the title and button text depend on isBindFace at the moment of the click.
                VerifyDialog.Builder.create().setContext(SecuritySettingActivity.this).setTitle(string).setConfirm(string2, new FaceDialogListener(SecuritySettingActivity.this)).build().show();
            }
        });
        this.binding.tvGetDeviceCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecuritySettingActivity.this.presenter.getDeviceCode();
            }
        });
        this.binding.llChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecuritySettingActivity.this.presenter.changePwd();
            }
        });
        this.binding.llResetLockPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecuritySettingActivity.this.presenter.resetLockpattern();
            }
        });
        this.binding.llLockPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the checkbox state as it is at the moment the row is tapped.
                SecuritySettingActivity.this.presenter.setLockpattern(SecuritySettingActivity.this.binding.cbLockPattern.isChecked());
            }
        });
        this.binding.llLockFinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecuritySettingActivity.this.presenter.setLockfinger();
            }
        });
        this.binding.llDeviceList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the device list as an in-app module through WplRouter, named by the
                // mini_devicelist string.
                WplRouter.getInstance().openAppInternal(SecuritySettingActivity.this, SecuritySettingActivity.this.getString(R.string.mini_devicelist), null, null);
            }
        });
    }

    @Override
    public void setLockfingerChecked(boolean checked) {
        // The fingerprint group stays in its layout state until the presenter calls this.
        this.binding.llFingerprintGroup.setVisibility(View.VISIBLE);
        this.binding.cbFingerprint.setChecked(checked);
    }

    @Override
    public void updateCountDown(boolean counting, String str) {
        // The button can't be tapped while the countdown runs.
        this.binding.tvGetDeviceCode.setEnabled(!counting);
        int color = ContextCompat.getColor(getContext(), R.color.blue_2E6CE5);
        // Colours swap between the two states: counting shows blue text on white, idle shows white
        // text on blue.
        if (counting) {
            // While counting, str is a number of seconds. It goes through NumberParser and gets an
            // "s" suffix.
            this.binding.tvGetDeviceCode.setText(NumberParser.format(Integer.valueOf(NumberParser.parseInt(str))) + "s");
            ViewStyleUtil.setBackgroundColor(this.binding.tvGetDeviceCode, Color.WHITE);
            this.binding.tvGetDeviceCode.setTextColor(color);
            return;
        }
        this.binding.tvGetDeviceCode.setText(str);
        this.binding.tvGetDeviceCode.setTextColor(Color.WHITE);
        ViewStyleUtil.setBackgroundColor(this.binding.tvGetDeviceCode, color);
    }

    public void initView() {
        setTitle(getString(R.string.set_account_save));
        String optString = this.commonInfoProvider.getUserInfo().optString("loginid");
        this.loginId = optString;
        this.binding.tvLoginId.setText(optString);
        // A flag is true only when the stored string equals "true"; any other value or a missing
        // entry leaves the label at its layout text.
        this.isBindPhone = TextUtils.equals(PrefsStore.INSTANCE.getString(this.loginId + "_isPhone"), String.valueOf(true));
        this.isBindFace = TextUtils.equals(PrefsStore.INSTANCE.getString(this.loginId + "_isFace"), String.valueOf(true));
        if (this.isBindPhone) {
            this.binding.tvPhoneStatus.setText(getString(R.string.has_bind));
        }
        if (this.isBindFace) {
            this.binding.tvFaceStatus.setText(getString(R.string.face_has_bind));
        }
        // The face row is hidden when the arcface plugin is disabled or the "hasface" preference
        // is "0".
        if (!this.commonInfoProvider.pluginEnable("arcface") || TextUtils.equals(PrefsStore.INSTANCE.getString("hasface"), "0")) {
            this.binding.llFace.setVisibility(View.GONE);
        }
        // The listeners are set before the presenter exists, which works because they look up the
        // presenter only when clicked.
        initListeners();
        IWplThirdAuthLoginServiceProvider iWplThirdAuthLoginServiceProvider = this.getdeviceCode;
        if (iWplThirdAuthLoginServiceProvider != null) {
            iWplThirdAuthLoginServiceProvider.initThirdAuth(this);
        }
    }

    @Override
    public void setLockpatternChecked(boolean checked) {
        this.binding.cbLockPattern.setChecked(checked);
        // 0 and 8 are View.VISIBLE and View.GONE, so the reset row is shown only while the lock
        // pattern is on.
        this.binding.llResetLockPattern.setVisibility(checked ? 0 : 8);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result but RESULT_OK is ignored entirely, and the presenter does not see it either.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 2) {
            // Here the phone is counted as bound when the stored mobile is not the empty string.
            this.isBindPhone = !TextUtils.equals(PrefsStore.INSTANCE.getString(this.loginId + "_mobile"), "");
            updatePhoneStatus(this.isBindPhone);
        }
        // Every RESULT_OK result, including request code 2, is then passed on to the presenter.
        this.presenter.onActivityResult(requestCode, intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The binding has to exist before initView, which writes to its views.
        SecuritySettingBinding inflated = SecuritySettingBinding.inflate(LayoutInflater.from(this));
        this.binding = inflated;
        setLayout(inflated.getRoot());
        initView();
        // The presenter is built by name with the page control and this activity as its view;
        // start() runs only after the view is fully set up.
        this.presenter = (ISecuritySetting$IPresenter) ComponentFactory.instance.create("SecuritySettingPresenter", this.pageControl, this);
        this.presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ISecuritySetting$IPresenter iSecuritySetting$IPresenter = this.presenter;
        // Guards against a presenter that was never created because onCreate did not finish.
        if (iSecuritySetting$IPresenter != null) {
            iSecuritySetting$IPresenter.onDestroy();
        }
    }

    @Override
    public void showDeviceCode(String str) {
        if (TextUtils.isEmpty(str)) {
            // INVISIBLE keeps the code's space in the layout when there is nothing to show.
            this.binding.tvDeviceCode.setVisibility(View.INVISIBLE);
            return;
        }
        this.binding.tvDeviceCode.setVisibility(View.VISIBLE);
        setHighlightedText(this.binding.tvDeviceCode, str);
    }
}
