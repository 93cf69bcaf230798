/*
 * A fluent builder collects banner settings. attach inflates the banner view, styles it from those
 * settings and wraps it in a Banner. show then places the Banner in a full-size FrameLayout over
 * its container. Settings are read at attach time, so setter calls after that do not change a
 * built Banner. build uses the activity's content view, and attachTo pads the container first. A
 * Banner removes itself after its duration, or when its action or close button is pressed.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.quaralia.ui.R

/**
 * In-page banner toast: an optional icon, a message, an optional action and close button, laid
 * over the page at the top, centre or bottom for a given time.
 */
class ToastBuilder {
    private var message: CharSequence? = null
    private var messageColor = Color.WHITE
    private var backgroundColor = 0xCC000000.toInt()
    private var icon = 0
    private var showIcon = true
    private var gravity = Gravity.CENTER
    /**
     * Default time on screen: 2 seconds.
     */
    private var duration = 2000
    private var closable = false
    private var shadow = false
    private var actionText: CharSequence? = null
    private var action: (() -> Unit)? = null

    fun setMessage(message: CharSequence?) = apply { this.message = message }
    fun setText(message: CharSequence?) = setMessage(message)
    fun setMessageColor(color: Int) = apply { messageColor = color }
    fun setBackgroundColor(color: Int) = apply { backgroundColor = color }
    fun setIcon(iconRes: Int) = apply { icon = iconRes }
    fun setShowIcon(show: Boolean) = apply { showIcon = show }
    /** Gravity.TOP, Gravity.CENTER or Gravity.BOTTOM. */
    fun setGravity(gravity: Int) = apply { this.gravity = gravity }
    /** Time on screen in milliseconds. */
    fun setDuration(millis: Int) = apply { duration = millis }
    /** Adds a close button that removes the banner at once. */
    fun setClosable(closable: Boolean) = apply { this.closable = closable }
    fun setShadow(shadow: Boolean) = apply { this.shadow = shadow }
    /** Adds a text button; pressing it runs [onAction] and removes the banner. */
    fun setAction(text: CharSequence?, onAction: (() -> Unit)?) = apply { actionText = text; action = onAction }

    /** A banner over the content of the page [host] controls. */
    fun build(host: HostFragment): Banner = build(host.getActivity())

    /**
     * Fails when the activity has no content view.
     */
    fun build(activity: Activity): Banner = attach(activity.findViewById<ViewGroup>(android.R.id.content)!!)

    // The same settings under the names of TipDialogBuilder (the login pages).
    fun setIconRes(iconRes: Int) = setIcon(iconRes)
    fun setIconVisible(show: Boolean) = setShowIcon(show)
    fun setCancelable(cancelable: Boolean) = setClosable(cancelable)

    /**
     * Read only by attachTo. setOffsetY also forces top gravity, and a later setGravity overrides
     * that.
     */
    private var offsetY = 0

    /** Shows the banner at the top of its container, [dp] below the top edge. */
    fun setOffsetY(dp: Int) = apply { gravity = Gravity.TOP; offsetY = dp }

    /** Like [attach]; the container is padded by the offset of [setOffsetY]. */
    fun attachTo(container: ViewGroup): Banner {
        // Replaces only the top padding and keeps the other three. offsetY is converted from dp.
        container.setPadding(container.paddingLeft, DensityUtil.dp2px(container.context, offsetY), container.paddingRight, container.paddingBottom)
        return attach(container)
    }

    /** A banner shown inside [container]. */
    fun attach(container: ViewGroup): Banner {
        // Inflated unattached; Banner.show adds it later inside its own holder.
        val view = LayoutInflater.from(container.context).inflate(R.layout.frm_toast_banner, container, false)
        view.background = GradientDrawable().apply {
            setColor(backgroundColor)
            cornerRadius = DensityUtil.dp2px(container.context, 8).toFloat()
        }
        if (shadow) view.elevation = DensityUtil.dp2px(container.context, 4).toFloat()
        ViewCompat.requireViewById<ImageView>(view, R.id.frm_toast_icon).apply {
            // The icon shows only when showIcon is set and the id is non-zero. A non-zero image is
            // set even when hidden.
            visibility = if (showIcon && icon != 0) View.VISIBLE else View.GONE
            if (icon != 0) setImageResource(icon)
        }
        ViewCompat.requireViewById<TextView>(view, R.id.frm_toast_text).apply {
            text = message
            setTextColor(messageColor)
        }
        // Created before the buttons so their click handlers can dismiss it.
        val banner = Banner(container, view, gravity, duration.toLong())
        ViewCompat.requireViewById<TextView>(view, R.id.frm_toast_action).apply {
            // A null or empty action text hides the button.
            visibility = if (actionText.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = actionText
            setTextColor(messageColor)
            // Dismisses first, then runs the action. A null action only dismisses.
            setOnClickListener { banner.dismiss(); action?.invoke() }
        }
        ViewCompat.requireViewById<View>(view, R.id.frm_toast_close).apply {
            visibility = if (closable) View.VISIBLE else View.GONE
            setOnClickListener { banner.dismiss() }
        }
        return banner
    }

    /** A built banner; [show] adds it and removes it again after its duration. */
    class Banner internal constructor(
        private val container: ViewGroup,
        private val view: View,
        private val gravity: Int,
        private val duration: Long
    ) {
        /**
         * A full-size overlay around the banner, so gravity places it within the whole container.
         */
        private val holder = FrameLayout(container.context)
        /**
         * Main-looper handler, so the timed dismiss runs on the main thread.
         */
        private val handler = Handler(Looper.getMainLooper())

        fun show() {
            // A holder already in a view tree makes show do nothing, so a second show while
            // visible neither adds it twice nor reschedules.
            if (holder.parent != null) return
            val margin = DensityUtil.dp2px(container.context, 16)
            // Example: gravity TOP becomes TOP|CENTER_HORIZONTAL, with 16 dp margins on every
            // side.
            holder.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                gravity or Gravity.CENTER_HORIZONTAL).apply { setMargins(margin, margin, margin, margin) })
            container.addView(holder, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // Removes the banner after duration milliseconds.
            handler.postDelayed(::dismiss, duration)
        }

        fun dismiss() {
            // Clears the pending timed dismiss, so a manual dismiss leaves no callback behind.
            // Removal when the holder is not attached does nothing.
            handler.removeCallbacksAndMessages(null)
            (holder.parent as? ViewGroup)?.removeView(holder)
        }
    }
}
