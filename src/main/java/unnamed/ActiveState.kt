/*
 * A singleton NotCompleted marker whose string form is "Active".
 */
package unnamed

internal object ActiveState : NotCompleted {
    override fun toString(): String = "Active"
}
