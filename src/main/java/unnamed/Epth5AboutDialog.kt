/*
 * Builds the about sheet entirely in code. Callers create it with newInstance and may pass data
 * and an added date at any time. Values set before the views exist are kept in fields and applied
 * when onCreateDialog builds the layout. Actions are computed on a worker thread from a snapshot
 * of the controller's bean and the data, then posted to the main thread. There each action becomes
 * a clickable row that passes the action to the listener.
 */
package unnamed

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonObject
import com.quaralia.ejs.R
import com.quaralia.ejs.epth5.bean.Epth5DetailBean
import com.quaralia.ejs.h5applets.bean.AboutActionBean

/**
 * Sheet about the applet of a page: its icon, name and when it was added to the user's usual
 * applets, and the actions of [AboutActionRegistry] (built off the main thread, the filter may wait
 * for the platform) which the action listener runs.
 */
class Epth5AboutDialog : DialogFragment() {
    fun interface OnActionListener {
        fun onAction(item: AboutActionBean)
    }

    /**
     * Set only through newInstance; when it is null the header has no icon and no name.
     */
    private var controller: Epth5PageController? = null
    private var data: JsonObject = JsonObject()
    /**
     * Kept so that a date set before onCreateDialog is shown once dateView exists.
     */
    private var addedDate: String? = null
    private var listener: OnActionListener? = null
    private var actionsView: LinearLayout? = null
    private var dateView: TextView? = null
    private val main = Handler(Looper.getMainLooper())

    fun setOnActionListener(listener: OnActionListener?) { this.listener = listener }

    fun setData(data: JsonObject?) {
        this.data = data ?: JsonObject()
        // Before the dialog is built this returns at once, and onCreateDialog runs it again with
        // the stored data.
        refreshActions()
    }

    fun setAddedDate(date: String?) {
        addedDate = date
        // A null or empty date clears the text; any other date is formatted into the
        // ejs_about_added string.
        dateView?.text = date.takeUnless { it.isNullOrEmpty() }?.let { getString(R.string.ejs_about_added, it) }
    }

    fun showDialog(manager: FragmentManager?, tag: String) {
        // Calling show after the state is saved would throw, and a fragment that is already added
        // is not shown again, so repeated calls do nothing harmful.
        if (manager == null || isAdded || manager.isStateSaved) return
        show(manager, tag)
    }

    fun dismissDialog() {
        // Allowing state loss lets this run after onSaveInstanceState without throwing.
        if (isAdded) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // Sizes are given in dp and converted with this density; for example, 16 dp at density 3.0
        // becomes 48 px.
        val dp = resources.displayMetrics.density
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding((16 * dp).toInt(), (16 * dp).toInt(), (16 * dp).toInt(), 0) }
        // The detail is used only when it is an Epth5DetailBean; otherwise the icon stays empty
        // and the name falls back.
        val detail = controller?.epth5Bean?.epth5Detail as? Epth5DetailBean
        val head = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        val icon = ImageView(context)
        head.addView(icon, LinearLayout.LayoutParams((40 * dp).toInt(), (40 * dp).toInt()))
        detail?.icon?.takeIf { it.isNotEmpty() }?.let { ImageLoaderHolder.get().loadUrl(context, icon, it) }
        val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding((12 * dp).toInt(), 0, 0, 0) }
        texts.addView(TextView(context).apply {
            // Falls back to the appid when the detail has no name.
            text = detail?.getName() ?: controller?.getAppid()
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(Color.BLACK)
        })
        dateView = TextView(context).apply { setTextColor(Color.GRAY) }
        texts.addView(dateView)
        head.addView(texts)
        root.addView(head)
        actionsView = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(ScrollView(context).apply { addView(actionsView) })
        // Applies the date and actions that may have been set before the views existed.
        setAddedDate(addedDate)
        refreshActions()
        return Dialog(context).apply { setContentView(root) }
    }

    private fun refreshActions() {
        // With no action container yet, there is nothing to fill.
        val view = actionsView ?: return
        val context = view.context
        // Read on the calling thread, so the worker uses a fixed snapshot even if setData replaces
        // the data in the meantime.
        val bean = controller?.epth5Bean
        val raw = data
        Thread {
            val actions = AboutActionRegistry.actions(context, bean, raw)
            main.post {
                // The fragment may have been dismissed while the worker ran, and reading resources
                // would then throw.
                if (!isAdded) return@post
                // Clears the rows of an earlier refresh so that actions are not listed twice.
                view.removeAllViews()
                val dp = resources.displayMetrics.density
                actions.forEach { action ->
                    view.addView(TextView(context).apply {
                        text = action.getShowTitle()
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                        // Selected actions are drawn in blue and the others in dark grey.
                        setTextColor(if (action.isSelected) context.getColor(R.color.blue_3362ff) else Color.DKGRAY)
                        setCompoundDrawablesWithIntrinsicBounds(action.iconResid, 0, 0, 0)
                        compoundDrawablePadding = (12 * dp).toInt()
                        gravity = Gravity.CENTER_VERTICAL
                        setPadding(0, (12 * dp).toInt(), 0, (12 * dp).toInt())
                        // The listener is read at click time, so a listener set after the rows
                        // were built still receives the clicks.
                        setOnClickListener { listener?.onAction(action) }
                    })
                }
            }
        }.start()
    }

    companion object {
        @JvmStatic
        fun newInstance(controller: Epth5PageController?, data: JsonObject?) = Epth5AboutDialog().apply {
            this.controller = controller
            this.data = data ?: JsonObject()
        }
    }
}
