package unnamed

/** What a page of the app hands to the "send to" page: the path of a file (e.g. a screenshot). */
class ShareData private constructor() {
    var path: String? = null

    fun clear() {
        path = null
    }

    companion object {
        private val instance = ShareData()

        @JvmStatic
        fun getInstance(): ShareData = instance
    }
}
