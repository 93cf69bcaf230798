package unnamed

/**
 * Stateless singleton; its string form is the fixed text "Active".
 */
internal object ActiveState : JobState {
    override fun toString(): String = "Active"
}
