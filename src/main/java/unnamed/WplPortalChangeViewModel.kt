/*
 * Supplies the portal list to portalsLiveData as a flat list of triples, from a network request or
 * a cached copy. loadPortals fetches through AppApi.setTabDefault and stores the raw portal JSON
 * array in PrefsStore under a key built from scopeId and loginId, and initCache reads that same
 * key back. Both paths go through parsePortals. Set scopeId before either call, since it is part
 * of the key.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.workplatform.features.main.portal.bean.WplPortalBean
import com.quaralia.workplatform.features.main.portal.bean.WplPortalChildrenBean
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class WplPortalChangeViewModel : ViewModel() {
    var scopeId = ""
    val portalsLiveData = SingleLiveData<List<Triple<WplPortalBean?, WplPortalChildrenBean?, Boolean>>>()
    /**
     * Set true once a portal array arrives from the network or a non-blank cache is read; nothing
     * here sets it back to false.
     */
    var cacheLoaded = false

    val loginId by lazy {
        ServiceLocator.get(ICommonInfoProvider::class.java).getUserInfo().optString("loginid")
    }
    val gson = Gson()
    fun loadPortals() {
        AppApi.setTabDefault(scopeId, "")
            ?.compose(SchedulerProvider.io())
            ?.observeOn(Schedulers.io())
            ?.compose(object : JsonMapFunction<JsonObject,
                    List<Triple<WplPortalBean?, WplPortalChildrenBean?, Boolean>>>() {

                override fun apply(custom: JsonObject): List<Triple<WplPortalBean?, WplPortalChildrenBean?, Boolean>> {
                    // A missing or non-array portal field gives an empty list and leaves the cache
                    // as it was.
                    return if (custom["portal"] == null || !custom["portal"].isJsonArray) {
                        arrayListOf()
                    } else {
                        cacheLoaded = true
                        PrefsStore.putString("portal_all_" + scopeId + loginId,
                            custom["portal"].toString())
                        parsePortals(custom["portal"].asJsonArray.toString())
                    }
                }
            })?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : BooleanCallback<List<Triple<WplPortalBean?, WplPortalChildrenBean?, Boolean>>>() {
                override fun onSuccess(data: List<Triple<WplPortalBean?, WplPortalChildrenBean?, Boolean>>) {
                    portalsLiveData.setValue(data)
                }

                // Errors are ignored, so portalsLiveData keeps its last value.
                override fun onError(code: Int, errMsg: String, obj: JsonObject) {}
            })
    }

    fun initCache() {
        viewModelScope.launch {
            flow {
                val portalInfo = PrefsStore.getString("portal_all_" + scopeId + loginId)
                // A blank cache still posts an empty list.
                if (!portalInfo.isBlank()) {
                    cacheLoaded = true
                    emit(parsePortals(portalInfo))
                } else {
                    emit(arrayListOf())
                }
            }.collect {
                portalsLiveData.value = it
            }
        }

    }


    fun parsePortals(strPortalList: String): List<Triple<WplPortalBean?, WplPortalChildrenBean?, Boolean>> {
        val listPortal = gson.fromJson<List<WplPortalBean>>(strPortalList,
            PortalListType().type)
        val list: MutableList<Triple<WplPortalBean?, WplPortalChildrenBean?, Boolean>> = arrayListOf()

        // The flag is false only when there is exactly one portal; with two or more, every row
        // carries true.
        val isSecondLevel = listPortal.size != 1
        listPortal.forEach { portalItem ->
            list.add(Triple(portalItem, null, isSecondLevel))
            // Each portal row is followed by its children rows: portal A with children a1 and a2,
            // then portal B, gives (A,null), (null,a1), (null,a2), (B,null).
            portalItem.children.forEach {
                list.add(Triple(null, it, isSecondLevel))
            }

        }
        return list
    }
}
