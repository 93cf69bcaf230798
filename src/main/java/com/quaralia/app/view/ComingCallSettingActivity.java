/*
 * Lets the user turn incoming-call display and a call notification on or off, and start an
 * organization sync. Both settings are stored per login id in PrefsStore as the strings "1" or
 * "0". They are mirrored in comingCallEnabled and callNotifyEnabled, and each switch listener
 * returns early when the new state equals its field, so setChecked calls made by code are ignored.
 * The notification setting depends on incoming calls: turning incoming calls off also clears the
 * notification setting and hides its row. Turning incoming calls on may first need the overlay
 * permission, whose outcome returns through onActivityResult with request code 0.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.service.PhoneService;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityComingCallSettingBinding;
import unnamed.DateUtil;
import unnamed.DeviceUtil;
import unnamed.DialogUtil;
import unnamed.OrganizationSyncCallback;
import unnamed.PermissionHelper;
import unnamed.PrefsStore;
import unnamed.ServiceLocator;
import unnamed.UserConfigKeys;

@Route(path = "/activity/commingcallsetting")
public class ComingCallSettingActivity extends FrmBaseActivity {

    public ActivityComingCallSettingBinding binding;
    public final MMKV settingsStore = MMKV.mmkvWithID("config", 2, "config");
    public String lastSyncTime;
    /**
     * Mirrors the stored flag. The listener compares against it to tell real user changes from
     * setChecked echoes.
     */
    public boolean comingCallEnabled;
    public boolean callNotifyEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityComingCallSettingBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        initView();
    }

    public void initView() {
        // loginid is read once and captured by both listeners, so every key written from this
        // screen belongs to the user seen when the view was built.
        String loginid = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
        setTitle(getString(R.string.coming_call_title));

        // Only the exact string "1" counts as enabled. Null or any other value reads as off.
        comingCallEnabled = TextUtils.equals("1", PrefsStore.INSTANCE.getString(UserConfigKeys.comingCallKey(loginid)));
        binding.comingCallSwitch.setChecked(comingCallEnabled);

        callNotifyEnabled = TextUtils.equals("1", PrefsStore.INSTANCE.getString(UserConfigKeys.callNotifyKey(loginid)));
        // The notification flag is forced off while incoming calls are off, even if its own key
        // says "1". The key itself is not rewritten here.
        if (!comingCallEnabled) {
            callNotifyEnabled = false;
        }
        setCallViewsVisible(comingCallEnabled);
        binding.callNotifySwitch.setChecked(callNotifyEnabled);

        binding.comingCallSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // This early return fires whenever code calls setChecked with the value the field
            // already holds.
            if (isChecked == comingCallEnabled) {
                return;
            }
            if (isChecked) {
                // If the permission is missing, the field stays false while the switch shows
                // checked. onActivityResult later settles both.
                if (checkOverlayPermission()) {
                    comingCallEnabled = true;
                    PrefsStore.INSTANCE.putString(UserConfigKeys.comingCallKey(loginid), "1");
                }
            } else {
                // The service is told to hide the notification only if the stored flag was "1".
                // Then both keys become "0". Because callNotifyEnabled is cleared before
                // setChecked(false), the notify listener returns early.
                if (TextUtils.equals(PrefsStore.INSTANCE.getString(UserConfigKeys.callNotifyKey(loginid)), "1")) {
                    PhoneService.setNotificationVisible(ComingCallSettingActivity.this, false);
                }
                callNotifyEnabled = false;
                PrefsStore.INSTANCE.putString(UserConfigKeys.callNotifyKey(loginid), "0");
                binding.callNotifySwitch.setChecked(false);
                comingCallEnabled = false;
                PrefsStore.INSTANCE.putString(UserConfigKeys.comingCallKey(loginid), "0");
            }
            setCallViewsVisible(comingCallEnabled);
        });

        binding.callNotifySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked == callNotifyEnabled) {
                return;
            }
            if (isChecked) {
                // Turning the notification on has no effect unless incoming calls are enabled.
                // Nothing is stored and the service is not called.
                if (comingCallEnabled) {
                    callNotifyEnabled = true;
                    PrefsStore.INSTANCE.putString(UserConfigKeys.callNotifyKey(loginid), "1");
                    PhoneService.setNotificationVisible(ComingCallSettingActivity.this, true);
                }
            } else {
                // Turning it off always tells the service to hide the notification before clearing
                // the flag.
                PhoneService.setNotificationVisible(ComingCallSettingActivity.this, false);
                callNotifyEnabled = false;
                PrefsStore.INSTANCE.putString(UserConfigKeys.callNotifyKey(loginid), "0");
            }
        });

        String lastSynTimeStr = PrefsStore.INSTANCE.getString("key_lastSynTime");
        // The stored time is parsed and reformatted with the same pattern. When the key is empty
        // the text view stays blank, which onSwitchClick treats as never synced.
        if (!TextUtils.isEmpty(lastSynTimeStr)) {
            lastSyncTime = DateUtil.format(DateUtil.parse(lastSynTimeStr, DateUtil.DATE_PATTERN), DateUtil.DATE_PATTERN);
            binding.lastSyncTimeView.setText(lastSyncTime);
        }
        binding.comingCallLayout.setOnClickListener(view -> onSwitchClick());
        binding.syncLayout.setOnClickListener(view -> confirmSyncOrganization());
    }

    public void setCallViewsVisible(boolean enabled) {
        if (enabled) {
            binding.callNotifyLayout.setVisibility(View.VISIBLE);
            binding.callNotifyHint.setVisibility(View.VISIBLE);
        } else {
            binding.callNotifyLayout.setVisibility(View.GONE);
            binding.callNotifyHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from the overlay settings screen started in checkOverlayPermission.
        // On API 23 and above, the permission is checked again on return.
        if (requestCode == 0 && android.os.Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(this)) {
                comingCallEnabled = true;
                String loginId = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
                PrefsStore.INSTANCE.putString(UserConfigKeys.comingCallKey(loginId), "1");
                setCallViewsVisible(true);
            } else {
                // Unchecking fires the listener with false while comingCallEnabled is still false,
                // so it returns early and writes no keys.
                binding.comingCallSwitch.setChecked(false);
                setCallViewsVisible(false);
            }
        }
    }

    public boolean checkOverlayPermission() {
        // Phone permissions are requested without waiting for the answer. The return value depends
        // only on the overlay permission.
        if (!PermissionHelper.hasPermissions(getContext(), DeviceUtil.PHONE_PERMISSIONS)) {
            PermissionHelper.requestPermissions(getContext(), DeviceUtil.PHONE_PERMISSIONS, DeviceUtil.PHONE_PERMISSION_REQUEST_CODE);
        }
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(this)) {
                return true;
            } else {
                toast(getString(R.string.coming_call_permission));
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                startActivityForResult(intent, 0);
                return false;
            }
        } else {
            // Below API 23 drawing overlays needs no runtime grant, so this reports true.
            return true;
        }
    }

    public void onSwitchClick() {
        // Tapping the row does nothing until a sync time is shown. It then requests call
        // permissions if they are missing. Only when they are granted does it flip the switch,
        // which runs the listener above.
        if (TextUtils.isEmpty(binding.lastSyncTimeView.getText().toString())) {
            toast(getString(R.string.coming_call_no_syn));
        } else {
            if (!PermissionHelper.hasPermissions(pageControl.getContext(), PermissionHelper.CALL_PERMISSIONS)) {
                PermissionHelper.requestPermissions(pageControl.getContext(), PermissionHelper.CALL_PERMISSIONS, PermissionHelper.CALL_PERMISSION_REQUEST_CODE);
            } else {
                binding.comingCallSwitch.setChecked(!binding.comingCallSwitch.isChecked());
            }
        }
    }

    public void confirmSyncOrganization() {
        DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt), pageControl.getContext().getString(R.string.org_syn_now), true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The loading indicator appears before the plugin call. OrganizationSyncCallback
                // receives this activity and handles the result.
                showLoading(getString(R.string.org_issyning));
                Map<String, String> params = new HashMap<>();
                params.put("method", "synOrganization");
                params.put("issynall", "1");
                PluginRouter.getInstance().invokeByPath(pageControl.getContext(), "contact.provider.serverOperation", params, new OrganizationSyncCallback(ComingCallSettingActivity.this));
            }
        }, null);
    }
}
