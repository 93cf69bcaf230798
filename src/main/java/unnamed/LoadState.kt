/*
 * Four named load states, Complete, Loading, Fail and End, with no behavior attached.
 */
package unnamed

enum class LoadState {
    Complete, Loading, Fail, End
}
