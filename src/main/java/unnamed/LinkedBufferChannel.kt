package unnamed

@Suppress("UNCHECKED_CAST")
internal open class LinkedBufferChannel<E : Any>(
    onUndeliveredElement: ((E) -> Unit)?
) : hl4<E>(onUndeliveredElement) {
    final override fun E(): Boolean = true
    final override fun F(): Boolean = true
    final override fun p(): Boolean = false
    final override fun q(): Boolean = false

    /**
     * Loops until super.t yields il4.b or an sl4. On il4.c it tries v(element): a null result
     * returns il4.b, an sl4 result is returned, and any other result goes round the loop again.
     * Any other result from super.t raises an error.
     */
    override fun t(element: E): Any {
        while (true) {
            val result = super.t(element)
            when {
                result === il4.b -> return il4.b
                result === il4.c -> {
                    val send = v(element) ?: return il4.b
                    when  {
                        send is sl4<*> -> return send
                    }
                }
                result is sl4<*> -> return result
                else -> error("Invalid offerInternal result $result")
            }
        }
    }

    /**
     * senderList is either an ArrayList of em4 or a single em4, which may be null. List entries
     * are walked from last to first. Each jl4.a entry passes its d element and the exception built
     * so far to fo4.c, which chains them; every other sender gets A(cause).
     */
    override fun I(senderList: Any?, cause: sl4<*>) {
        var exception: to4? = null
        when (senderList) {
            is ArrayList<*> -> {
                for (i in senderList.indices.reversed()) {
                    val sender = senderList[i] as em4
                    when (sender) {
                        is jl4.a<*> -> {
                           exception = a
                                    ?.let { fo4.c(it, sender.d as E, exception) }
                        }
                        else -> sender.A(cause)
                    }
                }
            }
            else -> {
                val sender = senderList as em4?
                when {
                    sender == null -> {}
                    sender is jl4.a<*> -> {
                        exception = a
                                ?.let { fo4.c(it, sender.d as E, null) }
                    }
                    else -> sender.A(cause)
                }
            }
        }
        // Throwing after the loop means one failing element does not stop the remaining senders
        // from being handled.
        exception?.let { throw it }
    }
}
