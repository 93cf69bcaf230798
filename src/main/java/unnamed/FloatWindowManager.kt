package unnamed

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.ejs.h5applets.bean.FloatBean

/**
 * Applets kept at hand as floating windows: a bubble over other apps (needs the overlay
 * permission) shows how many; tapping it lists them, an item reopens its applet, its close button
 * drops it. At most [MAX] applets.
 */
object FloatWindowManager {
    private const val MAX = 5
    private val floats = LinkedHashSet<FloatBean>()
    private var bubble: View? = null
    private var list: RecyclerView? = null

    private fun windowManager() = AppContext.get().getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /** Adds the applet's window (once). */
    @JvmStatic
    fun addFloatWindow(bean: FloatBean) {
        floats.add(bean)
        refresh()
    }

    @JvmStatic
    fun removeFloatWindow(bean: FloatBean) {
        floats.remove(bean)
        refresh()
    }

    @JvmStatic fun canAddFloatWindow(bean: FloatBean): Boolean = floats.contains(bean) || floats.size < MAX
    @JvmStatic fun isFloatWindowShown(): Boolean = bubble != null

    @JvmStatic
    fun showFloatWindow() {
        if (bubble != null || floats.isEmpty()) return
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(AppContext.get())) return
        val context = AppContext.get()
        val dp = context.resources.displayMetrics.density
        val view = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(0xFFFFFFFF.toInt())
            background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(0xCC3362FF.toInt()) }
            setOnClickListener { toggleList() }
        }
        windowManager().addView(view, params((48 * dp).toInt(), (48 * dp).toInt(), Gravity.END or Gravity.CENTER_VERTICAL))
        bubble = view
        refresh()
    }

    @JvmStatic
    fun hideFloatWindow() {
        list?.let { windowManager().removeView(it) }
        list = null
        bubble?.let { windowManager().removeView(it) }
        bubble = null
    }

    @JvmStatic
    fun clear() {
        floats.clear()
        hideFloatWindow()
    }

    private fun params(width: Int, height: Int, gravity: Int) = WindowManager.LayoutParams(width, height,
        if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT).also { it.gravity = gravity }

    private fun refresh() {
        if (floats.isEmpty()) {
            hideFloatWindow()
            return
        }
        (bubble as? TextView)?.text = floats.size.toString()
        list?.adapter?.notifyDataSetChanged()
    }

    private fun toggleList() {
        list?.let {
            windowManager().removeView(it)
            list = null
            return
        }
        val context = AppContext.get()
        val items = floats.toMutableList()
        val adapter = FloatWindowAdapter.RightFloatWindowAdapter(context, items)
        adapter.setItemListener { _, view, position -> open(items.getOrNull(position)); toggleList() }
        adapter.setCloseListener { _, _, position -> items.getOrNull(position)?.let { removeFloatWindow(it) }; toggleList() }
        val recycler = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            setBackgroundColor(0xF2FFFFFF.toInt())
        }
        windowManager().addView(recycler, params(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        list = recycler
    }

    private fun open(bean: FloatBean?) {
        bean ?: return
        if (bean == FloatBean.APP_BASE_BEAN) {
            AppContext.get().packageManager.getLaunchIntentForPackage(AppContext.get().packageName)?.let {
                AppContext.get().startActivity(it.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        } else {
            Epth5Launcher.open(AppContext.get(), "h5://" + bean.getId())
        }
    }
}
