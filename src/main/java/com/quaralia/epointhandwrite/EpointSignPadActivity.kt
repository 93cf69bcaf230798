/*
 * Hosts the signature fragment under a one-row tool menu with Cancel and Save, and hands the saved
 * signature back to the caller. onCreate picks the orientation from ConfigStore, resets the pen
 * defaults, reuses or adds the fragment and registers itself as the fragment's sign and state
 * listener. onStart then applies the reminder text and the first white-board state, once only.
 * Menu clicks act on the pad or open a popup, and only one popup is open at a time; any new stroke
 * closes it. The pad's history callbacks enable undo and restore, and characters finished on the
 * board are written onto the pad.
 */
package com.quaralia.epointhandwrite

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.GridView
import android.widget.PopupWindow
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.quaralia.epointhandwrite.adapter.PaintMenuAdapter
import com.quaralia.epointhandwrite.adapter.SignListener
import com.quaralia.epointhandwrite.bean.SignResultBean
import com.quaralia.epointhandwrite.util.CommonUtils
import com.quaralia.epointhandwrite.util.SignPad
import com.quaralia.epointhandwrite.view.EraserWidthPopWin
import com.quaralia.epointhandwrite.view.ISignPadStateListener
import com.quaralia.epointhandwrite.view.PaintColorPopWin
import com.quaralia.epointhandwrite.view.PaintWidthPopWin
import com.quaralia.epointhandwrite.view.SignPath
import unnamed.ConfigStore
import unnamed.ToastUtil

/**
 * Handwriting pad: the [EpointSignFragment] canvas with a menu for the white board (write one
 * character at a time), pen width and colour, eraser, undo / restore and clear. Saving stores
 * the signature as a PNG and returns it as a one-item JSON list ([SignPad.SIGN_EJS_DATA]).
 */
