/*
 * Gives FinishCallback a no-op onFinish, so subclasses may skip overriding it.
 */
package unnamed

abstract class EmptyCallbackBase : FinishCallback {
    override fun onFinish() {
    }
}
