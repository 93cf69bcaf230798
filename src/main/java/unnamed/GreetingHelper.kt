/*
 * Uses the current hour: 5–8 早上, 9–11 上午, 12–13 中午, 14–17 下午, and every other hour 晚上.
 */
package unnamed

import java.util.Calendar

/** Greeting by the time of day, as in "张伟,上午好！". */
object GreetingHelper {
    @JvmStatic
    fun getGreeting(): String = when (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
        in 5..8 -> "早上"
        in 9..11 -> "上午"
        in 12..13 -> "中午"
        in 14..17 -> "下午"
        else -> "晚上"
    }
}