class EpointSignPadActivity : FragmentActivity(), SignListener, ISignPadStateListener {
    /**
     * Looked up by id first, so a fragment the system restored is reused rather than a second one
     * being added to the container.
     */
    private lateinit var fragment: EpointSignFragment
    private lateinit var menu: GridView
    private lateinit var adapter: PaintMenuAdapter
    /**
     * The settings popup that is open now, if any; it is dismissed before another opens, when a
     * stroke starts and on destroy.
     */
    private var popup: PopupWindow? = null
    /**
     * onStart runs every time the activity becomes visible again; this flag limits the reminder
     * text and white-board setup to the first time, so coming back from the background keeps the
     * user's board choice.
     */
    private var viewsReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        applyOrientation()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.handwrite_activity_signpad)
        CommonUtils.initDefaultPaintColor()
        CommonUtils.initDefaultPaintWidth()
        CommonUtils.initDefaultEraserWidth()
        // The listeners must be set before the fragment creates its views (in onStart).
        fragment = supportFragmentManager.findFragmentById(R.id.handwrite_container) as? EpointSignFragment
            ?: EpointSignFragment().also { supportFragmentManager.beginTransaction().add(R.id.handwrite_container, it).commit() }
        fragment.setSignListener(this)
        fragment.setiSignPadStateListener(this)
        menu = findViewById<GridView>(R.id.handwrite_menu)!!
        adapter = PaintMenuAdapter(this)
        // One column per item, so the whole menu sits in a single row.
        menu.numColumns = adapter.count
        menu.adapter = adapter
        menu.setOnItemClickListener { _, view, position, _ -> onMenu(view, position) }
        findViewById<View>(R.id.handwrite_cancel)!!.setOnClickListener { finish() }
        findViewById<View>(R.id.handwrite_save)!!.setOnClickListener { save() }
        // The help dialog appears when either extra is exactly "1"; a missing extra counts as off.
        if ("1" == intent.getStringExtra(SignPad.SIGN_ISSHOWHELP) || "1" == intent.getStringExtra(SignPad.SIGN_ISGUIDEOPEN)) {
            AlertDialog.Builder(this).setMessage(R.string.handwrite_help).setPositiveButton(R.string.handwrite_ok, null).show()
        }
    }

    override fun onStart() {
        super.onStart()
        if (viewsReady) return
        viewsReady = true
        fragment.signPadView?.setRemindText(intent.getStringExtra(SignPad.SIGN_REMIND_INFO))
        // The board opens first only when the extra asks for it and the "only handwriting" setting
        // is not "1"; in every other case it starts hidden.
        if ("1" == intent.getStringExtra(SignPad.SIGN_WHITEBOARD_FIRST) && !onlyHandWrite()) setWhiteBoard(true)
        else fragment.whiteBoard?.visibility = View.GONE
    }

    /** "signorientation": "1" landscape, "0" portrait; "orientationMode" "1" lets the sensor decide. */
    private fun applyOrientation() {
        // Sensor mode is checked first, so "orientationMode" = "1" overrides a fixed orientation;
        // any other value, or no value, leaves the orientation unspecified.
        requestedOrientation = when {
            ConfigStore.get(SignPad.SIGN_ORIENTATION_MODE) == "1" -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
            ConfigStore.get(SignPad.SIGN_ORITATION) == "1" -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            ConfigStore.get(SignPad.SIGN_ORITATION) == "0" -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    private fun onlyHandWrite() = ConfigStore.get(SignPad.SIGN_ISONLYHANDWRITE) == "1"

    private fun onMenu(anchor: View, position: Int) {
        val item = adapter.list[position]
        // A click before the fragment has its pad is ignored: no popup is dismissed and the menu
        // is not refreshed.
        val pad = fragment.signPadView ?: return
        popup?.dismiss()
        when (item.text) {
            // The board item may carry either label, so both labels toggle the board.
            getString(R.string.white_board), getString(R.string.write_board) -> setWhiteBoard(!adapter.isWhiteBoard)
            getString(R.string.paint_width) -> showPopup(PaintWidthPopWin(this))
            getString(R.string.paint_color) -> showPopup(PaintColorPopWin(this))
            getString(R.string.next_line) -> pad.nextLine()
            getString(R.string.paint_swipe) -> {
                // The eraser state lives in the item's selection. The width popup opens only when
                // the eraser is switched on; switching it off just closes the popup.
                item.isSelected = !item.isSelected
                pad.setEraser(item.isSelected)
                if (item.isSelected) showPopup(EraserWidthPopWin(this))
            }
            getString(R.string.paint_cancel) -> pad.undo()
            getString(R.string.paint_restore) -> pad.restore()
            getString(R.string.paint_clear) -> pad.clear()
        }
        // Redraws the menu so that changes to selection and the board flag show.
        adapter.notifyDataSetChanged()
    }

    private fun showPopup(window: PopupWindow) {
        popup = window
        // showAsDropDown places the window below the anchor, so moving it up by the menu height
        // plus its own height puts it just above the menu. For example, a 120 px menu and a 300 px
        // popup give an offset of -420.
        window.showAsDropDown(menu, 0, -menu.height - window.height)
    }

    private fun setWhiteBoard(on: Boolean) {
        // Finds the board item under either of its labels.
        adapter.list.firstOrNull { it.text == getString(R.string.white_board) || it.text == getString(R.string.write_board) }?.isSelected = on
        adapter.isWhiteBoard = on
        fragment.whiteBoard?.visibility = if (on) View.VISIBLE else View.GONE
        // Turning the board on also turns the pad's eraser off.
        if (on) fragment.signPadView?.setEraser(false)
        adapter.notifyDataSetChanged()
    }

    override fun onSignStart() {
        // Called by both the pad and the board when a stroke begins, so drawing closes any
        // settings popup.
        popup?.dismiss()
    }

    override fun onCharWritten(paths: List<SignPath>, bounds: FloatArray, boardHeight: Int) {
        // A character finished on the board is written on the pad at its writing position.
        fragment.signPadView?.addChar(paths, bounds, boardHeight)
    }

    override fun onStateChanged(canUndo: Boolean, canRestore: Boolean) {
        adapter.list.forEach {
            // Undo and restore are enabled only while the pad has a step to undo or to restore.
            if (it.text == getString(R.string.paint_cancel)) it.isCanClick = canUndo
            if (it.text == getString(R.string.paint_restore)) it.isCanClick = canRestore
        }
        adapter.notifyDataSetChanged()
    }

    private fun save() {
        val bitmap = fragment.signPadView?.getSignBitmap()
        // The pad gives null when nothing is written, so the user sees a toast and the pad stays
        // open.
        if (bitmap == null) {
            ToastUtil.show(this, getString(R.string.handwrite_empty))
            return
        }
        // If the file cannot be saved, the activity stays open and sets no result.
        val path = CommonUtils.saveAndrefresh(this, bitmap) ?: return
        ConfigStore.put(SignPad.SIGN_FILE_PATH, path)
        // One SignResultBean with an empty time, serialised once; the same JSON string goes into
        // both INFO_LIST and SIGN_EJS_DATA, next to the bare path.
        val json = Gson().toJson(listOf(SignResultBean(path, SignPad.SIGN_TYPE_SIGN, "")))
        setResult(RESULT_OK, Intent().putExtra(SignPad.PATH, path).putExtra(SignPad.INFO_LIST, json).putExtra(SignPad.SIGN_EJS_DATA, json))
        finish()
    }

    override fun onDestroy() {
        // Dismissing before destroy keeps an open popup from outliving its window.
        popup?.dismiss()
        super.onDestroy()
    }
}
