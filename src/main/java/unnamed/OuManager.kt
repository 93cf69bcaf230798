/*
 * Switches the user's second ou. It sends a changesecondou_v8 request through PluginRouter, copies
 * the returned fields into the shared user info and saves the session, then reloads the portal tab
 * list before replying. OuChangeCallback handles the first reply and calls loadTabList, whose
 * V2ApiObserver stores the tablist, posts EventMessage(3134) and signals completion. The caller
 * then receives onResponse(null). A failed switch goes to onFailure with code -1, but a failed tab
 * list load still ends in onResponse(null).
 */
package unnamed

import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.google.gson.JsonObject
import org.json.JSONException
import org.greenrobot.eventbus.EventBus
import io.reactivex.schedulers.Schedulers

object OuManager {

    /**
     * Resolved once, when this object is first initialised.
     */
    private val commonInfoProvider: ICommonInfoProvider =
        ServiceLocator.get(ICommonInfoProvider::class.java)

    fun changeSecondOu(ouguid: String, callback: ResponseCallback<JsonObject>?) {
        // Capacity 2 matches the two entries put below.
        val params = HashMap<String, String>(2).apply {
            put("method", "changesecondou_v8")
            put("ouguid", ouguid)
        }
        PluginRouter.getInstance().invokeByPath(AppContext.get(), "contact.provider.serverOperation", params, OuChangeCallback(callback))
    }

    private fun loadTabList(callback: (Boolean) -> Unit) {
        AppApi
            .getUserPortals()
            .subscribeOn(Schedulers.io())
            .subscribe(V2ApiObserver(callback))
    }


    class OuChangeCallback(private val callback: ResponseCallback<JsonObject>?): ResponseCallback<JsonObject> {

        override fun onResponse(obj: JsonObject?) {
            // A null response ends the chain here, and the caller's callback is never called.
            obj?.let { response ->
                val userInfoJSON = commonInfoProvider.userInfo
                try {
                    // An absent key is stored as an empty string, so a reply lacking "title"
                    // overwrites the old title with "".
                    userInfoJSON.put("baseouguid", if (response["baseouguid"] == null) "" else response["baseouguid"].asString)
                    userInfoJSON.put("ouguid", if (response["ouguid"] == null) "" else response["ouguid"].asString)
                    userInfoJSON.put("baseouname", if (response["baseouname"] == null) "" else response["baseouname"].asString)
                    userInfoJSON.put("title", if (response["title"] == null) "" else response["title"].asString)
                    userInfoJSON.put("ouname", if (response["ouname"] != null) response["ouname"].asString else "")
                } catch (e: JSONException) {
                    // Fields written before the failing put stay in place, and the user info is
                    // still saved below.
                    e.printStackTrace()
                }
                commonInfoProvider.setUserInfo(userInfoJSON.toString())
                UserSession.getInstance().save()
                // The caller gets a null response once the tab list call finishes, whatever its
                // outcome, since the Boolean is ignored.
                loadTabList { callback?.onResponse(null) }
            }
        }

        override fun onFailure(code: Int, msg: String?, info: JsonObject?) {
            // The original code is replaced by -1; msg and info pass through.
            callback?.onFailure(-1, msg, info)
        }
    }

    class V2ApiObserver(private val callback: (Boolean) -> Unit) : ApiObserver<JsonObject>() {
        override fun onFailure(code: Int, errorMsg: String, info: JsonObject) {
            // The same event is posted on failure as on success, so listeners refresh either way.
            EventBus.getDefault().post(EventMessage(3134))
            callback(true)
        }

        override fun onSuccess(obj: JsonObject?) {
            obj?.let {
                if (obj.has("tablist")) {
                    // toString() keeps the tablist as raw JSON text for storage.
                    val tabListStr = obj["tablist"].toString()
                    StartupParamsStore.saveTabList(tabListStr)
                }
            }
            EventBus.getDefault().post(EventMessage(3134))
            callback(true)
        }
    }
}
