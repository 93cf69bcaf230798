/*
 * Loads one portal's detail (quick-start apps, cards and the portal child being shown) and
 * publishes it through three single-event LiveData streams, falling back to locally stored copies
 * when needed. Every public load or refresh entry point passes a mode flag into getPortalInfo. At
 * version 831.0 or above, getPortalInfo makes one repository request; below that it chains the
 * portal config, an optional portal-tree request and the detail request. Both paths parse on an io
 * thread in parsePortalDetail, which updates the shared currentPortalChild and writes or removes
 * preference entries, and they route failures to handlePortalResult. After a detail is shown,
 * loadCardDetails and then applyCornerTips fill in the apps and tip counts of application cards
 * for cardsLiveData.
 */
package unnamed

import android.text.TextUtils
import android.util.SparseIntArray
import androidx.lifecycle.viewModelScope
import com.quaralia.app.R
import com.quaralia.app.bean.ApplicationBean
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.workplatform.data.restapi.domain.WplTipsBean
import com.quaralia.workplatform.features.main.portal.bean.WplCardBean
import com.quaralia.workplatform.features.main.portal.bean.WplPortalBean
import com.quaralia.workplatform.features.main.portal.bean.WplPortalChildrenBean
import com.quaralia.workplatform.features.main.portal.bean.WplPortalDetailBean
import com.quaralia.workplatform.features.main.portal.bean.WplQuickBean
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import io.reactivex.schedulers.Schedulers

/**
 * Open so that subclasses can override computeIndexDiff and applyCornerTips.
 */
