/*
 * Both handlers ignore the throwable and call dispose on the wrapped a.
 */
package unnamed

class DisposeOnCancel(@JvmField val a: fj4) : nh4() {
    override fun a(e: Throwable?) = a.dispose()
    override fun invoke(o: Throwable?) = a(o)
    override fun toString(): String = "DisposeOnCancel[$a]"
}
