/*
 * Resolves a path to a generated route entry and acts on it: it creates a fragment, runs an IFunc,
 * or starts an activity on the main thread. init must run first. It records the application
 * context and loads every group class named by the roots into two tables keyed by path, one for
 * pages and one for funcs, in Warehouse. navigation checks pages before funcs and reports lost,
 * found and arrival to the optional callback. It returns the fragment it built, an error fragment,
 * or null.
 */
package com.quaralia.pagerouter.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import com.quaralia.pagerouter.annotation.bean.AbsMate
import com.quaralia.pagerouter.annotation.bean.RouteType
import com.quaralia.pagerouter.core.callback.NavigationCallback
import com.quaralia.pagerouter.core.template.IFunc
import com.quaralia.pagerouter.core.template.IRouteGroup
import com.quaralia.pagerouter.core.template.IRouteRoot
import unnamed.RouterErrorFragment

/**
 * Path router over the generated route tables. Each module named in [init] contributes the roots
 * com.quaralia.pagerouter.routes.PageRouter_Root_<module> (pages) and
 * com.quaralia.pagerouter.funcs.PageRouter_Root_<module> (funcs), when they exist; the roots
 * passed explicitly (the app's own) load after them, so their groups win on a duplicate path.
 */
class PageRouter private constructor() {

    /**
     * A null path becomes the empty string, which then simply does not match any route.
     */
    fun build(path: String?): Postcard = Postcard(path.orEmpty())

    internal fun navigation(card: Postcard, context: Any?, requestCode: Int, callback: NavigationCallback?): Any? {
        // A path that is in both tables resolves to the page.
        val meta = Warehouse.ROUTES[card.path] ?: Warehouse.FUNCS[card.path]
        val destination = meta?.destination
        if (destination == null) {
            Log.w(TAG, "route not found: ${card.path}")
            callback?.onLost(card)
            // An unknown path under "/fragment" still gives a fragment, the error fragment, so
            // callers that expect one can show it; any other unknown path gives null.
            return if (card.path.startsWith("/fragment")) RouterErrorFragment() else null
        }
        callback?.onFound(card)
        // For activities an explicit context takes priority over the card's target; a FUNC instead
        // passes the card's target first.
        val from = context ?: card.target
        val result: Any? = when (meta.type) {
            RouteType.FRAGMENT -> try {
                // Needs a no-argument constructor. Each fragment gets a new Bundle made from the
                // card's extras, and any exception in creating it gives the error fragment.
                destination.getDeclaredConstructor().newInstance().also {
                    if (it is Fragment) it.arguments = Bundle(card.extras)
                }
            } catch (e: Exception) {
                Log.e(TAG, "cannot create fragment of ${card.path}", e)
                RouterErrorFragment()
            }
            RouteType.FUNC -> {
                (destination.getDeclaredConstructor().newInstance() as IFunc)
                    .invoke(card.target ?: context, meta, Bundle(card.extras))
                null
            }
            else -> {
                startActivity(card, from, destination, requestCode)
                null
            }
        }
        // Arrival is reported after the fragment is built, the func has run or the activity start
        // has been requested or posted.
        callback?.onArrival(card)
        return result
    }

    private fun startActivity(card: Postcard, from: Any?, destination: Class<*>, requestCode: Int) {
        // A detached fragment has no activity, so it falls back to the application context like
        // any unknown source; with no application either, this throws.
        val context: Context = when (from) {
            is Context -> from
            is Fragment -> from.activity
            is View -> from.context
            else -> null
        } ?: application ?: throw IllegalStateException("PageRouter.init has not been called")
        val intent = Intent(context, destination).putExtras(card.extras)
        // Flags replace the intent's flags only when some are set.
        if (card.flags != 0) intent.flags = card.flags
        // Starting from a context that is not an Activity requires a new task.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val start = Runnable {
            when {
                // A result is requested only when requestCode is 0 or more, going through the
                // fragment while it is added and otherwise through the activity; anything else is
                // a plain start.
                requestCode >= 0 && from is Fragment && from.isAdded -> from.startActivityForResult(intent, requestCode)
                requestCode >= 0 && context is Activity -> context.startActivityForResult(intent, requestCode)
                else -> context.startActivity(intent)
            }
            if (context is Activity && (card.enterAnim != -1 || card.exitAnim != -1)) {
                // -1 means the animation is not set. If only one is set, the other becomes 0,
                // meaning no animation for that side.
                context.overridePendingTransition(maxOf(card.enterAnim, 0), maxOf(card.exitAnim, 0))
            }
        }
        // Called on the main thread, the start runs at once; from any other thread it is posted to
        // the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) start.run() else Handler(Looper.getMainLooper()).post(start)
    }

    companion object {
        private const val TAG = "PageRouter"
        private val instance = PageRouter()
        /**
         * Set by init; startActivity uses it when the navigation gives no usable context.
         */
        private var application: Context? = null

        @JvmStatic
        fun getsInstance(): PageRouter = instance

        /**
         * Loads the roots of [modules] (see the class comment) and then [roots], and fills
         * [Warehouse] from all their groups, in that order: a later group replaces an earlier
         * entry with the same path.
         */
        @JvmStatic
        fun init(context: Context, roots: Array<IRouteRoot>?, vararg modules: String) {
            application = context.applicationContext ?: context
            // Insertion-ordered, so groups load in the order their roots added them.
            val groups = LinkedHashMap<String, MutableList<Class<out IRouteGroup>>>()
            for (module in modules) {
                for (pkg in arrayOf("routes", "funcs")) {
                    val name = "com.quaralia.pagerouter.$pkg.PageRouter_Root_$module"
                    val root = try {
                        // Only a missing class is skipped; any other failure while creating a root
                        // propagates out of init.
                        Class.forName(name).getDeclaredConstructor().newInstance() as IRouteRoot
                    } catch (e: ClassNotFoundException) {
                        null // a module without pages or funcs has no such root
                    }
                    root?.loadInto(groups)
                }
            }
            roots?.forEach { it.loadInto(groups) }
            // Keyed by path, so a later group's entry overwrites an earlier one for the same path.
            val metas = LinkedHashMap<String, AbsMate>()
            groups.values.forEach { list ->
                list.forEach { it.getDeclaredConstructor().newInstance().loadInto(metas) }
            }
            // Emptied before refilling, so calling init again replaces the tables instead of
            // merging into them.
            Warehouse.ROUTES.clear()
            Warehouse.FUNCS.clear()
            metas.forEach { (path, meta) ->
                if (meta.type == RouteType.FUNC) Warehouse.FUNCS[path] = meta else Warehouse.ROUTES[path] = meta
            }
        }
    }
}
