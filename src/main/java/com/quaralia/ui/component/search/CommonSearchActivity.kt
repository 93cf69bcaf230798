/*
 * Puts the search header in place of the page title and routes its events. A search stores the
 * keyword and adds it to the history view, clearing the input empties the keyword, and cancelling
 * closes the page. initView runs last in onCreate, after the header is in place.
 */
package com.quaralia.ui.component.search

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.ui.baseactivity.FrmBaseActivity
import unnamed.SearchHeader

/**
 * Base of the search pages: the top bar holds a [SearchHeader]; [onNbSearch] runs when a keyword
 * is searched (and records it in the history), [onNbSearchClear] when the input is emptied.
 * Subclasses build their content in [initView] and set [recordView], [resultList] and [footer].
 */
abstract class CommonSearchActivity : FrmBaseActivity(), SearchHeader.Listener, SearchRecordView.SearchRecordListener {

    @JvmField var recordView: SearchRecordView? = null
    @JvmField var resultList: RecyclerView? = null
    @JvmField var footer: View? = null
    /**
     * The last keyword searched; it is empty after the input is cleared.
     */
    @JvmField var keyword: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val header = SearchHeader(this, this)
        pageControl.headerHolder = header
        // The header takes the title's place in the same parent and fills it, while the title
        // itself is hidden.
        val titleBox = getNbViewHolder().nbTitle.parent as ViewGroup
        getNbViewHolder().nbTitle.visibility = View.GONE
        titleBox.addView(header.rootView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        initView()
    }

    abstract fun initView()

    /** Refreshes what the page shows before a search; subclasses draw the history here. */
    open fun initData() {}

    open fun onNbSearch(keyword: String) {
        this.keyword = keyword
        recordView?.addRecord(keyword)
    }

    open fun onNbSearchClear() {
        keyword = ""
    }

    override fun onSearch(keyword: String) = onNbSearch(keyword)
    override fun onSearchClear() = onNbSearchClear()
    override fun onSearchCancel() = finish()

    /** A tapped history record is put into the input and searched. */
    override fun onRecordClick(record: String) {
        (pageControl.headerHolder as? SearchHeader)?.input?.setText(record)
        // The record goes through the same path as a typed search, so it also moves to the front
        // of the history.
        onNbSearch(record)
    }
}
