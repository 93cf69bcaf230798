/*
 * Task context wrapping a fixed Int value; dispose does nothing.
 */
package unnamed

class IntHolder(override val value: Int) : TaskContext {
    override fun dispose() {
        //NOOP.
    }

}
