package unnamed

import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.uber.autodispose.AutoDispose

class TabListViewModel : BaseViewModel() {

    private val commonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)

    val loadStatus = MutableLiveData<Boolean>()

    /** 1 while the tab list loads, 0 otherwise. */
    val loadingStatus: LiveData<Int> = Transformations.map(loadStatusLiveData) { if (it == LoadStatus.LOADING) 1 else 0 }

    fun loadTabList() {
        (AppApi.getUserPortals() ?: return run { loadStatus.value = false })
            .compose(SchedulerProvider.switchSchedulers())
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
