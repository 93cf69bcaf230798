package unnamed

import androidx.lifecycle.MutableLiveData

/** The latest value posted to it (the app's log lines for the debug pages), for its observers. */
open class UnreadCounter<T> : MutableLiveData<T>()
