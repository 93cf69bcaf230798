/*
 * Holds a value that is already computed and prints it through its own toString.
 */
package unnamed

import java.io.Serializable

class InitializedLazy<out T>(override val value: T): ValueHolder<T>, Serializable {
    override fun toString(): String = value.toString()
}
