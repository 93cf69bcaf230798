package unnamed

/**
 * A unit of work that can be placed on a [TaskQueue].
 */
abstract class Task(
    /** A human-friendly name for this task.  */
    val name: String,
    val daemon: Boolean = true,
) {
    /**
     * The queue this task belongs to, or null before one is assigned.
     */
    var queue: TaskQueue? = null
        /**
         * Only assignQueue changes queue, and nothing in this class resets it to null.
         */
        private set

    /**
     * -1L until a value is set.
     */
    var scheduledTime: Long = -1L

    /**
     * Assigns this task to [queue]; a task may belong to only one queue.
     */
    fun assignQueue(queue: TaskQueue) {
        // Assigning the same queue again is a no-op, so repeated calls are allowed.
        if (this.queue === queue) return // No change.
        // Throws IllegalStateException if the task already belongs to a different queue.
        check(this.queue == null) { "task is in multiple queues" }
        this.queue = queue
    }

    override fun toString(): String = name

    /**
     * Performs the work of this task.
     */
    abstract fun execute(): Long
}
