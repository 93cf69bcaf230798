package unnamed

/**
 * Both properties are nullable, so implementers may leave either one unset.
 */
interface ImageTitleItem {
    val imageUrl: String?
    val title: String?
}
