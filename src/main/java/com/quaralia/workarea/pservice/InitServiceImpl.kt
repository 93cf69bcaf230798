/*
 * Sets the app-wide logging flags. After base init, it registers a listener that turns lifecycle
 * logs of opened applets into daily-record writes. recordAppOpen gets an application guid from the
 * log tag, either from the mp tag path or, for h5, from a _h5appguid_ parameter or a stored
 * URL-to-guid map. It then sends a record with opencount "1" through the plugin router. The type
 * it sends, "9" for mp and "10" for h5, matches the flag values that CSTDailyRecordsServiceImpl
 * checks.
 */
package com.quaralia.workarea.pservice

import android.text.TextUtils
import com.quaralia.core.net.SimpleRequest
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.workplatform.service.impl.WplInitServiceImpl
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import unnamed.AppContext
import unnamed.Constants
import unnamed.ECLogBean
import unnamed.EmitterFactory
import unnamed.JsonConverter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import unnamed.ListenerRegistry
import unnamed.LoginUtils
import unnamed.PrefsStore
import unnamed.ServiceLocator

open class InitServiceImpl : WplInitServiceImpl() {
    override fun preInit() {
        // Debug is switched off first, and the two log switches then copy it, so both are
        // disabled. Reversing the order would copy the earlier debug value.
        AppContext.setDebug(false)
        Constants.setLogEnabled(AppContext.isDebug)
        SimpleRequest.NEED_LOG = AppContext.isDebug
    }

    override fun initWithContext(lifecycleOwner: LifecycleOwner) {
        super.initWithContext(lifecycleOwner)
        //原生打开小程序记录调用
        ListenerRegistry.getRegistry().register(::recordAppOpen)
    }

    companion object {
        @JvmStatic
        fun recordAppOpen(log: ECLogBean?) {
            // Serializes the record map to JSON text under "log", and sends it with method "write"
            // and the given type to the dailyrecords.provider.localOperation path.
            fun emitLog(type: String, data: Map<String, String>) {
                val request = hashMapOf(
                    "method" to "write",
                    "log" to Gson().toJson(data),
                    "type" to type
                )
                PluginRouter.getInstance().invokeByPath(
                    AppContext.getApplication(),
                    "dailyrecords.provider.localOperation",
                    request,
                    null
                )
            }
            // Only logs whose message is ON_CREATE are recorded. Null logs and other lifecycle
            // events return early.
            if (log == null || log.message != Lifecycle.Event.ON_CREATE.name) return
            val commonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)

            var dylibName: String? = null
            val userGuid = commonInfoProvider.userInfo.optString("userguid")
            var sourceString = ""
            // 小程序生命周期记录
            if (log.tag?.startsWith("EC_Lifecycle_mp_") == true) {
                // For "EC_Lifecycle_mp_abc/page" the guid is "abc". Without a slash, the whole
                // rest of the tag is used.
                dylibName = log.tag?.substringAfter("EC_Lifecycle_mp_")?.substringBefore("/")
            }
            if (log.tag?.startsWith("EC_Lifecycle_h5_") == true) {
                // '#' and '?' split the tag as '&' does, so a parameter after a hash route is read
                // too. In "...?a=1#/p?_h5appguid_=g", the guid "g" is still found.
                val guidParam = log.tag?.split('?', '&', '#')?.firstOrNull { it.startsWith("_h5appguid_=") }
                if(dylibName.isNullOrBlank()){
                    // Takes the text after the first '=', so "_h5appguid_=g" gives "g". An empty
                    // or missing value falls through to the stored-map lookup.
                    dylibName = guidParam?.substringAfter('=')
                }
                if(dylibName.isNullOrBlank()){
                    sourceString = log.tag?.substringAfter("EC_Lifecycle_h5_").orEmpty()
                    // The stored text is read as a JSON object that maps URL pieces to guids. The
                    // first key, in key order, that the tag text contains supplies the guid.
                    val appString = PrefsStore.getString("ejs-dr-appinfo")
                    if (!TextUtils.isEmpty(appString) && sourceString.isNotBlank()) {
                        try {
                            val appInfo = JSONObject(appString)
                            for (o in appInfo.keys()) {
                                // 按 url 匹配对应的 applicationguid
                                if (sourceString.contains(o)) {
                                    dylibName = appInfo.optString(o)
                                    break
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // Logged before the blank check, so a missing guid appears as "applicationguid:null".
            EmitterFactory.create("InitServiceImpl").log(JsonConverter.format("applicationguid:$dylibName"))
            if(dylibName.isNullOrBlank()) return
            if (log.tag?.startsWith("EC_Lifecycle_") == true) {
                // Tags starting with EC_Lifecycle_h5_ send type "10", and the other EC_Lifecycle_
                // tags, the mp ones here, send "9". Each call counts a single open.
                emitLog(
                    (log.tag?.startsWith("EC_Lifecycle_h5_") == true)
                        .let { if (it) "10" else "9" },
                    hashMapOf(
                        "applicationguid" to dylibName,
                        "opencount" to "1",
                        "deviceid" to LoginUtils.getDeviceId(AppContext.getApplication()),
                        "userguid" to userGuid
                    )
                )
            }
        }
    }
}
