/*
 * Looks up dalvik.system.CloseGuard by reflection once, in create, then lets callers open a guard
 * tagged with a closer name and later ask that guard to warn if it is still open. Every reflective
 * failure is swallowed. A failed lookup leaves all three methods null, so open returns null, and
 * warnIfOpen on a null guard returns false.
 */
package unnamed

import java.lang.reflect.Method

/**
 * 通过反射调用 dalvik.system.CloseGuard 的 get、open 与 warnIfOpen 方法。
 */
class CloseGuardHelper(
    private val getMethod: Method?,
    private val openMethod: Method?,
    private val warnIfOpenMethod: Method?
) {

    fun open(closer: String): Any? {
        var guard: Any? = null
        if (getMethod != null) {
            try {
                guard = getMethod.invoke(null)
                // create sets either all three methods or none, so openMethod is non-null whenever
                // getMethod is. If open throws, the catch drops the guard and the caller gets
                // null.
                openMethod!!.invoke(guard, closer)
            } catch (e: Exception) {
                guard = null
            }
        }
        return guard
    }

    fun warnIfOpen(guard: Any?): Boolean {
        var warned = false
        if (guard != null) {
            try {
                warnIfOpenMethod!!.invoke(guard)
                // This is true only when the reflective call returned without throwing.
                warned = true
            } catch (e: Exception) {
                // Do nothing.
            }
        }
        return warned
    }

    companion object {
        fun create(): CloseGuardHelper {
            var getMethod: Method? = null
            var openMethod: Method? = null
            var warnIfOpenMethod: Method? = null

            try {
                val closeGuardClass = Class.forName("dalvik.system.CloseGuard")
                getMethod = closeGuardClass.getMethod("get")
                openMethod = closeGuardClass.getMethod("open", String::class.java)
                warnIfOpenMethod = closeGuardClass.getMethod("warnIfOpen")
            } catch (ignored: Exception) {
                getMethod = null
                openMethod = null
                warnIfOpenMethod = null
            }

            return CloseGuardHelper(getMethod, openMethod, warnIfOpenMethod)
        }
    }
}
