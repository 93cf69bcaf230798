/*
 * Keeps one lazily created instance and tracks its status, output path and timing. start()
 * resolves the target file, prepares a MediaRecorder and arms a main-thread timer. The timer,
 * stop() and cancel() all end in release(), which disarms the timer and returns to idle. finish()
 * keeps or deletes the file by the measured seconds, and a flag carries an automatic stop over to
 * the next stop() call.
 */
package unnamed

import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.io.File

/**
 * The app's single voice recorder (AAC in .m4a). A recording goes to the set folder and file
 * name (the name applies to one recording), by default the "audio" folder of the app with a
 * time-stamped name. It stops by itself at the longest duration; one shorter than the shortest
 * duration is discarded.
 */
class AudioRecorder private constructor() {
    @JvmField val STATE_IDLE = 0
    @JvmField val STATE_PREPARING = 1
    @JvmField val STATE_RECORDING = 2

    /** [STATE_IDLE], [STATE_PREPARING] or [STATE_RECORDING]. */
    var status = STATE_IDLE
        private set
    /** File of the recording in progress, or of the last one kept. */
    var recordingPath: String? = null
        private set
    private var recorder: MediaRecorder? = null
    private var folderPath: String? = null
    private var fileName: String? = null
    private var minDuration = 1
    private var maxDuration = 120
    private var startTime = 0L
    private var lastDuration = 0
    private var stoppedAtMax = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Fires after the longest duration; the flag is set only when the file was kept, so the next
     * stop() can report it.
     */
    private val maxReached = Runnable { if (finish()) stoppedAtMax = true }

    val isRecording: Boolean get() = status != STATE_IDLE

    /** Seconds recorded so far, or of the last recording kept. */
    val duration: Int get() = if (isRecording) ((SystemClock.elapsedRealtime() - startTime) / 1000).toInt() else lastDuration

    fun setFolderPath(path: String?) { folderPath = path }
    fun setFileName(name: String?) { fileName = name }
    fun setMinDuration(seconds: Int) { minDuration = seconds }
    fun setMaxDuration(seconds: Int) { maxDuration = seconds }

    fun getPath(): String? = recordingPath
    fun getFilePath(): String? = recordingPath
    fun getRecordTime(): Int = duration

    /** Starts a new recording (a running one is discarded); false when the microphone cannot be used. */
    fun start(): Boolean {
        if (isRecording) cancel()
        val dir = File(folderPath.takeUnless { it.isNullOrEmpty() } ?: File(PathUtil.getRootDir(), "audio").path)
        dir.mkdirs()
        val name = fileName.takeUnless { it.isNullOrEmpty() } ?: "record_${System.currentTimeMillis()}"
        // A name without a dot gets .m4a: clip becomes clip.m4a, while clip.aac stays as given.
        val file = File(dir, if (name.contains('.')) name else "$name.m4a")
        // Cleared at once so a set name serves this one recording only.
        fileName = null
        status = STATE_PREPARING
        return try {
            @Suppress("DEPRECATION")
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
            recordingPath = file.absolutePath
            startTime = SystemClock.elapsedRealtime()
            stoppedAtMax = false
            status = STATE_RECORDING
            handler.postDelayed(maxReached, maxDuration * 1000L)
            true
        } catch (e: Exception) {
            // A failure in setup or start releases the recorder, returns to idle and deletes the
            // partial file; recordingPath keeps its previous value.
            release()
            file.delete()
            false
        }
    }

    /**
     * Ends the recording: 1 when it stopped now, 2 when it had stopped at the longest duration
     * (both keep the file, see [getPath] and [duration]); -1 when it was too short (discarded),
     * 0 when nothing was recording.
     */
    fun stop(): Int {
        // A pending automatic stop is reported once as 2 and then cleared, so a second call
        // returns 0.
        if (!isRecording) return if (stoppedAtMax) 2.also { stoppedAtMax = false } else 0
        return if (finish()) 1 else -1
    }

    /** Stops and deletes the recording in progress. */
    fun cancel() {
        if (!isRecording) return
        release()
        recordingPath?.let { File(it).delete() }
        recordingPath = null
    }

    private fun finish(): Boolean {
        // Read before release() sets idle, so this is the elapsed whole seconds, truncated: 2.9 s
        // gives 2.
        val seconds = duration
        // MediaRecorder.stop throws when no usable data was captured; that counts as a failure.
        val ok = try { recorder?.stop(); true } catch (e: RuntimeException) { false }
        release()
        // With the default minimum of 1, a 0.8 s take measures 0 and is deleted, so stop() returns
        // -1.
        if (!ok || seconds < minDuration) {
            recordingPath?.let { File(it).delete() }
            recordingPath = null
            return false
        }
        // At least 1, so a kept recording never reports 0; a kept 0 can happen when the minimum is
        // set to 0.
        lastDuration = maxOf(seconds, 1)
        return true
    }

    private fun release() {
        handler.removeCallbacks(maxReached)
        recorder?.release()
        recorder = null
        status = STATE_IDLE
    }

    companion object {
        private val INSTANCE by lazy { AudioRecorder() }
        @JvmStatic fun getInstance(): AudioRecorder = INSTANCE
    }
}
