/*
 * Joins a coroutine scope and a send channel into one type.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel

internal interface ChannelEndpoint<E> : CoroutineScope, SendChannel<E>
