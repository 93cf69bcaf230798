/*
 * One shared, nullable callback slot; setting it replaces any earlier listener.
 */
package unnamed

/** The pending answer of an authorisation page: the page reports "1" (granted) or "0" through it once. */
object AuthResultStore {
    @JvmStatic
    var callback: ((String) -> Unit)? = null
}
