/*
 * Binds the activity_feedback layout, a LinearLayout whose one required child is the feedback
 * EditText. Both inflate overloads end in bind, which looks the input up once; the one-argument
 * form inflates with no parent and never attaches.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout activity_feedback. */
class ActivityFeedbackBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val feedbackInput: EditText,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityFeedbackBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityFeedbackBinding {
            val root = inflater.inflate(R.layout.activity_feedback, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws when feedback_input is absent, so code holding this binding can use feedbackInput
         * without a null check.
         */
        @JvmStatic
        fun bind(view: View): ActivityFeedbackBinding = ActivityFeedbackBinding(
            view as LinearLayout,
            view.req(R.id.feedback_input),
        )
    }
}

/**
 * File-private lookup helper that throws, naming the id through getResourceName, instead of
 * returning null.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
