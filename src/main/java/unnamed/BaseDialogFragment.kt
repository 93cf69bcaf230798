/*
 * Dialog fragment base with a fixed order: setupDialogConfig runs in onCreate, the layout is
 * inflated in onCreateView and initView runs in onViewCreated. On every onStart, the three size
 * hooks run, then the window gets its transparent background and layout. Showing and dismissing
 * both allow state loss.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Base of the app's dialog fragments. Subclasses give the layout ([layoutResId] or their own
 * onCreateView), bind it in [initView] and size the window through the size hooks, which set
 * [dialogWidth] / [dialogHeight] in pixels. Unset sizes give 85 % of the screen width and the
 * content's height.
 */
abstract class BaseDialogFragment : DialogFragment() {
    /**
     * Zero leaves the view to DialogFragment's own onCreateView, which a subclass then overrides.
     */
    var layoutResId = 0
    var dialogWidth = 0f
    var dialogHeight = 0f

    /** Same as [dialogWidth], in pixels. */
    var widthRatio: Float
        get() = dialogWidth
        set(value) { dialogWidth = value }

    /** Sets [layoutResId] and sizes; runs in onCreate. */
    open fun setupDialogConfig() {}

    /** Size hooks, run in this order each time the dialog starts. */
    open fun setDialogSize() {}
    open fun calculateSize() {}
    open fun computeDialogSize() {}

    abstract fun initView(rootView: View)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupDialogConfig()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        if (layoutResId != 0) inflater.inflate(layoutResId, container, false)
        else super.onCreateView(inflater, container, savedInstanceState)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onStart() {
        super.onStart()
        // The hooks run before the window is sized, so the values they set apply on this same
        // start; a value of 0 or less keeps the default.
        setDialogSize()
        calculateSize()
        computeDialogSize()
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val metrics = resources.displayMetrics
        // On a 1080 px wide screen, an unset width gives 918 px; a dialogHeight of 600 gives a
        // window 600 px tall.
        window.setLayout(
            if (dialogWidth > 0) dialogWidth.toInt() else (metrics.widthPixels * 0.85f).toInt(),
            if (dialogHeight > 0) dialogHeight.toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /** Shows the dialog unless it is already added; safe after the host saved its state. */
    fun showDialog(manager: FragmentManager, tag: String? = javaClass.simpleName) {
        // isAdded blocks a second add of the same instance, and a destroyed manager cannot take a
        // transaction.
        if (isAdded || manager.isDestroyed) return
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    fun dismissDialog() {
        // Skipped when the fragment is not added, so calling it twice or before showing does
        // nothing.
        if (isAdded) dismissAllowingStateLoss()
    }
}
