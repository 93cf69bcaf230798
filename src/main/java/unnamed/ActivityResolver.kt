/*
 * Turns a LifecycleOwner into the activity, context or fragment behind it. resolveActivity is the
 * core: an activity is returned as is, a fragment yields its host, and a view's context is
 * unwrapped until a FragmentActivity turns up. The remaining methods alias it or fall back from
 * it, and resolveContext ends at the application context.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

/**
 * Finds the activity, context or fragment behind a [LifecycleOwner] that JS APIs and portal
 * views are handed (a fragment, an activity or a view).
 */
object ActivityResolver {

    @JvmStatic
    val instance: ActivityResolver get() = this

    /** The activity the owner runs in, or null (a fragment that is not attached, a service...). */
    @JvmStatic
    fun resolveActivity(lifecycleOwner: LifecycleOwner?): FragmentActivity? = when (lifecycleOwner) {
        is FragmentActivity -> lifecycleOwner
        is Fragment -> lifecycleOwner.activity
        is View -> activityOf(lifecycleOwner.context)
        else -> null
    }

    /**
     * Instance alias of resolveActivity for callers that go through instance.
     */
    fun resolve(lifecycleOwner: LifecycleOwner?): FragmentActivity? = resolveActivity(lifecycleOwner)

    /** A context for starting pages: the activity when there is one, else the application. */
    @JvmStatic
    fun resolveContext(lifecycleOwner: LifecycleOwner?): Context =
        resolveActivity(lifecycleOwner) ?: (lifecycleOwner as? Fragment)?.context ?: AppContext.get()

    @JvmStatic
    fun getContext(lifecycleOwner: LifecycleOwner?): Context = resolveContext(lifecycleOwner)

    /** The owner's own context wrapper (its activity), or null when it has none. */
    @JvmStatic
    fun resolveContextWrapper(lifecycleOwner: LifecycleOwner?): ContextWrapper? = resolveActivity(lifecycleOwner)

    @JvmStatic
    fun getFragment(lifecycleOwner: LifecycleOwner?): Fragment? = lifecycleOwner as? Fragment

    private fun activityOf(context: Context?): FragmentActivity? {
        var c = context
        // Walks baseContext links, e.g. a ContextThemeWrapper around a FragmentActivity yields
        // that activity after one step; a context that is not a wrapper ends the loop with null.
        while (c is ContextWrapper) {
            if (c is FragmentActivity) return c
            // A plain Activity that is not a FragmentActivity stops the walk and gives null
            // instead of being followed further.
            if (c is Activity) return null
            c = c.baseContext
        }
        return null
    }
}
