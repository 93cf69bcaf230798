/*
 * Implements every ISearchModel method as a default that forwards to one of the five abstract
 * methods below, so an implementation writes only those.
 */
package unnamed

import android.content.Context
import com.quaralia.app.bean.ModuleBean

/** The search model's own names for the [ISearchModel] operations. */
interface SearchDataSource : ISearchModel {
    fun getResults(): MutableList<Map<String, String>>
    fun getModules(): List<ModuleBean>
    fun getTag(): Int
    fun search(key: String, add: Boolean, responseCallback: ResponseCallback<Void>)
    fun searchAll(context: Context, key: String, responseCallback: ResponseCallback<Int>, requestCode: Int)

    /**
     * The tag doubles as the search type.
     */
    override fun getSearchType(): Int = getTag()
    override fun getDefaultData(): List<ModuleBean> = getModules()
    override fun getDataList(): MutableList<Map<String, String>> = getResults()
    /**
     * The Context-taking overload forwards to searchAll with the same arguments.
     */
    override fun search(context: Context, keyword: String, callback: ResponseCallback<Int>, requestCode: Int) =
        searchAll(context, keyword, callback, requestCode)
    /**
     * The flag is inverted on the way through: added = true reaches search with add = false, and
     * added = false with add = true.
     */
    override fun updateApplicationAdded(applicationGuid: String, added: Boolean, callback: ResponseCallback<Void>) =
        search(applicationGuid, !added, callback)
}
