/*
 * A stub whose fail method ignores its argument and always throws NullPointerException.
 */
package unnamed

/**
 * 占位实现：调用即抛出异常
 */
open class FailingStub {

    fun fail(value: Int) {
        throw NullPointerException()
    }
}
