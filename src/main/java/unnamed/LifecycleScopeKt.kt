package unnamed

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.LifecycleOwner

/**
 * Reads the coroutineScope of this owner's lifecycle on every property read.
 */
val LifecycleOwner.lifecycleScope: LifecycleCoroutineScope
    get() {
        return lifecycle.coroutineScope
    }
