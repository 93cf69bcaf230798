/*
 * Holds one process-wide, mutable AbstractTimeSource reference that starts as null.
 */
package unnamed

object GlobalScopeHolder {
    var scope: AbstractTimeSource? = null
}
