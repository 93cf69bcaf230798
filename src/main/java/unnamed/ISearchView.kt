/*
 * Receives the search page's updates: default modules, a result list, one changed row by position,
 * and a keyword for the history.
 */
package unnamed

import com.quaralia.app.bean.ModuleBean

/** The search page as SearchPresenter drives it. */
interface ISearchView {
    fun initView(arg: Any?)
    fun showDefaultData(modules: List<ModuleBean>)
    fun showSearchResult(dataList: List<@JvmSuppressWildcards Map<String, String>>)
    fun updateItem(position: Int)
    fun addSearchHistory(keyword: String?)
}
