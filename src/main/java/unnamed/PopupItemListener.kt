package unnamed

/** An entry of a title popup ([TitleSelector]) was chosen. */
fun interface PopupItemListener {
    fun onTitleSelected(position: Int)
}
