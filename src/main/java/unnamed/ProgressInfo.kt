/*
 * Holds a named progress count and derives a percentage from it.
 */
package unnamed

/**
 * 进度信息类
 */
class ProgressInfo() {
    /**
     * For example, 25 of 200 gives 12.5. A zero total yields 0 instead of dividing by zero.
     */
    val percent: Float
        get() = if (total == 0L) 0f else completed * 100f / total
    var name: String = ""
    var completed: Long = 0
    var total: Long = 0
    constructor(completed: Long, total: Long) : this() {
        this.completed = completed
        this.total = total
    }
}
