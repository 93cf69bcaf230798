/*
 * Holds two unset listener fields; unsupported always throws NullPointerException, and its Nothing
 * type marks that it never returns.
 */
package unnamed

class ListenerHolder {
    private var callback: ListenerCallback? = null
    private var handler: EventHandler? = null


    fun unsupported(): Nothing = throw NullPointerException()
}
