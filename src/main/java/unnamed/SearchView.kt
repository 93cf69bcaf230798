package unnamed

import com.quaralia.app.bean.ModuleBean

/** The search activity's own names for the [ISearchView] calls. */
interface SearchView : ISearchView {
    fun showModules(modules: List<ModuleBean>)
    fun showSearchResults(dataList: List<@JvmSuppressWildcards Map<String, String>>)
    fun updateResultItem(position: Int)
    fun addSearchRecord(record: String)
    fun showResultTitle(message: String?)

    /** The page builds itself in onCreate; nothing is left to do when the presenter starts. */
    override fun initView(arg: Any?) {}
    override fun showDefaultData(modules: List<ModuleBean>) = showModules(modules)
    override fun showSearchResult(dataList: List<@JvmSuppressWildcards Map<String, String>>) = showSearchResults(dataList)
    override fun updateItem(position: Int) = updateResultItem(position)
    override fun addSearchHistory(keyword: String?) {
        if (!keyword.isNullOrEmpty()) addSearchRecord(keyword)
    }
}
