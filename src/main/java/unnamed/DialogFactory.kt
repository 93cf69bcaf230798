/*
 * Builds and configures the app's dialogs and hands back the dialog object. The list-based
 * builders declare a nullable variable, build the dialog inside apply, and then assign the
 * variable. Their item-click lambdas read that variable only when a click arrives, so they can
 * dismiss the dialog they belong to. createRecyclerDialog puts a SelectItemAdapter in a
 * RecyclerView inside a ConfirmDialog. Both of its buttons get the adapter's selected positions as
 * they stand at click time.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.HashSet

internal object DialogFactory {

    /** The menu of an applet page: its extra items, then its settings items. */
    fun createAppletDialog(
        context: Context,
        name: String?,
        icon: String?,
        thirdList: List<ToolDialogBean>,
        settingList: List<ToolDialogBean>,
        onHeaderClick: ((View) -> Unit)? = null
    ) = AppletMenuDialog(context, name, icon, null, listOf(thirdList, settingList), onHeaderClick)

    /** The menu of a web page, with its address under the name. */
    fun createH5Dialog(
        context: Context,
        name: String?,
        icon: String?,
        pageUrl: String?,
        list: List<ToolDialogBean>,
        onHeaderClick: ((View) -> Unit)? = null
    ) = AppletMenuDialog(context, name, icon, pageUrl, listOf(list), onHeaderClick)

    /**
     * An item click is sent to onListItemClick, which passes it to itemClickListener and then
     * dismisses the dialog. listener becomes the cancel handler.
     */
    fun createOptionDialog(
        context: Context,
        datas: List<String>,
        itemClickListener: ItemClickListener? = null,
        listener: View.OnClickListener? = null
    ): MultiSelectPopup {
        // The lambda captures this variable, not its value. It still holds null while apply runs
        // and sees the dialog only after the assignment below.
        var createdDialog: MultiSelectPopup? = null
        val dialog = MultiSelectPopup(context).apply {
            setData(datas)
            setOnItemClickListener { adapter, view, position ->
                onListItemClick(
                    itemClickListener,
                    createdDialog,
                    adapter,
                    view,
                    position
                )
            }
            setCancelClickListener(listener)
        }
        // If this assignment were skipped, dialog?.dismiss() in the click handler would do nothing
        // and the dialog would stay open after a choice.
        createdDialog = dialog
        return dialog
    }

    /**
     * This has the same capture-then-assign steps as createOptionDialog, and it also sets a title
     * and a layout manager. Item clicks go through onMenuItemClick.
     */
    fun createCustomListDialog(
        context: Context,
        title: CharSequence?,
        layoutManager: RecyclerView.LayoutManager?,
        datas: List<String>,
        itemClickListener: ItemClickListener?,
        listener: View.OnClickListener?
    ): CustomListDialog {
        var createdDialog: CustomListDialog? = null
        val dialog = CustomListDialog(context).apply {
            setData(datas)
            setTitleText(title)
            setLayoutManager(layoutManager)
            setOnItemClickListener { adapter, v, position ->
                onMenuItemClick(itemClickListener, createdDialog, adapter, v, position)
            }
            setCancelClickListener(listener)
        }
        createdDialog = dialog
        return dialog
    }

    /**
     * Shows one list between optional top and bottom texts. Each listener is passed straight to
     * its button.
     */
    fun createMessageDialog(
        context: Context,
        title: CharSequence? = null,
        top: String? = null,
        btm: String? = null,
        list: List<ToolDialogBean>,
        cancelClickListener: View.OnClickListener? = null,
        sureClickListener: View.OnClickListener? = null
    ) = DualListDialog(context).apply {
        setTitleText(title)
        setTopText(top)
        setBottomText(btm)
        setList(list)
        setSureClickListener(sureClickListener)
        setCancelClickListener(cancelClickListener)
    }

    /**
     * Shows two lists, set in order through setList and setSecondList, under a title and top text.
     */
    fun createTwoListDialog(
        context: Context,
        title: CharSequence? = null,
        top: String? = null,
        list1: List<ToolDialogBean>,
        list2: List<ToolDialogBean>,
        cancelClickListener: View.OnClickListener? = null,
        sureClickListener: View.OnClickListener? = null
    ) = DualListDialog(context).apply {
        setTitleText(title)
        setTopText(top)
        // The bottom text is passed as null here, unlike in createMessageDialog, which sets it
        // from btm.
        setBottomText(null)
        setList(list1)
        setSecondList(list2)
        setSureClickListener(sureClickListener)
        setCancelClickListener(cancelClickListener)
    }

    fun createListDialog(
        context: Context,
        datas: List<String>,
        itemClickListener: ItemClickListener?,
        listener: View.OnClickListener?
    ): ListDialog {
        // Assigned after construction so that an item click can dismiss the dialog
        var createdDialog: ListDialog? = null
        val dialog = ListDialog(context).apply {
            setData(datas)
            setOnItemClickListener { adapter, view, position ->
                onSimpleItemClick(
                    itemClickListener,
                    createdDialog,
                    adapter,
                    view,
                    position
                )
            }
            setCancelClickListener(listener)
        }
        createdDialog = dialog
        return dialog
    }

    /**
     * Each entry of defaultSelectedPositions gets one toggleSelection call, so a position listed
     * twice, as in [1, 1], gets two calls. A null data gives the adapter a null list.
     */
    fun createRecyclerDialog(
        context: Context,
        title: CharSequence? = null,
        data: List<String>?,
        defaultSelectedPositions: List<Int>? = null,
        layoutManager: RecyclerView.LayoutManager? = null,
        onItemClick: ((adapter: SelectItemAdapter, position: Int) -> Boolean)? = null,
        pText: CharSequence? = null,
        pClick: ThreeArgFunction<ConfirmDialog, SelectItemAdapter, HashSet<Int>, Unit>? = null,
        nText: CharSequence? = null,
        nClick: ThreeArgFunction<ConfirmDialog, SelectItemAdapter, HashSet<Int>, Unit>? = null
    ): ConfirmDialog {
        // The adapter is built before the dialog so that both button handlers can read its
        // selection.
        val selectAdapter = SelectItemAdapter().apply {
            setList(data?.toMutableList())
            // Inside apply, this is the SelectItemAdapter itself, so the click handler works on
            // the same adapter the buttons read.
            setOnItemClickListener { adapter, view, position ->
                onAdapterItemClick(onItemClick, this, adapter, view, position)
            }
            // A null or empty list skips preselection.
            if (defaultSelectedPositions?.isNotEmpty() == true) {
                defaultSelectedPositions.forEach {
                    toggleSelection(it)
                }
            }
        }
        return ConfirmDialog(context).apply {
            setTitle(title)
            val rv = RecyclerView(context).apply {
                // With no layoutManager given, a LinearLayoutManager is used, which lays items out
                // vertically by default.
                this.layoutManager = layoutManager ?: LinearLayoutManager(context)
                adapter = selectAdapter
            }
            addCustomView(rv)
            // getSelectedPositions is called on each click, so a later change to the selection
            // shows up. it is this ConfirmDialog. A null pClick makes the handler do nothing.
            setPositiveButton(pText) {
                pClick?.invoke(it, selectAdapter, selectAdapter.getSelectedPositions())
            }
            setNegativeButton(nText) {
                nClick?.invoke(it, selectAdapter, selectAdapter.getSelectedPositions())
            }
        }
    }

    /**
     * The caller's onItemClick runs first. The default toggle is skipped only when it returns
     * true. A null callback, or a return of false for position 2, toggles position 2.
     */
    private fun onAdapterItemClick(
        onItemClick: ((adapter: SelectItemAdapter, position: Int) -> Boolean)?,
        adapter: SelectItemAdapter,
        clickedAdapter: BaseAdapter,
        view: View,
        position: Int
    ) {
        if (onItemClick?.invoke(adapter, position) != true) {
            adapter.toggleSelection(position)
        }
    }

    /**
     * Passes the click on, then dismisses. The dismiss happens even when itemClickListener is
     * null. With a null dialog, the click is only passed on.
     */
    private fun onSimpleItemClick(
        itemClickListener: ItemClickListener?,
        dialog: BaseDialog?,
        adapter: BaseAdapter,
        view: View,
        position: Int
    ) {
        itemClickListener?.onItemClick(adapter, view, position)
        dialog?.dismiss()
    }

    /**
     * It has the same steps as onSimpleItemClick and serves createOptionDialog.
     */
    private fun onListItemClick(
        itemClickListener: ItemClickListener?,
        dialog: BaseDialog?,
        adapter: BaseAdapter,
        view: View,
        position: Int
    ) {
        itemClickListener?.onItemClick(adapter, view, position)
        dialog?.dismiss()
    }

    /**
     * It has the same steps again and serves createCustomListDialog.
     */
    private fun onMenuItemClick(
        itemClickListener: ItemClickListener?,
        dialog: BaseDialog?,
        adapter: BaseAdapter,
        view: View,
        position: Int
    ) {
        itemClickListener?.onItemClick(adapter, view, position)
        dialog?.dismiss()
    }

}
