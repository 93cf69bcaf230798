/*
 * Aliases only: they add no new type, so any lambda or Pair of matching shape fits.
 */
package unnamed

/** Function types under the names the service interfaces use. */
typealias Callback0<R> = () -> R
typealias Callback1<P, R> = (P) -> R

/** kotlin.Pair under the name some view models use. */
typealias Pair2<A, B> = Pair<A, B>
