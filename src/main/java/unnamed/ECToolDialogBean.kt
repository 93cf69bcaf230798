/*
 * Tool dialog entry; selected sits outside the constructor, so equals and copy ignore it.
 */
package unnamed

data class ECToolDialogBean(
    val name: String,
    /**
     * 图标资源
     */
    var icon: Int,
    var clickListener: ValueProvider<Unit>?
) {
    var selected: Boolean = false
}
