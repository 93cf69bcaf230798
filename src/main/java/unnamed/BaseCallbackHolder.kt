/*
 * Declares an open, empty subclass of CallbackHolderBase for other classes to extend.
 */
package unnamed

open class BaseCallbackHolder : CallbackHolderBase() {
}
