/*
 * A non-cancelable loading dialog with a transparent, undimmed window and an optional message.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Animatable
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.quaralia.ec.R

class WaitDialog(context: Context) : BaseDialog(context) {
    /**
     * The binding is lazy, but init touches it first, so the layout is inflated when the dialog is
     * constructed.
     */
    private val binding by lazy {
        val view = View.inflate(this@WaitDialog.context, R.layout.ec_layout_wait_dialog, null)
        WaitDialogBinding.bind(view)
    }

    private var loadingDrawable: LoadingDrawable? = null

    private var rotateAnimation: AnimationSet? = null

    init {
        setContentView(binding.root)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setWindowAnimations(android.R.style.Animation_Toast)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Back presses and outside taps do not dismiss it, so code must call dismiss.
        setCancelable(false)
        // The animation rotates 0 to 359 degrees around the view's centre once per second,
        // repeating forever at constant speed.
        rotateAnimation = AnimationSet(true).apply {
            val ra = RotateAnimation(
                0F, 359F,
                RotateAnimation.RELATIVE_TO_SELF, 0.5F,
                RotateAnimation.RELATIVE_TO_SELF, 0.5F
            )
            ra.repeatCount = RotateAnimation.INFINITE
            ra.startOffset = 0
            ra.duration = 1000
            val lit = LinearInterpolator()
            interpolator = lit
            addAnimation(ra)
        }
    }

    /**
     * A null or empty message hides the message view. The method returns this so that calls can be
     * chained.
     */
    fun setMessage(message: CharSequence?): WaitDialog {
        if (message.isNullOrEmpty()) {
            binding.message.visibility = View.GONE
        } else {
            binding.message.visibility = View.VISIBLE
            binding.message.text = message
        }
        return this
    }

    override fun onStart() {
        super.onStart()
        // A new drawable is built on every start and replaces the previous background, then it is
        // started through Animatable.
        loadingDrawable = LoadingDrawable.Builder(context, 0).build()
        binding.loading.background = loadingDrawable
        if (loadingDrawable != null) {
            (loadingDrawable as Animatable).start()
        }
    }
}
