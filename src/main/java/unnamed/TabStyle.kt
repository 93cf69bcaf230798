/*
 * One mutable setting whose default size is 28.
 */
package unnamed

/** Text style of the tabs of a [ConfigTabLayout]; [textSize] in pixels. */
class TabStyle {
    var textSize: Int = 28
}
