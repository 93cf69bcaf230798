/*
 * Shows caller-ID text in a single overlay TextView held in view. show adds the window or, when it
 * is already shown, only updates the text; dismiss removes it, and a tap on the text dismisses it
 * too. A non-null view is the shown state, so show, updateInfo and dismiss all key off it.
 */
package unnamed

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

/**
 * The caller-ID window: who is calling ("name\nunit"), floating at the top of the screen over
 * other apps while the phone rings (needs the "display over other apps" permission).
 */
object CallWindow {
    private var view: TextView? = null

    @JvmStatic
    fun isShowing(): Boolean = view != null

    @JvmStatic
    fun show(context: Context, info: String?) {
        // A second show while the window is showing only replaces the text.
        if (view != null) return updateInfo(info)
        // Without the overlay permission nothing is shown and no error is raised; before M, that
        // permission is granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) return
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return
        val pad = DensityUtil.dp2px(context, 16)
        val text = TextView(context).apply {
            this.text = info
            textSize = 16f
            setTextColor(0xFFFFFFFF.toInt())
            setBackgroundColor(0xCC2E3033.toInt())
            setPadding(pad, pad, pad, pad)
            setOnClickListener { dismiss(context) }
        }
        // TYPE_APPLICATION_OVERLAY is the overlay type allowed from O on; older versions use
        // TYPE_PHONE.
        @Suppress("DEPRECATION")
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else WindowManager.LayoutParams.TYPE_PHONE
        // Not focusable, so key input and the keyboard stay with the app underneath. The window
        // also shows over the lock screen and sits 80 dp below the top.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.TOP
            y = DensityUtil.dp2px(context, 80)
        }
        try {
            wm.addView(text, params)
            // Recorded only after addView succeeds, so a failed add leaves the window counted as
            // not shown.
            view = text
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun updateInfo(info: String?) {
        view?.text = info
    }

    @JvmStatic
    fun dismiss(context: Context) {
        val v = view ?: return
        // Cleared before removeView, so a failed removal still lets the next show create a new
        // window.
        view = null
        try {
            (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.removeView(v)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
