package unnamed

/**
 * Observer of a service call; the same as [ApiObserver] under the name several presenters use.
 */
abstract class BooleanCallback<T> : ApiObserver<T>()