open class WplMainPortalViewModel : BaseViewModel() {
    private val mCommonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)
    /**
     * Read once at construction and built into every preference key below, so all cached data is
     * kept per user.
     */
    val loginId: String = mCommonInfoProvider.userInfo.optString("loginid")
    val gson: Gson = Gson()
    /**
     * The portal child being shown, or null when none is chosen or it was deleted.
     * parsePortalDetail writes it on an io thread, and the other methods read and write it on the
     * main thread.
     */
    var currentPortalChild: WplPortalChildrenBean? = null
    /**
     * Holds the target of switchPortal until a successful parse in switch mode copies it into
     * currentPortalChild.
     */
    private var pendingPortal: WplPortalChildrenBean? = null

    /**
     * Must be set before initCache or any fetch, because it is part of the cached-portal key and
     * is passed to every portal request.
     */
    var moduleGuid = ""

    /**
     * Besides notifying observers, its current value is read back by parsePortalDetail in refresh
     * mode and by loadCardDetails.
     */
    val portalDetailLiveData = SingleLiveData<WplPortalDetailBean>()

    /**
     * The flag is true for cache or change modes: an empty text means no portal was resolved, and
     * otherwise the text is a failure message. The flag is false for failures in every other mode.
     */
    val resultLiveData = SingleLiveData<Pair<Boolean, String>>()

    val cardsLiveData = SingleLiveData<List<WplCardBean>>()

    /**
     * Publishes cached data only, without any network call: the stored portal child plus its quick
     * list, with isCache and quickChange set to true.
     */
    fun initCache() {
        viewModelScope.launch {
            flow {
                val cachedPortal =
                    PrefsStore.getString("current_portal_info_" + moduleGuid + loginId)
                currentPortalChild = if (!cachedPortal.isBlank()) {
                    gson.fromJson<WplPortalChildrenBean>(
                        cachedPortal,
                        object : TypeToken<WplPortalChildrenBean>() {}.type
                    )
                } else {
                    null
                }

                // At 831.0 or above the quick-list key includes the portal guid, so an empty list
                // results when no portal is cached. Example: loginId "u1" and portalguid "p9" give
                // the key "quickstart_u1p9". Below that version there is one list per user.
                val quickStartJson = if (EmpVersion.getVersion() >= 831.0) {
                    currentPortalChild?.let {
                        PrefsStore.getString("quickstart_" + loginId + it.portalguid) ?: ""
                    } ?: ""
                } else {
                    PrefsStore.getString("quickstart_" + loginId)
                }

                // Blank JSON yields an empty list instead of being handed to Gson.
                val quickList = if (quickStartJson.isBlank().not()) {
                    gson.fromJson<List<WplQuickBean>>(
                        quickStartJson,
                        object : TypeToken<List<WplQuickBean>>() {}.type
                    )
                } else {
                    arrayListOf()
                }

                emit(
                    WplPortalDetailBean(
                        quicklist = quickList,
                        currentPortal = currentPortalChild,
                        quickChange = true,
                        isCache = true
                    )
                )
            }.collect {
                // The flow has no flowOn, so the preference reads and this assignment both run on
                // viewModelScope's main-thread dispatcher.
                portalDetailLiveData.value = it
            }
        }
    }

    // 刷地网络数据
    fun refreshPortal() {
        // Refresh mode makes parsePortalDetail store an index diff between the cards now shown and
        // the new cards.
        getPortalInfo(
            portalGuid = currentPortalChild?.portalguid ?: "",
            catelogGuid = currentPortalChild?.catalogguid ?: "",
            isRefresh = true
        )
    }

    // 刷地网络数据-带排序
    fun reloadPortalOrdered() {
        // Same as refreshPortal, but also sets isOrder on the returned detail.
        getPortalInfo(
            portalGuid = currentPortalChild?.portalguid ?: "",
            catelogGuid = currentPortalChild?.catalogguid ?: "",
            isRefresh = true,
            isOrder = true
        )
    }

    // 刷地网络数据-快捷应用编辑
    fun reloadPortal() {
        // Empty guids: the pre-831.0 path replaces them with the current child's guid, while the
        // newer path sends them unchanged. In change mode, a result without a portal becomes the
        // pair (true, "").
        getPortalInfo(portalGuid = "", catelogGuid = "", isChange = true)
    }

    // 加载默认数据
    fun loadDefaultPortal() {
        // Cache mode lets a failure fall back to the stored detail or the startup cache inside
        // handlePortalResult.
        getPortalInfo(
            portalGuid = currentPortalChild?.portalguid ?: "",
            catelogGuid = currentPortalChild?.catalogguid ?: "",
            isCache = true
        )
    }

    // 切换portal
    fun switchPortal(portal: WplPortalChildrenBean) {
        // Must be set before the request. Only a successful parse applies it, so after a failure
        // currentPortalChild is unchanged.
        pendingPortal = portal
        getPortalInfo(portalGuid = portal.portalguid, catelogGuid = portal.catalogguid, isSwitch = true)
    }

    // 保存快捷应用 return true -> 有变化
    fun saveQuickList(quickList: List<WplQuickBean>, portalGuid: String): Boolean {
        // At this version a blank guid would make the key collapse to the older per-user key, so
        // nothing is stored and false is returned.
        if (EmpVersion.getVersion() >= 831.0 && portalGuid.isBlank()) {
            return false
        }
        var quickChange = false
        val key: String
        val oldList: String?
        if (EmpVersion.getVersion() >= 831.0) {
            key = "quickstart_" + loginId + portalGuid
            oldList = PrefsStore.getString(key)
        } else {
            key = "quickstart_" + loginId
            oldList = PrefsStore.getString(key)
        }
        val newList = gson.toJson(quickList)

        // The comparison is on serialized text, so reordered items count as a change. An absent
        // old value that reads as null also counts, and the new list is stored.
        if (oldList != newList) {
            quickChange = true
            PrefsStore.putString(key, newList)
        }
        return quickChange
    }

    /**
     * The flags select a mode: each caller here sets one, except reloadPortalOrdered, which sets
     * isRefresh and isOrder. They pass unchanged into parsePortalDetail and handlePortalResult.
     */
    fun getPortalInfo(
        portalGuid: String,
        catelogGuid: String,
        isCache: Boolean = false,
        isRefresh: Boolean = false,
        isChange: Boolean = false,
        isSwitch: Boolean = false,
        isOrder: Boolean = false
    ) {
        if (EmpVersion.getVersion() >= 831.0) {
            // Parsing runs on io and delivery on main, and the subscription is tied to this view
            // model through AutoDispose. If the repository returns null, the safe-call chain does
            // nothing and no LiveData is updated.
            QuickStartRepository.getPortalData(portalGuid, catelogGuid, moduleGuid)
                ?.compose(SchedulerProvider.ioTransformer())
                ?.observeOn(Schedulers.io())
                ?.compose(object : JsonMapFunction<JsonObject, WplPortalDetailBean>() {
                    override fun apply(custom: JsonObject): WplPortalDetailBean {
                        return parsePortalDetail(custom, isCache, isRefresh, isChange, isSwitch, isOrder)
                    }
                })
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.`as`(AutoDispose.autoDisposable(this))
                ?.subscribe(object : BooleanCallback<WplPortalDetailBean>() {
                    override fun onError(i: Int, s: String?, jsonObject: JsonObject?) {
                        handlePortalResult(i, s, isCache, isRefresh, isChange, isSwitch, isOrder)
                    }

                    override fun onSuccess(obj: WplPortalDetailBean) {
                        // In cache or change mode, a parse that resolved no portal is reported as
                        // (true, "") instead of as a detail.
                        if ((isCache || isChange) && obj.currentPortal == null) {
                            resultLiveData.value = Pair(true, "")
                        } else {
                            portalDetailLiveData.value = obj
                        }
                    }

                })
        } else {
            // The older path falls back to the current child's guid when none is passed.
            val guid = if (portalGuid.isBlank()) currentPortalChild?.portalguid ?: "" else portalGuid
            fetchPortalByGuid(guid, isCache, isRefresh, isChange, isSwitch, isOrder)
        }
    }

    /**
     * First requests the portal config for its quicklist element. Only when there is neither a
     * guid nor a current child does it fetch the portal tree and use the first child of the first
     * portal.
     */
    fun fetchPortalByGuid(portalGuid: String, isCache: Boolean, isRefresh: Boolean, isChange: Boolean, isSwitch: Boolean, isOrder: Boolean) {
        fetchPortalConfig { quickList ->
            if (portalGuid.isBlank() && currentPortalChild == null) {
                fetchPortalJson { portal ->
                    if (portal?.get("portal")?.isJsonArray == true) {
                        val listType = object : TypeToken<List<WplPortalBean?>?>() {}.type
                        val portals = gson.fromJson<List<WplPortalBean>>(portal.get("portal").asJsonArray, listType)
                        // A missing or empty tree, or a first portal with no children, falls
                        // through to handlePortalResult with code 0 and a null message. Example:
                        // {"portal":[{"children":[]}]}.
                        if (portals != null && !portals.isEmpty() && portals[0].children != null && portals[0].children.isNotEmpty()) {
                            currentPortalChild = portals[0].children[0]
                            // The tree is passed along so that parsePortalDetail picks the same
                            // first child from the response. quickList is null if the config
                            // request failed.
                            fetchPortalDetail(currentPortalChild?.portalguid ?: "", quickList?.get("quicklist"), portal.get("portal"), isCache, isRefresh, isChange, isSwitch, isOrder)
                            return@fetchPortalJson
                        }
                    }
                    handlePortalResult(0, null, isCache, isRefresh, isChange, isSwitch, isOrder)
                }
            } else {
                fetchPortalDetail(if (portalGuid.isBlank()) (currentPortalChild?.portalguid ?: "") else portalGuid, quickList?.get("quicklist"), null, isCache, isRefresh, isChange, isSwitch, isOrder)
            }
        }
    }

    // 获取门户配置，失败时回调 null
    fun fetchPortalConfig(callback: (JsonObject?) -> Unit) {
        // Errors are turned into callback(null), so the detail request still runs, only without a
        // quicklist.
        AppApi.getPortalList()
            ?.compose(SchedulerProvider.ioTransformer())
            ?.`as`(AutoDispose.autoDisposable(this))
            ?.subscribe(object : ApiObserver<JsonObject>() {
                override fun onError(code: Int, errorMsg: String, info: JsonObject) {
                    callback.invoke(null)
                }

                override fun onSuccess(obj: JsonObject?) {
                    callback.invoke(obj)
                }
            })
    }

    fun fetchPortalDetail(
        portalGuid: String,
        quickListJson: JsonElement?,
        portalJson: JsonElement?,
        isCache: Boolean,
        isRefresh: Boolean,
        isChange: Boolean,
        isSwitch: Boolean,
        isOrder: Boolean
    ) {
        // Before parsing, the quicklist and portal elements are merged into the response.
        // JsonObject.add replaces any member of the same name.
        AppApi.getPortalTabWithRetry(portalGuid, moduleGuid)
            ?.compose(SchedulerProvider.ioTransformer())
            ?.observeOn(Schedulers.io())
            ?.compose(object : JsonMapFunction<JsonObject, WplPortalDetailBean>() {
                override fun apply(custom: JsonObject): WplPortalDetailBean {
                    quickListJson?.let { custom.add("quicklist", it) }
                    portalJson?.let { custom.add("portal", it) }

                    return parsePortalDetail(custom, isCache, isRefresh, isChange, isSwitch, isOrder)
                }
            })
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.withLoading(true)
            ?.`as`(AutoDispose.autoDisposable(this))
            ?.subscribe(object : BooleanCallback<WplPortalDetailBean>() {
                override fun onError(i: Int, s: String?, jsonObject: JsonObject?) {
                    handlePortalResult(i, s, isCache, isRefresh, isChange, isSwitch, isOrder)
                }

                override fun onSuccess(obj: WplPortalDetailBean) {
                    if ((isCache || isChange) && obj.currentPortal == null) {
                        resultLiveData.value = Pair(true, "")
                    } else {
                        portalDetailLiveData.value = obj
                    }
                }

            })
    }

    /**
     * Cache mode falls back to local data. Change mode reports a fixed failure text with true.
     * Every other mode reports the server message, or a default text, with false.
     */
    fun handlePortalResult(i: Int, s: String?, isCache: Boolean, isRefresh: Boolean, isChange: Boolean, isSwitch: Boolean, isOrder: Boolean) {
        if (isCache) {
            // 工作台：若已获取缓存信息，则读取本地保存的门户展示数据，若无，则使用预加载的门户数据
            if (currentPortalChild != null) {
                // Reads the raw response that parsePortalDetail stored under the same formatted
                // key for this user and portal.
                val newPortalInfo =
                    PrefsStore.getString(
                        String.format(
                            "showing_protalguid_%s_%s？",
                            loginId,
                            currentPortalChild?.portalguid
                        )
                    )
                val bean =
                    gson.fromJson<WplPortalDetailBean>(newPortalInfo, object : TypeToken<WplPortalDetailBean?>() {}.type)
                // The in-memory child replaces the stored portal, and quickChange is false, so the
                // quick list is treated as unchanged.
                bean.currentPortal = currentPortalChild
                bean.quickChange = false
                portalDetailLiveData.value = (bean)
            } else {
                // With no current child, uses the startup cache: the first child of the first
                // portal becomes current, and cards come from the startup cache or default to an
                // empty list.
                val portals = AppStartupCache.getPortalList()
                if (portals != null) {
                    val listType = object : TypeToken<List<WplPortalBean?>?>() {}.type
                    val portals =
                        gson.fromJson<List<WplPortalBean>>(portals.toString(), listType)
                    if (portals.isNullOrEmpty()) {
                        resultLiveData.value = (Pair(true, s ?: ""))
                        return
                    }
                    // If the first portal has no children, currentPortalChild stays null and the
                    // published detail carries no portal.
                    if (!portals[0].children.isEmpty()) {
                        currentPortalChild = portals[0].children[0]
                    }
                    val cardList = AppStartupCache.getCardList()
                    val cards: MutableList<WplCardBean> = cardList?.let {
                        gson.fromJson<MutableList<WplCardBean>>(
                            it.toString(),
                            object : TypeToken<MutableList<WplCardBean?>?>() {}.type
                        )
                    } ?: arrayListOf()
                    portalDetailLiveData.value = (
                            WplPortalDetailBean(
                                cardlist = cards,
                                currentPortal = currentPortalChild
                            )
                            )
                } else {
                    resultLiveData.value = (Pair(true, s ?: ""))
                }
            }
        } else if (isChange) {
            // 修改快捷应用
            val failTips = application.getString(R.string.module_portal_change_fail)
            resultLiveData.value = (Pair(true, failTips))
        } else {
            val failTips = s ?: application.getString(R.string.module_portal_get_fail)
            resultLiveData.value = (Pair(false, failTips))
        }
    }

    /**
     * 返回更新后的数据和更新状态
     * isCache: 默认模式或查询工作台时有缓存的状态
     * isRefresh: 刷新模式
     * isChange: 编辑快速应用模式
     * isSwitch: 切换门户
     * isOrder: 编辑卡片
     */
    fun parsePortalDetail(
        custom: JsonObject,
        isCache: Boolean,
        isRefresh: Boolean,
        isChange: Boolean,
        isSwitch: Boolean,
        isOrder: Boolean
    ): WplPortalDetailBean {
        // Runs on an io thread inside the map function. It mutates currentPortalChild and
        // preferences and reads portalDetailLiveData.value away from the main thread.
        val portalDetail: WplPortalDetailBean = gson.fromJson<WplPortalDetailBean>(
            custom.toString(),
            object : TypeToken<WplPortalDetailBean?>() {}.type
        )
        val newQuickList = portalDetail.quicklist
        // Before 831.0 the quick list is saved per user before the delete check, so it is stored
        // even when the portal was deleted.
        if (EmpVersion.getVersion() < 831.0) {
            portalDetail.quickChange = saveQuickList(newQuickList, "")
        }
        if (!portalDetail.isDelete && !portalDetail.isCatalogDelete) {
            // 门户或目录未删除，更新本地数据

            // 换
            if (isSwitch) {
                // May be replaced at once if the response carries a portal tree.
                currentPortalChild = pendingPortal
            }
            // A portal tree in the response takes priority: its first child becomes current.
            // Otherwise the existing child receives the background image, small-screen flag and
            // page URL from the detail.
            if (!portalDetail.portal.isEmpty() && portalDetail.portal[0].children != null && !portalDetail.portal[0].children.isEmpty()) {
                currentPortalChild = portalDetail.portal[0].children[0]
            } else {
                currentPortalChild?.apply {
                    backgroundimgurl = portalDetail.backgroundimgurl
                    issmallscreenpage = portalDetail.issmallscreenpage
                    pageurl = portalDetail.pageurl
                }
            }

            // The catalog fields are copied whichever branch chose the child.
            currentPortalChild?.catalogguid = portalDetail.catalogguid
            currentPortalChild?.catalogname = portalDetail.catalogname

            if (isRefresh) {
                // The diff is stored on the detail still shown, not on the new one. Example: old
                // cards [A,B,C] and new cards [C,A] give {0:2, 1:0}.
                portalDetailLiveData.value?.apply {
                    indexDiff = computeIndexDiff(cardlist, portalDetail.cardlist)
                }
                portalDetail.isOrder = isOrder
            }

            currentPortalChild?.let {
                portalDetail.currentPortal = it
                // Saves the child for initCache and saves the raw response under the key that
                // handlePortalResult reads in cache mode. At 831.0 or above, the quick list is
                // also saved per portal.
                PrefsStore.putString("current_portal_info_" + moduleGuid + loginId, gson.toJson(currentPortalChild))
                val key = String.format("showing_protalguid_%s_%s？", loginId, it.portalguid)
                PrefsStore.putString(key, custom.toString())
                if (EmpVersion.getVersion() >= 831.0) {
                    portalDetail.quickChange = saveQuickList(newQuickList, it.portalguid)
                }
            }
        } else {
            // 门户或目录被删除，清除本地缓存
            portalDetail.currentPortal = currentPortalChild
            // The returned detail still carries the deleted child. Its cached entries are removed,
            // and the current child is cleared so the next load starts with no portal.
            PrefsStore.remove("current_portal_info_" + moduleGuid + loginId)
            currentPortalChild?.let {
                val key = String.format("showing_protalguid_%s_%s？", loginId, it.portalguid)
                PrefsStore.remove(key)
                if (EmpVersion.getVersion() >= 831.0) {
                    PrefsStore.remove("quickstart_" + loginId + it.portalguid)
                }
            }
            currentPortalChild = null
        }
        return portalDetail
    } // parsePortalDetail

    /**
     * Requests setTabDefault with the module guid and "1", and the caller uses its response as the
     * portal tree. Errors give null.
     */
    fun fetchPortalJson(callback: (JsonObject?) -> Unit) {
        AppApi.setTabDefault(moduleGuid, "1")
            ?.compose(SchedulerProvider.ioTransformer())
            ?.`as`(AutoDispose.autoDisposable(this))
            ?.subscribe(object : ApiObserver<JsonObject?>() {
                override fun onError(code: Int, errorMsg: String?, info: JsonObject?) {
                    callback.invoke(null)
                }

                override fun onSuccess(obj: JsonObject?) {
                    callback.invoke(obj)
                }
            })
    }

    // 加载卡片详情
    fun loadCardDetails() {
        // Only application cards of the detail on screen are used. Nothing happens when there are
        // none or no detail has been shown yet.
        val cardBeans = portalDetailLiveData.value?.cardlist?.filter { it.isApplicationCard }
        if (cardBeans.isNullOrEmpty().not()){
            Observable.fromIterable(cardBeans)
                .flatMap { cardDetailBean ->
                    val isAppCenterCard = cardDetailBean.cardguid.contains(application.getString(R.string.app_center))
                    val rowGuid = if (isAppCenterCard) "" else cardDetailBean.rowguid
                    val portalGuid = currentPortalChild?.portalguid ?: ""
                    AppApi.getPortalCardDetail(portalGuid, rowGuid)
                        ?.compose(object : JsonMapFunction<JsonObject, List<ApplicationBean>>() {
                            override fun apply(custom: JsonObject): List<ApplicationBean> {
                                // A missing or non-array "list" yields an empty list instead of
                                // failing the whole stream.
                                return try {
                                    val arr = custom["list"].asJsonArray
                                    gson.fromJson(arr, object : TypeToken<List<ApplicationBean?>?>() {}.type)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    ArrayList()
                                }
                            }
                        })
                        ?.subscribeOn(Schedulers.io())
                        ?.map {
                            // Mutates the card in place. Because flatMap merges as requests
                            // complete, the collected list follows completion order rather than
                            // card order.
                            cardDetailBean.applicationlist = it.custom
                            cardDetailBean
                        }
                }
                .compose(SchedulerProvider.ioTransformer())
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe(
                    Consumer { beans -> applyCornerTips(beans) },
                    Consumer { throwable -> throwable.printStackTrace() }
                )
        }
    }

    /**
     * indexOf relies on WplCardBean equality and gives -1 for a new card not found among the old
     * cards. Keys are appended in ascending order.
     */
    open fun computeIndexDiff(
        oldData: List<WplCardBean>,
        newData: List<WplCardBean>
    ): SparseIntArray {
        val diffArray = SparseIntArray(newData.size)
        for (i in newData.indices) {
            diffArray.append(i, oldData.indexOf(newData[i]))
        }
        return diffArray
    }

    /**
     * Fetches tip counts and copies them onto apps whose "tips" param matches a cornerlist guid.
     * If the request fails, the cards are published without tips.
     */
    open fun applyCornerTips(beans: List<WplCardBean>) {
        /* 请求网络：新的待办提醒 */
        val observable = UserParamsProvider.fetchTipsParams()
        var networkBinded = observable?.compose(object : JsonMapFunction<JsonObject, List<WplCardBean>>() {
            override fun apply(custom: JsonObject): List<WplCardBean> {
                val tips = gson.fromJson<MutableList<WplTipsBean>>(
                    custom.getAsJsonArray("cornerlist"),
                    object : TypeToken<MutableList<WplTipsBean?>?>() {}.type
                )
                val map = HashMap<String, Int>()
                // Blank guids are skipped, and a later duplicate guid overwrites an earlier one.
                for ((guid, tips1) in tips) {
                    if (TextUtils.isEmpty(guid).not()) {
                        map[guid!!] = tips1
                    }
                }
                for (card in beans) {
                    card.applicationlist?.let {
                        for (app in it) {
                            val params = app?.params
                            // Apps without a "tips" param, or whose key has no match, keep their
                            // existing tips value.
                            if (app != null && params != null && params.containsKey("tips")) {
                                val paramKey = params["tips"]
                                if (!paramKey.isNullOrBlank() && map.containsKey(paramKey)) {
                                    app.tips = map[paramKey] ?: 0
                                }
                            }
                        }
                    }
                }
                // Returns the same list instance the caller passed in, now mutated.
                return beans
            }
        })
        networkBinded?.observeOn(AndroidSchedulers.mainThread())
            ?.`as`(AutoDispose.autoDisposable(this))
            ?.subscribe(object : BooleanCallback<List<WplCardBean>>() {
                override fun onError(i: Int, msg: String, jsonObject: JsonObject) {
                    cardsLiveData.value = beans
                }

                override fun onSuccess(obj: List<WplCardBean>) {
                    cardsLiveData.value = obj
                }

            })?.let {
                // A subscription was made, so its callbacks will publish the cards.
                return
            }
        // Reached only when fetchTipsParams returned null, so the cards are still published,
        // without tips.
        cardsLiveData.value = beans
    }

}
