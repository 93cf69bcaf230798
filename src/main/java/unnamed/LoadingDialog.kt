/*
 * Builds a text and a 0..100 SeekBar in code. All the logic lives in the slider listener, which
 * times each drag from touch-down to release and either reports success or resets the bar.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

/**
 * Slide-to-verify dialog shown before a login is sent: the user drags the slider to the end.
 * [Callback.onTick] follows the drag (0..100), [Callback.onSuccess] gets the time the drag took
 * (ms); a slider let go early springs back, and after [MAX_TRIES] such tries [Callback.onFail].
 */
class LoadingDialog(context: Context) : Dialog(context) {

    interface Callback {
        fun onTick(value: Int)
        fun onSuccess(value: Long)
        fun onFail()
    }

    var callback: Callback? = null
    private var tries = 0
    private var startedAt = 0L

    init {
        val slider = SeekBar(context).apply { max = 100 }
        slider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) callback?.onTick(progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                // Reset at every touch-down, so onSuccess measures only the final, completed drag.
                startedAt = System.currentTimeMillis()
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                // When released at 100, onSuccess gets the drag time and the method returns
                // without resetting the bar or counting a try.
                if (bar.progress >= bar.max) return callback?.onSuccess(System.currentTimeMillis() - startedAt) ?: Unit
                bar.progress = 0
                // tries is never reset in this class, so every early release from the fifth one on
                // calls onFail again; a tap with no drag also counts.
                if (++tries >= MAX_TRIES) callback?.onFail()
            }
        })
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(TextView(context).apply { gravity = Gravity.CENTER; setText(com.quaralia.app.R.string.login_slide_verify) })
            addView(slider)
        })
    }

    companion object {
        const val MAX_TRIES = 5
    }
}
