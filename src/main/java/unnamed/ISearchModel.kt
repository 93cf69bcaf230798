/*
 * Supplies the search page's data: the search type, the default modules, the result list and the
 * hint resource. It also runs the search and the add or remove of applications, both of which
 * report through ResponseCallback.
 */
package unnamed

import android.content.Context
import com.quaralia.app.bean.ModuleBean

/** The search page's data as SearchPresenter uses it. */
interface ISearchModel {
    /** -1 for the search over all categories, else the one category searched. */
    fun getSearchType(): Int
    fun getDefaultData(): List<ModuleBean>
    /**
     * Returns a MutableList, so the caller may change the list it receives.
     */
    fun getDataList(): MutableList<Map<String, String>>
    fun getSearchHintResId(): Int
    /** Runs the search; [callback] gets [requestCode] back unless a newer search replaced it. */
    fun search(context: Context, keyword: String, callback: ResponseCallback<Int>, requestCode: Int)
    /** Adds the application to the user's list, or removes it when [added] is true. */
    fun updateApplicationAdded(applicationGuid: String, added: Boolean, callback: ResponseCallback<Void>)
}
