package unnamed

import android.text.TextUtils
import com.quaralia.app.presenter.MainMessagePresenter
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.util.concurrent.CountDownLatch
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * msgPluginName is resolved once, at construction. It is "message" when the common info provider
 * reports that plugin enabled and an empty string otherwise. An empty name makes
 * loadServerMessages skip the server request and set the server list to null.
 */
class RecentMessageManager(
    val gson: Gson = Gson(),
    private val msgPluginName: String = if (ServiceLocator.get(ICommonInfoProvider::class.java).pluginEnable("message")) "message" else ""
) {
    /**
     * Rebuilt on the io thread and changed by callbacks on the main thread, always under the
     * manager's lock; callbacks and observables hand out a copy taken under it ([snapshot]).
     */
    val allMessages = ArrayList<BaseMessageBean>()
    /**
     * Server-side list, filled by loadServerMessages and by store type 0 in loadMessagesByType.
     * Null means the server source is off, and every rebuild of allMessages then skips it.
     */
    private var primaryMessages: ArrayList<BaseMessageBean>? = ArrayList()
    /**
     * IM list, taken from store type 1 or from updateMessages. loadLocalMessages never assigns its
     * successful result here, so a fresh local load only reaches this list when a caller passes it
     * to updateMessages. Null means neither IM authorization is present.
     */
    private var secondaryMessages: ArrayList<BaseMessageBean>? = ArrayList()
    /**
     * Read only by loginToIm, which takes the login id from its user info to build preference keys
     * and request parameters.
     */
    private val commonInfoProvider: ICommonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)
    /**
     * One-shot flag. The next successful observeLocalMessages resets it to false and calls
     * replaceMessages instead of saveMessages. It is volatile so that a write on another thread is
     * seen by the io thread that reads it.
     */
    @Volatile
    var forceReload = false
    /**
     * Read only by updateMessages, to choose how a new IM list replaces the current one.
     */
    var trimOnSync = false

    /**
     * Takes the manager's lock, replaces the IM list with newMessages, then rebuilds allMessages
     * as server items followed by IM items. Within this class, callers pass the data of a
     * successful local load.
     */
    @Synchronized
    fun updateMessages(newMessages: ArrayList<BaseMessageBean>) {
        // An empty update keeps the current IM list, but allMessages is still rebuilt below from
        // both lists.
        if (newMessages.size != 0) {
            if (trimOnSync) {
                // With trimming on, a small IM list is reloaded from the store when the update is far shorter
                if (secondaryMessages!!.size <= 50) {
                    secondaryMessages = if (secondaryMessages?.size as Int - newMessages.size > 150) {
                        MessageStore.getAll(1)
                    } else {
                        newMessages
                    }
                } else {
                    secondaryMessages = newMessages
                }
            } else {
                // Without trimming, the update replaces the IM list outright, whatever its size.
                secondaryMessages = newMessages
            }
        }
        // Clearing and refilling in one locked step keeps allMessages equal to the server list
        // followed by the IM list. For example, 3 server and 5 IM items give 8 entries, with the
        // server ones at positions 0 to 2.
        allMessages.clear()
        if (primaryMessages != null) {
            allMessages.addAll(primaryMessages!!)
        }
        if (secondaryMessages != null) {
            allMessages.addAll(secondaryMessages!!)
        }
    }

    /**
     * Copies only the references, under the lock, so the returned list can be iterated without
     * holding it. The beans are the same objects the manager holds, so later flag changes show in
     * earlier snapshots too.
     */
    @Synchronized
    private fun snapshot() = ArrayList(allMessages)

    /**
     * Chains the two loads. The server list is fetched first, and its result is ignored here
     * because loadServerMessages already stores it in primaryMessages. The IM list is fetched and
     * handed to callback only on server success, which includes the null answer when the server
     * source is off. A server failure skips the IM load.
     */
    fun syncRecentMessages(callback: ResponseCallback<ArrayList<BaseMessageBean>>?) {
        loadServerMessages(object : ResponseCallback<ArrayList<BaseMessageBean>> {
            override fun onResponse(dummy: ArrayList<BaseMessageBean>?) {
                loadLocalMessages(object : ResponseCallback<ArrayList<BaseMessageBean>> {
                    override fun onResponse(response: ArrayList<BaseMessageBean>?) {
                        callback?.onResponse(response)
                    }

                    override fun onFailure(errorCode: Int, errorMessage: String?, errorDetail: JsonObject?) {
                        callback?.onFailure(errorCode, errorMessage, errorDetail)
                    }
                })
            }

            override fun onFailure(errorCode: Int, errorMessage: String?, errorDetail: JsonObject?) {
                callback?.onFailure(errorCode, errorMessage, errorDetail)
            }
        })
    }

    /**
     * Asks the IM plugin's local operation to delete the conversation by msgId and msgType. The
     * manager drops the bean from its lists and the store only after that answer, so a failure
     * leaves every copy in place.
     */
    fun deleteRecentMessage(bean: BaseMessageBean, callback: ResponseCallback<ArrayList<BaseMessageBean>>?) {
        val params = HashMap<String, String>(3)
        params["method"] = "deleteRecent"
        params["sequenceid"] = bean.msgId
        params["usertype"] = bean.msgType
        PluginRouter.getInstance().invokeWithMap(
            AppContext.getApplication(), UserSession.getInstance().imPluginName, "provider", "localOperation", params,
            object : ResponseCallback<JsonObject> {
                override fun onResponse(ignore: JsonObject?) {
                    // ArrayList.remove drops the first element equal to bean by its equals. The
                    // bean is removed from both allMessages and the IM list, so a later rebuild
                    // does not bring it back.
                    synchronized(this@RecentMessageManager) {
                        allMessages.remove(bean)
                        secondaryMessages?.remove(bean)
                    }
                    MessageStore.delByID(bean.msgId)
                    callback?.onResponse(snapshot())
                }

                override fun onFailure(errorCode: Int, errorMessage: String?, errorDetail: JsonObject?) {
                    callback?.onFailure(errorCode, errorMessage, errorDetail)
                }
            })
    }

    /**
     * Deletes a server-side group by typeId through the fixed "message.provider.serverOperation"
     * path, not through msgPluginName. On success it removes the bean from allMessages and the
     * server list, deletes the stored row keyed by typeId, and returns a fresh snapshot.
     */
    fun deleteMessageByType(bean: BaseMessageBean, callback: ResponseCallback<ArrayList<BaseMessageBean>>?) {
        val params = HashMap<String, String>(2)
        params["method"] = "deleteMsgByTypeId"
        params["typeid"] = bean.typeId
        PluginRouter.getInstance().invokeByPath(
            AppContext.getApplication(), "message.provider.serverOperation", params,
            object : ResponseCallback<JsonObject> {
                override fun onResponse(ignore: JsonObject?) {
                    synchronized(this@RecentMessageManager) {
                        allMessages.remove(bean)
                        primaryMessages?.remove(bean)
                    }
                    MessageStore.delByID(bean.typeId)
                    callback?.onResponse(snapshot())
                }

                override fun onFailure(errorCode: Int, errorMessage: String?, errorDetail: JsonObject?) {
                    callback?.onFailure(errorCode, errorMessage, errorDetail)
                }
            })
    }

    /**
     * Computes the toggled state first and applies it to the bean only in the success callback, so
     * a failed call leaves isTop unchanged. For example, a bean with isTop false sends state "1"
     * and becomes pinned. The lists are not rebuilt because they hold this same bean object.
     */
    fun setMessageTop(bean: BaseMessageBean, callback: ResponseCallback<ArrayList<BaseMessageBean>>?) {
        val newTopState = !bean.isTop
        val params = HashMap<String, String>(4)
        params["method"] = "setMsgTop"
        params["sequenceid"] = bean.msgId
        params["usertype"] = bean.msgType
        params["state"] = if (newTopState) "1" else "0"
        PluginRouter.getInstance().invokeWithMap(
            AppContext.getApplication(), UserSession.getInstance().imPluginName, "provider", "localOperation", params,
            object : ResponseCallback<JsonObject> {
                override fun onResponse(ignore: JsonObject?) {
                    bean.isTop = newTopState
                    MessageStore.updateTop(bean.msgId, if (bean.isTop) "1" else "0")
                    callback?.onResponse(snapshot())
                }

                override fun onFailure(errorCode: Int, errorMessage: String?, errorDetail: JsonObject?) {
                    callback?.onFailure(errorCode, errorMessage, errorDetail)
                }
            })
    }

    /**
     * Server-side counterpart of setMessageTop. The item is addressed by typeId, the new state
     * travels as "istop", and the store row updated is the one keyed by typeId.
     */
    fun setMessageTopByType(bean: BaseMessageBean, callback: ResponseCallback<ArrayList<BaseMessageBean>>?) {
        val newTopState = !bean.isTop
        val params = HashMap<String, String>(3)
        params["method"] = "setMsgTop"
        params["typeid"] = bean.typeId
        params["istop"] = if (newTopState) "1" else "0"
        PluginRouter.getInstance().invokeByPath(
            AppContext.getApplication(), "message.provider.serverOperation", params,
            object : ResponseCallback<JsonObject> {
                override fun onResponse(ignore: JsonObject?) {
                    bean.isTop = newTopState
                    MessageStore.updateTop(bean.typeId, if (bean.isTop) "1" else "0")
                    callback?.onResponse(snapshot())
                }

                override fun onFailure(errorCode: Int, errorMessage: String?, errorDetail: JsonObject?) {
                    callback?.onFailure(errorCode, errorMessage, errorDetail)
                }
            })
    }

    /**
     * The flag sent is the opposite of the new blocked state, while the store records "1" for
     * blocked. For example, isBlocked false gives newBlockState true, so the request carries
     * isnodisturb "0" and the store gets "1".
     */
    fun setMessageNoDisturb(bean: BaseMessageBean, callback: ResponseCallback<ArrayList<BaseMessageBean>>?) {
        val newBlockState = !bean.isBlocked
        val params = HashMap<String, String>(3)
        params["method"] = "setMsgNoDisturb"
        params["typeid"] = bean.typeId
        params["isnodisturb"] = if (newBlockState) "0" else "1"
        PluginRouter.getInstance().invokeByPath(
            AppContext.getApplication(), "message.provider.serverOperation", params,
            object : ResponseCallback<JsonObject> {
                override fun onResponse(ignore: JsonObject?) {
                    bean.isBlocked = newBlockState
                    MessageStore.updateBlocked(bean.typeId, if (bean.isBlocked) "1" else "0")
                    callback?.onResponse(snapshot())
                }

                override fun onFailure(errorCode: Int, errorMessage: String?, errorDetail: JsonObject?) {
                    callback?.onFailure(errorCode, errorMessage, errorDetail)
                }
            })
    }

    /**
     * Forwards the raw JSON answer to callback unchanged. When enableMulti() returns false, no
     * request is made and callback is never invoked.
     */
    fun checkPcLoginState(callback: ResponseCallback<JsonObject>?) {
        val multiEnabled = UserSession.getInstance().enableMulti()
        if (multiEnabled) {
            val params = HashMap<String, String>(1)
            params["method"] = "getPCLoginState"
            PluginRouter.getInstance().invokeWithMap(
                AppContext.getApplication(), UserSession.getInstance().imPluginName, "provider", "serverOperation", params,
                callback
            )
        }
    }

    /**
     * Clears the unread count. After the IM plugin accepts the request, tips becomes "0" in the
     * bean and 0 in the store row keyed by msgId.
     */
    fun ignoreMessage(bean: BaseMessageBean, callback: ResponseCallback<ArrayList<BaseMessageBean>>?) {
        val params = HashMap<String, String>(3)
        params["method"] = "ignoreMsg"
        params["sequenceid"] = bean.msgId
        params["usertype"] = bean.msgType
        PluginRouter.getInstance().invokeWithMap(
            AppContext.getApplication(), UserSession.getInstance().imPluginName, "provider", "localOperation", params,
            object : ResponseCallback<JsonObject> {
                override fun onResponse(ignore: JsonObject?) {
                    bean.tips = "0"
                    MessageStore.updateTips(bean.msgId, NumberParser.parseInt(bean.tips, 0))
                    callback?.onResponse(snapshot())
                }

                override fun onFailure(errorCode: Int, errorMessage: String?, errorDetail: JsonObject?) {
                    callback?.onFailure(errorCode, errorMessage, errorDetail)
                }
            })
    }

    /**
     * Fetches the server list, turns each entry into a BaseMessageBean, and stores the whole
     * result as primaryMessages before calling back. allMessages is not rebuilt here;
     * updateMessages or observeLastMessages does that.
     */
    fun loadServerMessages(callback: ResponseCallback<ArrayList<BaseMessageBean>>?) {
        if (!TextUtils.isEmpty(msgPluginName)) {
            val params = HashMap<String, String>(1)
            params["method"] = "getLastMsg"
            PluginRouter.getInstance().invokeWithMap(
                AppContext.getApplication(), msgPluginName, "provider", "serverOperation", params,
                object : ResponseCallback<JsonObject> {
                    override fun onResponse(response: JsonObject?) {
                        // A missing response or infolist makes Gson return null for the null JSON
                        // element, and the elvis turns that into an empty list. The server list
                        // then becomes empty instead of the call failing.
                        val infoList: ArrayList<Map<String, Any>> = gson.fromJson(
                            response?.getAsJsonArray("infolist"),
                            object : TypeToken<ArrayList<Map<String, Any>>>() {}.type
                        ) ?: ArrayList()
                        val result = ArrayList<BaseMessageBean>()
                        for (item in infoList) {
                            val bean = BaseMessageBean()
                            bean.emsgType = 0
                            // Pinned only when istop is present and parses to 1. For example,
                            // istop 1 gives true, while a missing key or a value parsing to 0
                            // gives false.
                            bean.isTop = item.containsKey("istop") && NumberParser.parseInt(item["istop"], 0) == 1
                            // The default of 1 means a missing or unparsable isenable counts as
                            // not blocked. Only a value that parses to 0 sets isBlocked.
                            bean.isBlocked = item.containsKey("isenable") && NumberParser.parseInt(item["isenable"], 1) == 0
                            bean.msgId = if (item.containsKey("messageguid")) "${item["messageguid"]}" else ""
                            // pushinfo is treated as required: if getField yields null, !! throws
                            // a NullPointerException inside this callback.
                            val pushInfo = MainMessagePresenter.MessageDataUtil.getField<Map<String, Any>>(
                                item, "pushinfo"
                            )!!
                            // Title, content and icon come from the nested pushinfo map, and the
                            // remaining fields from the entry itself. Any missing key becomes an
                            // empty string.
                            bean.msgTitle = if (pushInfo.containsKey("title")) "${pushInfo["title"]}" else ""
                            bean.msgContent = if (pushInfo.containsKey("content")) "${pushInfo["content"]}" else ""
                            bean.iconUrl = if (pushInfo.containsKey("icon")) "${pushInfo["icon"]}" else ""
                            bean.msgDateTime = if (item.containsKey("sendtime")) "${item["sendtime"]}" else ""
                            // Present counts pass through NumberParser.parseInt with default 0 and
                            // are turned back into strings. A missing key gives an empty string,
                            // not "0".
                            bean.tips = if (item.containsKey("tips")) "${NumberParser.parseInt(item["tips"], 0)}" else ""
                            bean.status = if (item.containsKey("status")) "${NumberParser.parseInt(item["status"], 0)}" else ""
                            bean.fromUsername = if (item.containsKey("fromusername")) "${item["fromusername"]}" else ""
                            bean.moduleguid = if (item.containsKey("moduleguid")) "${item["moduleguid"]}" else ""
                            bean.typeId = if (item.containsKey("typeid")) "${item["typeid"]}" else ""
                            bean.typeName = if (item.containsKey("typename")) "${item["typename"]}" else ""
                            result.add(bean)
                        }
                        // The previous server list is replaced wholesale, so items absent from
                        // this answer drop out at the next rebuild of allMessages.
                        primaryMessages = result
                        callback?.onResponse(result)
                    }

                    override fun onFailure(errorCode: Int, errorMessage: String?, errorDetail: JsonObject?) {
                        callback?.onFailure(errorCode, errorMessage, errorDetail)
                    }
                })
        } else {
            // With no server plugin, the list is set to null so rebuilds skip it. The callback
            // receives null as a success, which lets syncRecentMessages go on to the IM load.
            primaryMessages = null
            callback?.onResponse(null)
        }
    }

    /**
     * Reads the IM plugin's locally kept latest messages and deserializes infolist straight into
     * beans. It runs only when one of the two IM authorizations is present.
     */
    fun loadLocalMessages(callback: ResponseCallback<ArrayList<BaseMessageBean>>?) {
        if (UserSession.getInstance().isCCIMAuth || UserSession.getInstance().isRongYAuth) {
            val params = HashMap<String, String>(1)
            params["method"] = "getLastMsg"
            PluginRouter.getInstance().invokeWithMap(
                AppContext.getApplication(), UserSession.getInstance().imPluginName, "provider", "localOperation", params,
                object : ResponseCallback<JsonObject> {
                    override fun onResponse(response: JsonObject?) {
                        // A null response, or an infolist that is not a JSON array, is reported as
                        // a successful null rather than as a failure.
                        if (response != null && response["infolist"] is JsonArray) {
                            val result: ArrayList<BaseMessageBean> = gson.fromJson(
                                response.getAsJsonArray("infolist"),
                                object : TypeToken<ArrayList<BaseMessageBean>>() {}.type
                            )
                            callback?.onResponse(result)
                        } else {
                            callback?.onResponse(null)
                        }
                    }

                    override fun onFailure(errorCode: Int, errorMessage: String?, errorDetail: JsonObject?) {
                        callback?.onFailure(errorCode, errorMessage, errorDetail)
                    }
                })
        } else {
            // Without IM authorization, the IM list is set to null, which rebuilds of allMessages
            // skip, and the callback reports a successful null.
            this.secondaryMessages = null
            callback?.onResponse(null)
        }
    }

    // Type 1 loads the stored IM messages, type 0 the stored server messages, any other type both
    @Synchronized
    private fun loadMessagesByType(type: Int, dummy: Int): ArrayList<BaseMessageBean> {
        // The shared list is cleared before loading, under the lock, so no reader sees it empty.
        allMessages.clear()
        when (type) {
            1 -> {
                // If the store returns null, the list stays null and adds nothing to allMessages.
                secondaryMessages = MessageStore.getAll(type)
                if (secondaryMessages != null) {
                    allMessages.addAll(secondaryMessages!!)
                }
            }
            0 -> {
                primaryMessages = MessageStore.getAll(type)
                if (primaryMessages != null) {
                    allMessages.addAll(primaryMessages!!)
                }
            }
            else -> {
                // Both stored lists are reloaded and merged server first, the same order
                // updateMessages uses.
                primaryMessages = MessageStore.getAll(0)
                secondaryMessages = MessageStore.getAll(1)
                if (primaryMessages != null) {
                    allMessages.addAll(primaryMessages!!)
                }
                if (secondaryMessages != null) {
                    allMessages.addAll(secondaryMessages!!)
                }
            }
        }
        // A copy of allMessages, which the store-loaded lists have just refilled.
        return snapshot()
    }

    /**
     * Each subscription reruns the store load on an io thread. Observable.just(1) only supplies
     * the single trigger value for map.
     */
    fun observeMessagesByType(type: Int): Observable<ArrayList<BaseMessageBean>?> {
        return Observable.just(1)
            .map { dummy ->
                loadMessagesByType(type, dummy as Int)
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Runs syncRecentMessages on an io thread and blocks that thread on the latch until either
     * callback counts down. The await has no timeout, so it waits for as long as no callback
     * arrives.
     */
    fun observeRemoteMessages(): Observable<ArrayList<BaseMessageBean>?> {
        return Observable.just(1)
            .map { dummy ->
                val result: ArrayList<BaseMessageBean>?
                val syncResult = SyncResult<ArrayList<BaseMessageBean>>()
                // The latch starts at 1 and is released by whichever of onResponse or onFailure
                // runs. SyncResult carries the outcome back to this thread.
                val latch = CountDownLatch(1)
                syncRecentMessages(object : ResponseCallback<ArrayList<BaseMessageBean>> {
                    override fun onResponse(response: ArrayList<BaseMessageBean>?) {
                        syncResult.onSuccess(response)
                        latch.countDown()
                    }

                    override fun onFailure(errorCode: Int, errorMessage: String?, errorDetail: JsonObject?) {
                        syncResult.onError(errorCode, errorMessage, errorDetail)
                        latch.countDown()
                    }
                })
                latch.await()
                if (syncResult.isSuccess()) {
                    MessageStore.saveMessages(secondaryMessages)
                    MessageStore.saveMessages(primaryMessages)
                    // A null result, from a missing IM source or a non-array answer, skips
                    // updateMessages. allMessages is then not rebuilt here, and the snapshot shows
                    // its earlier contents.
                    if (syncResult.data != null) {
                        updateMessages(syncResult.data!!)
                    }
                    result = snapshot()
                } else {
                    // Throwing inside map makes RxJava end the stream with onError, carrying
                    // syncResult.message.
                    throw Exception(syncResult.message)
                }
                result
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Reloads only the server list and saves it to the store. It then rebuilds allMessages itself,
     * because loadServerMessages only replaced primaryMessages. The IM list kept from earlier
     * loads is appended unchanged.
     */
    fun observeLastMessages(): Observable<ArrayList<BaseMessageBean>?> {
        return Observable.just(1)
            .map { dummy ->
                val result: ArrayList<BaseMessageBean>?
                val syncResult = SyncResult<ArrayList<BaseMessageBean>>()
                val latch = CountDownLatch(1)
                loadServerMessages(object : ResponseCallback<ArrayList<BaseMessageBean>> {
                    override fun onResponse(response: ArrayList<BaseMessageBean>?) {
                        syncResult.onSuccess(response)
                        latch.countDown()
                    }

                    override fun onFailure(errorCode: Int, errorMessage: String?, errorDetail: JsonObject?) {
                        syncResult.onError(errorCode, errorMessage, errorDetail)
                        latch.countDown()
                    }
                })
                latch.await()
                if (syncResult.isSuccess()) {
                    MessageStore.saveMessages(syncResult.data)
                    // Takes the same lock as updateMessages and snapshot, so another rebuild
                    // cannot interleave with this one.
                    synchronized(this@RecentMessageManager) {
                        allMessages.clear()
                        if (primaryMessages != null) {
                            allMessages.addAll(primaryMessages!!)
                        }
                        if (secondaryMessages != null) {
                            allMessages.addAll(secondaryMessages!!)
                        }
                    }
                    result = snapshot()
                } else {
                    throw Exception(syncResult.message)
                }
                result
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Loads the IM list on an io thread and writes it to the store. It then passes the list
     * through updateMessages so that trimOnSync applies before the snapshot is taken.
     */
    fun observeLocalMessages(): Observable<ArrayList<BaseMessageBean>?> {
        return Observable.just(1)
            .map { dummy ->
                val result: ArrayList<BaseMessageBean>?
                val syncResult = SyncResult<ArrayList<BaseMessageBean>>()
                val latch = CountDownLatch(1)
                loadLocalMessages(object : ResponseCallback<ArrayList<BaseMessageBean>> {
                    override fun onResponse(response: ArrayList<BaseMessageBean>?) {
                        syncResult.onSuccess(response)
                        latch.countDown()
                    }

                    override fun onFailure(errorCode: Int, errorMessage: String?, errorDetail: JsonObject?) {
                        syncResult.onError(errorCode, errorMessage, errorDetail)
                        latch.countDown()
                    }
                })
                latch.await()
                if (syncResult.isSuccess()) {
                    // forceReload is consumed by the first successful load that sees it. A failed
                    // load throws before reaching here and leaves the flag set.
                    if (forceReload) {
                        forceReload = false
                        MessageStore.replaceMessages(syncResult.data)
                    } else {
                        MessageStore.saveMessages(syncResult.data)
                    }
                    // A null result skips updateMessages, leaving the IM list and allMessages as
                    // they were.
                    if (syncResult.data != null) {
                        updateMessages(syncResult.data!!)
                    }
                    result = snapshot()
                } else {
                    throw Exception(syncResult.message)
                }
                result
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Sends a login request to the IM plugin. With no IM plugin name, it sends nothing and answers
     * the callback with a successful null.
     */
    fun loginToIm(forceLogin: Boolean, callback: ResponseCallback<JsonObject>?) {
        val pluginName = UserSession.getInstance().imPluginName
        if (!TextUtils.isEmpty(pluginName)) {
            val params = HashMap<String, String>(2)
            params["method"] = "login"
            // Credentials are attached only when login is forced or nothing is stored under "IM_"
            // plus the login id. Otherwise the request carries only the method.
            if (forceLogin || TextUtils.isEmpty(
                    PrefsStore.getString("IM_" + commonInfoProvider.userInfo.optString("loginid")))
            ) {
                params["loginid"] = commonInfoProvider.userInfo.optString("loginid")
                // The password is read from the preference stored under "password_" plus the same
                // login id.
                params["password"] = PrefsStore.getString("password_" + commonInfoProvider.userInfo.optString("loginid"))
            }
            PluginRouter.getInstance().invokeWithMap(AppContext.getApplication(), pluginName, "provider", "serverOperation", params, callback)
        } else {
            callback?.onResponse(null)
        }
    }

}
