/*
 * Builds RxJava transformers that move a call's work to the IO pool and its results to the main
 * thread. bindLifecycle also ends the call when an owner is destroyed. All the other transformer
 * and scheduler functions resolve to these two, or to the plain IO and main-thread schedulers.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Threading of service calls: requests run on the IO scheduler and, unless observeOnMain is
 * false, results arrive on the main thread. The other names are the ones the calling code uses
 * for the same transformers and schedulers.
 */
object SchedulerProvider {

    @JvmStatic
    @JvmOverloads
    fun <T> io(observeOnMain: Boolean = true): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        val onIo = upstream.subscribeOn(Schedulers.io())
        // With false, results arrive on whichever IO thread finished the work.
        if (observeOnMain) onIo.observeOn(AndroidSchedulers.mainThread()) else onIo
    }

    /** Like [io], and the call is dropped when [view] is a LifecycleOwner that gets destroyed. */
    @JvmStatic
    fun <T> bindLifecycle(view: Any?): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        val onMain = upstream.compose(io<T>())
        // takeUntil completes the stream downstream and disposes the request upstream at
        // ON_DESTROY; any other object gets only the threading.
        if (view is LifecycleOwner) onMain.takeUntil(destroyed(view)) else onMain
    }

    /**
     * Emits once at ON_DESTROY. Lifecycle observers must be added and removed on the main thread,
     * hence the two schedulers below.
     */
    private fun destroyed(owner: LifecycleOwner): Observable<Any> = Observable.create<Any> { emitter ->
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) emitter.onNext(event)
        }
        owner.lifecycle.addObserver(observer)
        // Disposing the stream, on completion or at destroy, removes the observer, so the owner
        // holds no reference afterwards.
        emitter.setCancellable { owner.lifecycle.removeObserver(observer) }
    }.subscribeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread())

    /**
     * Same as bindLifecycle.
     */
    @JvmStatic fun <T> forView(view: Any?): ObservableTransformer<T, T> = bindLifecycle(view)
    /**
     * Same as io() with results on the main thread.
     */
    @JvmStatic fun <T> applySchedulers(): ObservableTransformer<T, T> = io()
    @JvmStatic fun <T> ioTransformer(): ObservableTransformer<T, T> = io()
    @JvmStatic @JvmOverloads fun <T> switchSchedulers(observeOnMain: Boolean = true): ObservableTransformer<T, T> = io(observeOnMain)
    /**
     * Despite its name, false leaves results on the IO thread.
     */
    @JvmStatic fun <T> mainThread(observeOnMain: Boolean): ObservableTransformer<T, T> = io(observeOnMain)
    @JvmStatic fun <T> background(): ObservableTransformer<T, T> = io()
    @JvmStatic fun <T> backgroundWithFlag(observeOnMain: Boolean): ObservableTransformer<T, T> = io(observeOnMain)

    /**
     * The scheduler that does the work; the three below all give the main thread.
     */
    @JvmStatic fun subscribeScheduler(): Scheduler = Schedulers.io()
    @JvmStatic fun main(): Scheduler = AndroidSchedulers.mainThread()
    @JvmStatic fun ui(): Scheduler = AndroidSchedulers.mainThread()
    @JvmStatic fun getScheduler(): Scheduler = AndroidSchedulers.mainThread()
}
