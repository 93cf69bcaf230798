/*
 * Chooses one push implementation for the device at init and forwards every later call to it. The
 * vendor checks run in a fixed order and the first match wins. On any other device MQTT is used
 * only when a string resource reads "1"; otherwise no delegate is set. With no delegate, or before
 * init, every call does nothing.
 */
package com.quaralia.epointpush

import android.content.Context
import com.quaralia.push.bean.PushResultBean
import com.quaralia.push.honor.HonorPushManagerImpl
import com.quaralia.push.huawei.HWPushManagerImpl
import com.quaralia.push.meizu.MZPushManagerImpl
import com.quaralia.push.oppo.OppoPushManagerImpl
import com.quaralia.push.service.provider.IPushManagerProvider
import com.quaralia.push.vivo.VivoPushManagerImpl
import com.quaralia.push.xiaomi.XMPushManagerImpl

import unnamed.DebugLog
import unnamed.RomUtils

open class EpointPushManagerImpl : IPushManagerProvider {
    private var delegate: IPushManagerProvider? = null

    override fun init(context: Context) {
        // If an implementation class, or a class it needs, can't be loaded, the catches below
        // leave the delegate null instead of failing init.
        delegate = try {
            if (RomUtils.isHuawei()) {
                DebugLog.instance.logMessage("pushtype:huawei")
                HWPushManagerImpl()
            } else if (RomUtils.isHonor()) {
                DebugLog.instance.logMessage("pushtype:honor")
                HonorPushManagerImpl()
            } else if (RomUtils.isXiaomi()) {
                DebugLog.instance.logMessage("pushtype:xiaomi")
                XMPushManagerImpl()
            } else if (RomUtils.isMeizu()) {
                DebugLog.instance.logMessage("pushtype:meizu")
                MZPushManagerImpl()
            } else if (RomUtils.isVivo()) {
                DebugLog.instance.logMessage("pushtype:vivo")
                VivoPushManagerImpl()
            } else if (RomUtils.isOppo()) {
                DebugLog.instance.logMessage("pushtype:oppo")
                OppoPushManagerImpl()
            } else {
                if (context.getString(R.string.epoint_push_mqtt_enable) == "1") {
                    DebugLog.instance.logMessage("pushtype:mqtt")
                    MqttPushManagerImpl()
                } else {
                    null
                }
            }
        } catch (e: ClassNotFoundException) {
            null
        } catch (e: NoClassDefFoundError) {
            null
        }
        // Only the chosen implementation is initialised; nothing is created for the others.
        delegate?.init(context)
    }

    override fun setPushEnabled(enabled: Boolean) {
        delegate?.setPushEnabled(enabled)
    }

    override fun registerPush(result: (PushResultBean) -> Unit) {
        delegate?.registerPush { result.invoke(it) }
    }

    override fun unregisterPush(switchChange: Boolean?) {
        // The call is forwarded only when switchChange is exactly false; true and null are
        // ignored.
        if (switchChange == false) {
            delegate?.unregisterPush(switchChange)
        }
    }

    override fun setAlias(token: String, imei: String) {
        delegate?.setAlias(token, imei)
    }
}
