/*
 * Four events marking the start and stop of recording and playback.
 */
package unnamed

enum class AudioAction() {
    RECORDING_START,
    RECORDING_STOP,
    PLAYING_START,
    PLAYING_STOP,
    ;
}
