package unnamed

/**
 * 单参数函数类型：实现 [invoke]，接受一个参数并返回 [R]。
 */
public fun interface OneArgFunction<P1, R> : Function<R> {

    /**
     * 调用函数。
     * @param p1 第一个参数
     * @return 计算结果
     */
    public operator fun invoke(p1: P1): R
}
