package unnamed

/**
 * ValueHolder 值容器
 */
interface ValueHolder<out T> {
    /**
     * Covariant in T, so ValueHolder<Int> can be used as ValueHolder<Number>.
     */
    val value: T
}
