/*
 * Keeps the last toast so that the next show cancels it first; using the application context keeps
 * no activity alive.
 */
package unnamed

import android.content.Context
import android.widget.Toast

/** The "no network" toast; a new one replaces the one still showing. */
object NetworkToast {
    private var last: Toast? = null

    @JvmStatic
    fun show(context: Context, message: String?) {
        last?.cancel()
        last = Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT).also { it.show() }
    }
}
