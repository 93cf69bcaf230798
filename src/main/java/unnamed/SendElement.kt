/*
 * Holds a value d, which z returns, together with e; B, y and A each pass work on to e, and
 * toString shows the held value.
 */
package unnamed

open class SendElement<E>(
    @JvmField
    val d: E,
    @JvmField
    val e: ph4<Unit>,
) : em4() {
    override fun z(): E = d

    override fun B(c1: yn4.c?): lo4? {
        val token = e.c(Unit, c1?.a) ?: return null
        if (si4.a() && token !== rh4.a) throw AssertionError()
        if (c1 != null) {
            c1.d()
        }
        return rh4.a
    }

    override fun y() = e.u(rh4.a)
    override fun A(sl: sl4<*>) = e.resumeWith(
        Result.failure(
            sl.G(),
        ),
    )

    override fun toString(): String = "${ti4.a(this)}@${ti4.b(this)}(${z()})"
}
