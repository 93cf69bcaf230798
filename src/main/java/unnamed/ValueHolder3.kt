/*
 * Generic interface that only inherits VarargFunction over V.
 */
package unnamed

interface ValueHolder3<V> : VarargFunction<V>
