/*
 * A bk4 that ignores the cause on invoke or y and calls continuation.p with z(); c forwards an
 * error to z().L.
 */
package unnamed

internal class ResumeOnCancel(
        @JvmField val continuation: xh4
) : bk4(), vh4 {
    override val parent get() = z()

    override fun invoke(cause: Throwable?) {
        y(cause)
    }

    override fun y(cause: Throwable?) {
        continuation.p(z())
    }

    override fun c(e: Throwable) = z().L(e)
}
