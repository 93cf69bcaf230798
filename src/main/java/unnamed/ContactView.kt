package unnamed

/** The organisation page as ContactPresenter sees it. */
interface ContactView {
    /** [parents] is the path from the top unit to the shown one, [items] its child units then users. */
    fun showOu(parents: List<Map<String, String>>, items: List<Map<String, String>>)
}
