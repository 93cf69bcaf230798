/*
 * A builder-style Dialog whose setters each return the dialog itself, so calls can be chained
 * before show(). The layout is inflated once through a lazy binding that the init block forces at
 * once, and every setter edits views on that binding. Most setters hide their view when given null
 * or empty text; the negative button is never hidden, and the custom container is always made
 * visible.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import com.quaralia.ec.R

class SocketCloseDialog(context: Context) : Dialog(context) {
    /**
     * The binding is lazy, but init reads it immediately, so the views exist before any setter
     * runs.
     */
    private val binding : EcDialogBinding by lazy {
        EcDialogBinding.bind(View.inflate(this@SocketCloseDialog.context, R.layout.ec_dialog, null))
    }

    init {
        setContentView(binding.root)
        // A transparent window background means only the inflated layout is drawn.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }


    /**
     * Applies the same flag to back-key cancelling and to outside-touch cancelling.
     */
    fun setCancelableOnTouch(boolean: Boolean) = apply {
        setCancelable(boolean)
        setCanceledOnTouchOutside(boolean)
    }
    fun setMessage(message:CharSequence?) = apply {
        if (message.isNullOrEmpty()){
            binding.messageText.visibility = View.GONE
        }else{
            binding.messageText.visibility = View.VISIBLE
            binding.messageText.text = message
        }
    }
    fun setPositiveButton(
        text:CharSequence?,
        handler:((SocketCloseDialog) -> Unit)? = null) = apply {
        // Null or empty text hides the confirm button; any click listener set earlier stays
        // attached.
        if (text.isNullOrEmpty()){
            binding.confirmButton.visibility = View.GONE
        }else{
            binding.confirmButton.visibility = View.VISIBLE
            binding.confirmButton.text = text
            // The handler runs first and then the dialog dismisses itself, so handlers do not need
            // to call dismiss.
            binding.confirmButton.setOnClickListener {
                handler?.invoke(this)
                dismiss()
            }
        }
    }

    fun setNegativeButton(
        text:CharSequence?,
        handler:((SocketCloseDialog) -> Unit)?
    ) = apply {
        // Unlike confirm, the cancel button is never hidden and does not dismiss on its own, so
        // the handler must do that, as CancelClickHandler does.
        binding.cancelButton.text = text
        binding.cancelButton.setOnClickListener { handler?.invoke(this) }
    }

    fun setTitleText(title:CharSequence?) = apply {
        binding.titleText.text = title
        binding.titleText.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
    /**
     * The default params make the view full width and as tall as its content; each call adds one
     * more child to the container.
     */
    fun addCustomView(view:View?, lp:LinearLayout.LayoutParams =
                          LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)) = apply {
        binding.customContainer.visibility = View.VISIBLE
        binding.customContainer.addView(view,lp)
    }

    fun bindConfirmToInput(editText: EditText?) = apply {
        // This toggles the confirm button: it is disabled when editText is null or its text is
        // empty. Each call adds another watcher.
        binding.confirmButton.isEnabled = !editText?.text.isNullOrEmpty()
        editText?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The button is re-checked on every edit; for example, deleting the last character
                // disables confirm.
                binding.confirmButton.isEnabled = !s.isNullOrEmpty()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }


}
