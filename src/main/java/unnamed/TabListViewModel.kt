package unnamed

import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import com.uber.autodispose.AutoDispose

class TabListViewModel : BaseViewModel() {

    private val commonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)

    val loadStatus: UnreadCounter<Boolean> = UnreadCounter()

    fun loadTabList() {
        getTabList()
            .compose(RxTransformer.switchSchedulers())
            .withLoading()
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onFailure(errorCode: Int, errorMsg: String, info: JsonObject) {
                    loadStatus.value = false
                }

                override fun onSuccess(data: JsonObject?) {
                    if (data != null && data.has("tablist")) {
                        val tabList = data["tablist"].toString()
                        StartupParamsStore.saveTabList(tabList)
                    }
                    loadStatus.value = true
                }
            })
    }
}
