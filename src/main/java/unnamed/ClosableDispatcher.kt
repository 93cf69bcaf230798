package unnamed

import java.io.Closeable
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlinx.coroutines.CoroutineDispatcher

/**
 * A dispatcher that can also be closed. With Key, context[ClosableDispatcher] returns the
 * dispatcher only when it is one of these.
 */
@OptIn(ExperimentalStdlibApi::class)
internal abstract class ClosableDispatcher : CoroutineDispatcher(), Closeable {
    // Lets this dispatcher be found in a context through the CoroutineDispatcher key
    companion object Key : AbstractCoroutineContextKey<CoroutineDispatcher, ClosableDispatcher>(
        CoroutineDispatcher,
        { it as? ClosableDispatcher }
    )
}
