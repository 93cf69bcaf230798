package unnamed

// Creates an event loop bound to the calling thread.
internal fun a(): jj4 = ih4(Thread.currentThread())
