/*
 * Fetches details about one applet by its application guid on the view model's scope and hands
 * either the response's custom payload or a wrapped error to single-fire LiveData that the page
 * observes.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.network.domain.ECAboutAppletEntity
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

internal open class AboutAppletViewModel : BaseViewModel() {

    /** The last load error, for the page to show. */
    val errorLiveData = com.quaralia.base.mvvm.event.SingleLiveData<Exception>()

    val appletLiveData: SingleLiveData<ECAboutAppletEntity?> = SingleLiveData()

    fun loadAppletDetails(appguid: String) {
        viewModelScope.launch {
            flow {
                val response = ApiClientProvider.getClient().getAboutApplet(
                    JsonObject().apply {
                        addProperty("applicationguid", appguid)
                    }
                )
                emit(response)
            }.catch {
                // Only the message survives, so the original exception type and stack trace are
                // lost, and appletLiveData is not posted when the request fails.
                errorLiveData.value = Exception(it.message)
            }.collect { response ->
                appletLiveData.value = response.custom
            }
        }
    }
}
