package unnamed

import androidx.lifecycle.Observer

/** A listener of the values a live value (such as the log registry) takes. */
typealias ValueListener<T> = Observer<T>
