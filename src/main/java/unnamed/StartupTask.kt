/*
 * Contract for a startup task: its load priority, a factory that builds a Dispatcher from the full
 * task list and may throw reflection exceptions, and an error hint.
 */
package unnamed

import java.lang.reflect.InvocationTargetException

interface StartupTask {
    //加载优先级
    fun getLoadPriority(): Int

    //创建Dispatcher
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun createDispatcher(startupTasks: List<StartupTask>): Dispatcher

    //出错提示
    fun hintOnError(): String
}
