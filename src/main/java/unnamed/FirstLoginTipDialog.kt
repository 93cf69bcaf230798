/*
 * Shows a tip dialog whose listeners must be set before it is shown, because onCreateView reads
 * them once when it builds the view. onCreateView inflates the binding, wires the close and
 * security buttons, and then hands the root view to the bind callback so the caller can fill it.
 * The binding exists only between onCreateView and onDestroyView.
 */
package unnamed

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * Tip after a first login without phone or face binding: the ways to secure the account (added by
 * [setOnBind] into the binding's container), a link to the security settings, and "don't show
 * again" ([isCbChecked]).
 */
class FirstLoginTipDialog : DialogFragment() {
    /**
     * Called every time the view is created, so anything it adds is added again after the view is
     * recreated.
     */
    fun interface OnBindListener {
        fun onBind(dialog: FirstLoginTipDialog, view: View)
    }

    private var binding: FirstLoginTipBinding? = null
    private var onBind: OnBindListener? = null
    private var onClose: View.OnClickListener? = null
    private var onSecurity: View.OnClickListener? = null

    /**
     * Throws before onCreateView and after onDestroyView, because the binding is null then.
     */
    fun getBinding(): FirstLoginTipBinding = binding!!

    fun setOnBind(listener: OnBindListener?) {
        onBind = listener
    }

    fun setOnCloseClick(listener: View.OnClickListener?) {
        onClose = listener
    }

    fun setOnSecurityClick(listener: View.OnClickListener?) {
        onSecurity = listener
    }

    /**
     * Returns false while no view exists, so read it before the dialog is destroyed.
     */
    fun isCbChecked(): Boolean = binding?.cbNoTip?.isChecked == true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState).apply {
        // A transparent window background leaves only the layout's own background visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FirstLoginTipBinding.inflate(inflater, container, false)
        binding = b
        // onClick returns Unit, so the elvis falls through to dismiss only when no close listener
        // is set; a listener that is set must dismiss the dialog itself.
        b.btnClose.setOnClickListener { v -> onClose?.onClick(v) ?: dismiss() }
        b.btnSecurity.setOnClickListener { v -> onSecurity?.onClick(v) }
        // Runs after both buttons are wired and before the root is returned, so the callback sees
        // a fully wired view that is not attached yet.
        onBind?.onBind(this, b.root)
        return b.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
