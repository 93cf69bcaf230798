/*
 * Listens for phone-state and boot broadcasts through one shared receiver instance. On each
 * phone-state change it forwards the current call state and incoming number to a
 * ComingCallPresenter that is created on first use. Before doing so it registers a contact
 * provider with PluginRouter by reflection and reads a per-user preference; the call is forwarded
 * only when that preference is "1". register and unregister both pass the static instance to the
 * Context, so getInstance must have run first, and the registered flag records which of the two
 * ran last.
 */
package com.quaralia.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quaralia.app.presenter.ComingCallPresenter;
import com.quaralia.core.receiver.FrmBroadcastReceiver;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;

import java.lang.reflect.InvocationTargetException;

import unnamed.BaseActionRegistry;
import unnamed.ComponentFactory;
import unnamed.PrefsStore;
import unnamed.ServiceLocator;
import unnamed.UserConfigKeys;

public class AppReceiver extends FrmBroadcastReceiver {

    /**
     * Volatile so the double-checked locking in getInstance cannot publish a partly constructed
     * receiver to another thread.
     */
    public static volatile AppReceiver instance;
    public          boolean             registered = false;

    public static AppReceiver getInstance() {
        if (instance == null) {
            synchronized (AppReceiver.class) {
                if (instance == null) {
                    instance = new AppReceiver();
                }
            }
        }
        return instance;
    }

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        // Registers the static instance rather than this, so the registered object is whichever
        // one getInstance created, even when this method is called on another AppReceiver.
        context.registerReceiver(instance, intentFilter);
        registered = true;
    }
    /**
     * Loads the class by name, builds it with its no-argument constructor and registers it under
     * the given name with type "provider". Reflection failures are printed and skipped so
     * onReceive can go on. A class that is not a BaseActionRegistry throws an uncaught
     * ClassCastException.
     */
    public void registerProvider(String name, String className) {
        Class<?>c = null;
        try {
            c = Class.forName(className);

            BaseActionRegistry iProvider = (BaseActionRegistry)c.getDeclaredConstructor().newInstance();
            PluginRouter.getInstance().registerProvider(name, "provider", iProvider);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    /**
     * 反注册电话类型
     */
    public void unregister(Context context) {
        // Mirrors register by passing the same static instance; Android throws
        // IllegalArgumentException if that receiver is not currently registered, which callers can
        // avoid by checking registered.
        context.unregisterReceiver(instance);
        registered = false;
    }
    public ComingCallPresenter comingCallPresenter;
    @Override
    public void onReceive(Context context, Intent intent) {
        // 收到广播，来电接听
        if (TextUtils.equals(intent.getAction(), "android.intent.action.PHONE_STATE")){

            // Runs on every phone-state broadcast, so the provider is registered again each time.
            registerProvider("contact", "com.quaralia.contact.plugin.ContactProvider");
            //增加一个开关，是否需要接管通话
            String isChecked = PrefsStore.INSTANCE.getString(UserConfigKeys.comingCallKey(ServiceLocator.get(ICommonInfoProvider.class).getUserInfo().optString("loginid")));
            // The preference key is built from the logged-in user's loginid; any value other than
            // "1", including a missing one, ends handling here.
            if (!"1".equals(isChecked)){
                return;
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // 3种状态：电话状态，空闲 TelephonyManager.CALL_STATE_IDLE //拨打或通话中
                // 此处CALL_STATE_OFFHOOK 表示在打电话和拨打电话 响铃状态:CALL_STATE_RINGING
                int callState = telephonyManager.getCallState();
                String number = "";
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Bundle.getString returns null when the key is absent, so number can be null
                    // here as well as empty.
                    number = bundle.getString("incoming_number");
                }
                // 首次使用时创建来电处理对象
                if (comingCallPresenter==null){
                    // Created once and kept on the singleton, so later broadcasts reuse the same
                    // presenter.
                    comingCallPresenter = (ComingCallPresenter) ComponentFactory.INSTANCE.create("ComingCallPresenter", context);
                }
                comingCallPresenter.onCallStateChanged(callState, number);
            }
        }

    }
}
