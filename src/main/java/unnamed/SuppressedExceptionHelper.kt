/*
 * Adds a suppressed exception to a Throwable through an addSuppressed method found by reflection,
 * looked up once when AddSuppressedHolder is first used. When no such method exists, the call does
 * nothing; createStrategy is open so subclasses can supply another SuppressStrategy.
 */
package unnamed

import java.lang.reflect.Method

open class SuppressedExceptionHelper {
    /**
     * 添加被抑制的异常：通过反射调用
     */
    open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        val m = AddSuppressedHolder.addSuppressedMethod
        if (m != null) {
            // Exceptions thrown by addSuppressed itself, such as for self-suppression, arrive
            // wrapped in InvocationTargetException.
            m.invoke(cause, exception)
        }
    }

    open fun createStrategy(): SuppressStrategy = DefaultSuppressStrategy()

    object AddSuppressedHolder {
        @JvmField
        val addSuppressedMethod: Method?

        init {
            val throwableMethods = Throwable::class.java.methods
            addSuppressedMethod = throwableMethods.firstOrNull { m ->
                // 查找公开方法 addSuppressed(Throwable)
                m.name == "addSuppressed" &&
                        m.parameterTypes.size == 1 &&
                        m.parameterTypes[0] == Throwable::class.java
            }
            // 查找 getSuppressed()，结果未使用
            throwableMethods.firstOrNull { it.name == "getSuppressed" }
        }
    }
}
