/*
 * Hand-written view binding for bind_phone: inflate creates the layout, and bind looks up the two
 * input fields and the two buttons inside it.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout bind_phone. */
class BindPhoneBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val etPhone: EditText,
    @JvmField val etVerification: EditText,
    @JvmField val btnGetCode: Button,
    @JvmField val btnBind: Button,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): BindPhoneBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BindPhoneBinding {
            // Inflated unattached so the parent only supplies layout params; it is added to the
            // parent only when attachToParent is true.
            val root = inflater.inflate(R.layout.bind_phone, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): BindPhoneBinding = BindPhoneBinding(
            view as LinearLayout,
            view.findViewById<EditText>(R.id.et_phone)!!,
            view.findViewById<EditText>(R.id.et_verification)!!,
            view.findViewById<Button>(R.id.btn_get_code)!!,
            view.findViewById<Button>(R.id.btn_bind)!!,
        )
    }
}
