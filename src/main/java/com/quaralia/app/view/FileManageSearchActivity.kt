/*
 * Search variant of the file manager that puts a search header where the title was and filters the
 * list by the typed name.
 */
package com.quaralia.app.view

import android.view.View
import com.quaralia.pagerouter.annotation.Route
import unnamed.SearchHeader

/** Searches the downloaded files by name: the file manager with a search input as its title. */
@Route(path = "/activity/filemanagersearch")
class FileManageSearchActivity : FileManageActivity(), SearchHeader.Listener {

    override fun initNavButtons() {
        val header = SearchHeader(this, this)
        pageControl.headerHolder = header
        getNbViewHolder().nbTitle.visibility = View.GONE
        (getNbViewHolder().nbTitle.parent as android.view.ViewGroup).addView(header.rootView, -1, -1)
    }

    override fun onResume() {
        super.onResume()
        // super.onResume first reloads with no filter; this second reload reapplies the text still
        // in the search input.
        reload((pageControl.headerHolder as? SearchHeader)?.input?.text?.toString().orEmpty())
    }

    override fun onSearch(keyword: String) = reload(keyword)
    override fun onSearchClear() = reload()
    override fun onSearchCancel() = finish()
}
