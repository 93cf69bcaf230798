/*
 * A single-method fun interface, so Kotlin callers can pass a lambda.
 */
package unnamed

/** A tab of a [ConfigTabLayout] was chosen. */
fun interface OnTabSelectListener {
    fun onTabSelect(position: Int)
}
