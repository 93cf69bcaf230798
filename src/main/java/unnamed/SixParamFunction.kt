/*
 * Typed function marker over six parameter types and a result R, declaring no invoke method.
 */
package unnamed

interface SixParamFunction<P1, P2, P3, P4, P5, P6, R> :
    Function<R>
