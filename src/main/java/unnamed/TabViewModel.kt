/*
 * Drives one applet load per selectTab call. It marks the page loading, builds an AppletLauncher
 * with the app id and the current mapper, and wires its callbacks to the live data. On completion
 * it marks the page as content and posts the entry page. setTemplateParams must be called before
 * selectTab to affect that load. getConfig returns null until a config has loaded, then keeps the
 * last one.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.core.launcher.domain.ECConfigBean
import com.quaralia.ec.network.domain.ECAppletDetailEntity

/**
 * The applets of the tab host ([TabHostFragment]): [selectTab] loads (downloads or updates) the
 * tab's applet like a single applet page and posts its entry page to [tabConfigLiveData]; its
 * config, with the tab's script, is then [getConfig].
 */
class TabViewModel : BaseViewModel() {

    /** The entry page (file url) of the applet of the chosen tab. */
    val tabConfigLiveData = SingleLiveData<String>()
    /** Loading progress, 0..100 (99 for the download, the last 1 for unpacking). */
    val progressLiveData = SingleLiveData<Float>()
    val errorLiveData = SingleLiveData<Exception>()
    /** The applet's detail, shown (icon) while it loads. */
    val iconLiveData = SingleLiveData<ECAppletDetailEntity>()

    private var config: ECConfigBean? = null
    private var templateParams: ((String) -> String)? = null

    fun getConfig(): ECConfigBean? = config

    /** How the applet's platform params are mapped before they are stored. */
    fun setTemplateParams(mapper: ((String) -> String)?) {
        templateParams = mapper
    }

    fun selectTab(appId: String) {
        pageState.value = PageState.LOADING
        // The launcher runs in viewModelScope, so it ends when the view model is cleared.
        AppletLauncher(viewModelScope, appId, null, templateParams).apply {
            // Download percent is scaled into 0..99: 50 gives 49.5.
            onSuccess = { progressLiveData.postValue(it.percent / 100 * 99) }
            // Update percent fills the last point: 50 gives 99.5.
            onUpdate = { progressLiveData.postValue(99 + it.percent / 100) }
            onError = {
                errorLiveData.postValue(Exception(it.message))
                pageState.postValue(PageState.UNKNOWN_ERROR)
            }
            onDetailLoaded = { iconLiveData.postValue(it) }
            onConfigLoaded = { config = it }
        }.launch {
            pageState.value = PageState.CONTENT
            tabConfigLiveData.value = it
        }
    }
}
