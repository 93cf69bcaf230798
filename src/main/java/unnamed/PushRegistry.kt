/*
 * Compares two ConfigStore values, the token last stored and the token last bound, to decide
 * whether binding is still needed; bindToken sets the alias and records the token as bound. While
 * bindToken runs, its owner sits in a weak set that isRegistered reads, so callers can tell that a
 * bind is in progress.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.quaralia.push.service.provider.IPushManagerProvider
import java.util.Collections
import java.util.WeakHashMap

/**
 * The push token the vendor service last gave this device (kept by [PushTokenHelper]) and whether it
 * is bound to the device alias yet. A screen that gets an unbound token binds it; while it does,
 * the screen is registered here and messages waiting to open stay pending.
 */
object PushRegistry {
    private const val KEY_TOKEN = "push_token"
    private const val KEY_BOUND = "push_token_bound"
    /**
     * Weak keys let a destroyed screen be collected. Every access locks the set itself, because
     * Collections.newSetFromMap adds no synchronization of its own.
     */
    private val binding: MutableSet<LifecycleOwner> = Collections.newSetFromMap(WeakHashMap())

    @JvmStatic
    fun isRegistered(owner: LifecycleOwner): Boolean = synchronized(binding) { owner in binding }

    /** Answers with the token still to bind, or "" when there is none or it is bound already. */
    @JvmStatic
    fun fetchToken(owner: LifecycleOwner, callback: (String) -> Unit) {
        val token = ConfigStore.getConfigValue(KEY_TOKEN)
        // Equal stored and bound values mean the current token is already bound, so stored "abc"
        // with bound "abc" answers "".
        callback(if (token == ConfigStore.getConfigValue(KEY_BOUND)) "" else token)
    }

    /** Sets the device id as alias of [token] with the push service, unless [owner] is gone. */
    @JvmStatic
    fun bindToken(owner: LifecycleOwner, token: String) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        // Without a registered push manager nothing is bound, and the bound token stays as it was.
        val provider = ServiceLocator.getOrNull(IPushManagerProvider::class.java) ?: return
        synchronized(binding) { binding.add(owner) }
        // The token is recorded as bound only if setAlias returns without throwing. finally
        // removes the owner either way, so an exception still leaves isRegistered false.
        try {
            provider.setAlias(token, LoginUtils.getDeviceId(AppContext.getContext()))
            ConfigStore.setConfigValue(KEY_BOUND, token)
        } finally {
            synchronized(binding) { binding.remove(owner) }
        }
    }
}
