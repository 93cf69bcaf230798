package unnamed

/** A [ListPopupMenu] was just shown. */
fun interface PopupShowListener {
    fun onShow(menu: ListPopupMenu)
}
