/*
 * Loads authority settings for a database and exposes the matching entries to the page.
 * queryAuthorities returns early on an empty name or when there are no beans. Otherwise it reads
 * the database JSON in a coroutine and pairs each bean whose key is present with that key's string
 * value. It then logs the list and posts it to the live data that getAuthorities returns, while
 * load errors go to errorLiveData.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.core.bridge.domain.ECAuthorityStrategyBean
import com.quaralia.ec.serviceprovider.IECAuthorityServiceProvider
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class ECSettingAppletViewModel : BaseViewModel() {

    /** The last load error, for the page to show. */
    val errorLiveData = com.quaralia.base.mvvm.event.SingleLiveData<Exception>()

    private val authorityService: IECAuthorityServiceProvider? = getService(IECAuthorityServiceProvider::class.java)
    private val authoritiesLiveData = SingleLiveData<List<Pair<ECAuthorityStrategyBean, String>>>()

    fun getAuthorities(): SingleLiveData<List<Pair<ECAuthorityStrategyBean, String>>> {
        return authoritiesLiveData
    }

    fun queryAuthorities(dbName: String?) {
        if (dbName.isNullOrEmpty()) return

        val authorityBeans = authorityService?.provideAuthorityBeans() ?: return
        if (authorityBeans.isEmpty()) return

        val authorityList = ArrayList<Pair<ECAuthorityStrategyBean, String>>()
        viewModelScope.launch {
            flow {
                emit(DbRepository.create(dbName).queryJson())
            }.catch {
                // A failed read posts only the message, and the collect block never runs.
                errorLiveData.setValue(Exception(it.message))
            }.collect {
                for (bean in authorityBeans) {
                    // For example, apiName a and methodName b give the key ec_authority_a.b.
                    val fieldName = "ec_authority_${bean.apiName}.${bean.methodName}"
                    if (it.keySet()?.contains(fieldName) == true) {
                        authorityList.add(Pair(bean, it.get(fieldName).asString))
                    }
                }
                EmitterFactory.create("EC_Settings").log(authorityList.toJson())
                getAuthorities().setValue(authorityList)
            }
        }
    }
}
