package unnamed

/**
 * Marks an item that has been removed.
 */
class RemovedItem(val item: Node3) {
    /**
     * For example "Removed[x]", where x is item.toString().
     */
    override fun toString() = "Removed[$item]"
}
