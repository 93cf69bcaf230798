package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** The app's EC log channel: AppLogTree sets each "EC" log line on it; listeners get the values on the main thread. */
class ListenerRegistry : MutableLiveData<ECLogBean>() {
    fun register(listener: Observer<ECLogBean>) = observeForever(listener)

    fun add(listener: Observer<ECLogBean>) = observeForever(listener)

    fun remove(listener: Observer<ECLogBean>) = removeObserver(listener)

    companion object {
        @get:JvmName("registry")
        val registry = ListenerRegistry()

        @JvmStatic
        fun getRegistry() = registry

        @JvmStatic
        fun getInstance() = registry
    }
}
