/*
 * View model base holding two LiveData streams, page state and load status. It also holds a
 * CompletableSubject, completed in onCleared, that AutoDispose uses as this model's scope.
 * pageStateLiveData and viewState return the same pageState object, one typed as mutable and one
 * as read-only.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.uber.autodispose.ScopeProvider
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.subjects.CompletableSubject

/**
 * Base of the app's view models. It publishes the page state and the loading state for the page
 * to observe, and is an AutoDispose scope: subscriptions bound to it end when it is cleared.
 */
open class BaseViewModel : ViewModel(), ScopeProvider {

    /** What the page shows: content, loading, empty or an error. */
    val pageState = MutableLiveData<PageState>()

    val pageStateLiveData: MutableLiveData<PageState> get() = pageState

    /** Progress of the requests wrapped with [withLoading]. */
    val loadStatusLiveData = MutableLiveData<LoadStatus>()

    private val clearedScope = CompletableSubject.create()

    fun viewState(): LiveData<PageState> = pageState

    fun loadState(): LiveData<LoadStatus> = loadStatusLiveData

    override fun requestScope(): CompletableSource = clearedScope

    /**
     * Reports this request in [loadState]: LOADING on subscribe, then SUCCESS on completion or
     * FAILED on error. With [show] false the request is passed through untouched.
     */
    fun <T> Observable<T>.withLoading(show: Boolean = true): Observable<T> {
        if (!show) return this
        // postValue lets the status be set from whatever thread the request runs on. Posts in
        // quick succession can merge, so an observer may see only the last of them.
        return doOnSubscribe { loadStatusLiveData.postValue(LoadStatus.LOADING) }
            .doOnComplete { loadStatusLiveData.postValue(LoadStatus.SUCCESS) }
            .doOnError { loadStatusLiveData.postValue(LoadStatus.FAILED) }
    }

    override fun onCleared() {
        super.onCleared()
        // Completing the subject ends every subscription bound to this scope.
        clearedScope.onComplete()
    }
}
