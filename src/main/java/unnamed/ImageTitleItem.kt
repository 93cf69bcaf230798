package unnamed

/**
 * Both values are nullable, so implementers may leave either one unset.
 */
interface ImageTitleItem {
    fun getImageUrl(): String?
    fun getTitle(): String?
}
