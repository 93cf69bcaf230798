package unnamed

import android.view.View

/** A bottom banner with a message, an icon and one action button, shown for a given time. */
class SnackBarBuilder {
    private val toast = ToastBuilder()
    private var actionText: CharSequence? = null
    private var actionListener: View.OnClickListener? = null
    private var actionColor: Int? = null

    fun setGravity(gravity: Int) = apply { toast.setGravity(gravity) }
    fun setDuration(millis: Int) = apply { toast.setDuration(millis) }
    fun setMessage(message: CharSequence?) = apply { toast.setMessage(message) }
    fun setIcon(iconRes: Int) = apply { toast.setIcon(iconRes) }
    fun setShowIcon(show: Boolean) = apply { toast.setShowIcon(show) }
    fun setActionText(text: CharSequence?) = apply { actionText = text }
    fun setActionListener(listener: View.OnClickListener?) = apply { actionListener = listener }
    fun setActionTextColor(color: Int) = apply { actionColor = color }

    fun build(host: HostFragment): ToastBuilder.Banner {
        actionColor?.let { toast.setMessageColor(it) }
        val content = host.getActivity().findViewById<View>(android.R.id.content)
        toast.setAction(actionText) { actionListener?.onClick(content) }
        return toast.build(host)
    }
}
