package unnamed

import androidx.lifecycle.LifecycleOwner

/**
 * Calls ScopeFactory.create with this owner's lifecycle on every property read.
 */
val LifecycleOwner.lifecycleScope: AbstractSignal
    get() {
        return ScopeFactory.create(lifecycle)
    }
