/*
 * Two-state flag naming a starting or a stopping phase.
 */
package unnamed

enum class StartStopState {
    STARTING, STOPPING;
}
