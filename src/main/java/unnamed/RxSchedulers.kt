/*
 * Two named shortcuts, for the main thread and the IO pool.
 */
package unnamed

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The schedulers of the app's requests. */
object RxSchedulers {
    @JvmStatic fun main(): Scheduler = AndroidSchedulers.mainThread()
    @JvmStatic fun io(): Scheduler = Schedulers.io()
}
