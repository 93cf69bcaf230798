/*
 * Builds the dialog around a single TextView and the shared AudioRecorder. A Runnable on the main
 * handler refreshes the seconds every 500 ms while recording. The positive button is wired inside
 * the show listener, so pressing it to start recording keeps the dialog open. Cancel, stop and
 * dismiss each remove the tick and settle the recorder.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import com.quaralia.ui.R

/**
 * Dialog that records a voice message with [AudioRecorder]: it shows the seconds recorded; its
 * button starts and then ends the recording, which is handed to the callback. Closing it
 * otherwise discards the recording and calls the cancel listener.
 */
object RecordDialog {
    @JvmStatic
    fun show(activity: Activity, callback: RecordCallback?, cancelListener: DialogInterface.OnCancelListener?,
             cancelable: Boolean, autoStart: Boolean): AlertDialog? {
        if (activity.isFinishing) return null
        val recorder = AudioRecorder.getInstance()
        // Without record permission, this asks for it and reports a cancel with a null dialog at
        // once; the caller has to open the dialog again once permission is granted.
        if (!PermissionHelper.hasPermissions(activity, PermissionHelper.RECORD_AUDIO_PERMISSIONS)) {
            PermissionHelper.requestPermissions(activity, PermissionHelper.RECORD_AUDIO_PERMISSIONS, PermissionHelper.RECORD_AUDIO_REQUEST_CODE)
            cancelListener?.onCancel(null)
            return null
        }
        val handler = Handler(Looper.getMainLooper())
        val time = TextView(activity).apply { gravity = Gravity.CENTER; textSize = 28f; setPadding(0, 48, 0, 48); text = "0\""}
        val tick = object : Runnable {
            override fun run() {
                time.text = "${recorder.duration}\""
                // Rescheduling stops as soon as the recorder is no longer recording, so the last
                // tick shows the final count.
                if (recorder.isRecording) handler.postDelayed(this, 500)
            }
        }
        var done = false
        // A null listener at this point would let the button dismiss the dialog by default; the
        // real listener is set in the show listener, where getButton can return the button.
        val dialog = AlertDialog.Builder(activity).setView(time).setCancelable(cancelable)
            .setPositiveButton(R.string.ui_confirm, null)
            .setOnCancelListener { recorder.cancel(); handler.removeCallbacks(tick); cancelListener?.onCancel(it) }
            .create()
        dialog.setCanceledOnTouchOutside(false)
        // The tick starts only if recorder.start returns true; a failed start leaves the count at
        // 0 and the button ready to try again.
        val start = { if (recorder.start()) handler.post(tick) }
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                // Any press while not recording starts; a press while recording stops.
                if (!recorder.isRecording) { start(); return@setOnClickListener }
                handler.removeCallbacks(tick)
                val result = recorder.stop()
                // done is set before dismiss, so the dismiss listener leaves the stopped recording
                // alone.
                done = true
                dialog.dismiss()
                // Stop results 1 and 2 count as a usable recording and reach finish; any other
                // result is reported as a cancel.
                if (result == 1 || result == 2) callback?.finish(recorder.getPath(), recorder.duration)
                else cancelListener?.onCancel(dialog)
            }
            if (autoStart) start()
        }
        // Covers a dismiss that is neither a cancel nor a stop, so the recorder is not left
        // running.
        dialog.setOnDismissListener { if (!done && recorder.isRecording) recorder.cancel() }
        dialog.show()
        return dialog
    }
}
