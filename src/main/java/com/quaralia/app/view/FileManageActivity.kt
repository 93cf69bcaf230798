/*
 * Lists every file under the download directory, rebuilding the list from disk on each resume and
 * after each sort change or deletion. The list object is handed to the adapter once and changed in
 * place, so reload clears and refills it, then notifies the adapter. The sort index chosen in the
 * popup picks time, name or size order, and an empty result shows the status page over the list.
 * Subclasses can replace the navigation buttons and call reload with a name filter.
 */
package com.quaralia.app.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.adapter.FileManageAdapter
import com.quaralia.app.adapter.FileOrderAdapter
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.baseactivity.FrmBaseActivity
import unnamed.DialogUtil
import unnamed.FileUtil
import unnamed.PathUtil
import unnamed.StatusPageControl
import java.io.File

/**
 * The files the app downloaded: sorted by time, name or size (right button), searched by name
 * (search button); a tap opens a file with another app, a long press deletes it.
 */
@Route(path = "/activity/filemanage")
open class FileManageActivity : FrmBaseActivity() {

    /**
     * Same instance the adapter holds; assigning a new list would leave the adapter showing the
     * old one.
     */
    protected val files = ArrayList<File>()
    private lateinit var adapter: FileManageAdapter
    private lateinit var status: StatusPageControl
    /**
     * 1 sorts by name, 2 by size, and any other value by last modified time.
     */
    private var order = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.file_manage_title)
        val frame = FrameLayout(this)
        val list = RecyclerView(this).apply { layoutManager = LinearLayoutManager(this@FileManageActivity) }
        adapter = FileManageAdapter(this, files, ::open, ::askDelete)
        list.adapter = adapter
        frame.addView(list)
        val statusBox = FrameLayout(this)
        frame.addView(statusBox)
        setLayout(frame)
        // statusBox was added after the list, so it is drawn above it.
        status = StatusPageControl(pageControl, statusBox, list)
        initNavButtons()
    }

    /** Sort and search buttons; the search page replaces them. */
    protected open fun initNavButtons() {
        getNbViewHolder().navButtons[0].apply {
            setImageResource(R.mipmap.img_arrow_black_down)
            visibility = View.VISIBLE
            setOnClickListener { showOrderMenu(this) }
        }
        getNbViewHolder().navButtons[1].apply {
            setImageResource(R.mipmap.nav_btn_search)
            visibility = View.VISIBLE
            setOnClickListener { PageRouter.getsInstance().build("/activity/filemanagersearch").navigation(this@FileManageActivity) }
        }
    }

    override fun onResume() {
        super.onResume()
        reload()
    }

    /** The files shown: every file under the download directory matching [filter]. */
    protected fun reload(filter: String = "") {
        files.clear()
        // Subdirectories are walked too. An empty filter matches every file because every name
        // contains "", and the match ignores case, so "REP" finds "report.pdf".
        File(PathUtil.getDownloadDir()).walkTopDown().filter { it.isFile && it.name.contains(filter, ignoreCase = true) }.forEach { files.add(it) }
        when (order) {
            1 -> files.sortBy { it.name.lowercase() }
            // Largest first: sizes 10, 300 and 5 become 300, 10, 5.
            2 -> files.sortByDescending { it.length() }
            else -> files.sortByDescending { it.lastModified() }
        }
        adapter.notifyDataSetChanged()
        if (files.isEmpty()) status.showEmpty(R.mipmap.load_icon_zwssjg, getString(R.string.file_manage_empty)) else status.hideStatus()
    }

    private fun showOrderMenu(anchor: View) {
        val labels = resources.getStringArray(R.array.file_manage_orders)
        // Pairs each label with 1 for the current order and 0 otherwise, so the popup can mark the
        // selected one.
        val data = labels.mapIndexed { i, s -> s to if (i == order) 1 else 0 }.toMutableList()
        val list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@FileManageActivity)
            setBackgroundColor(0xFFFFFFFF.toInt())
        }
        // -2 is a wrap-content height; the popup spans the screen width and takes focus.
        val popup = PopupWindow(list, resources.displayMetrics.widthPixels, -2, true)
        list.adapter = FileOrderAdapter(this, data).apply {
            clickMonitor = { _, position ->
                order = position
                reload()
                popup.dismiss()
            }
        }
        popup.showAsDropDown(anchor)
    }

    private fun open(file: File) {
        if (!FileUtil.openFile(this, file)) toast(getString(R.string.file_open_fail))
    }

    private fun askDelete(file: File) {
        // The list is reloaded only after the user confirms; cancelling leaves the file and the
        // list as they were.
        DialogUtil.showConfirmDialog(this, getString(R.string.prompt), getString(R.string.file_delete_confirm), { _, _ ->
            FileUtil.delete(file)
            reload()
        }, null)
    }

    companion object {
        @JvmStatic
        fun go(context: Context?) {
            PageRouter.getsInstance().build("/activity/filemanage")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .navigation(context)
        }
    }
}
