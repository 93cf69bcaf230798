package unnamed

/** Base of the callback holders ([BaseCallbackHolder]); no caller uses a member of it yet. */
open class CallbackHolderBase
