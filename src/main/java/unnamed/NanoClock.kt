/*
 * Time source that reads the monotonic System.nanoTime clock.
 */
package unnamed

internal object NanoClock : SchedulerTimeSource() {
    override fun nanos(): Long = System.nanoTime()
}
