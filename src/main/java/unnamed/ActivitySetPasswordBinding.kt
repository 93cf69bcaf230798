/*
 * Binds the activity_set_password layout under a ScrollView root: the back button, the user's
 * avatar with a text fallback, name and organisation texts, password hint texts, two password
 * inputs each with a toggle image, the submit button, phone and face binding controls in image and
 * text forms, and a bind action row with icon and label. inflate builds the tree and bind finds
 * all nineteen children once, storing them as fields in constructor order.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout activity_set_password. */
class ActivitySetPasswordBinding private constructor(
    private val rootView: ScrollView,
    @JvmField val btnBack: ImageView,
    @JvmField val ivAvatar: ImageView,
    @JvmField val ivAvatarDefault: TextView,
    @JvmField val tvDisplayName: TextView,
    @JvmField val tvOrgTitle: TextView,
    @JvmField val tvPwdTip: TextView,
    @JvmField val tvComplexHint: TextView,
    @JvmField val etNewPwd: EditText,
    @JvmField val ivToggleNewPwd: ImageView,
    @JvmField val etNewPwd2: EditText,
    @JvmField val ivToggleNewPwd2: ImageView,
    @JvmField val btnSubmit: Button,
    @JvmField val btnPhoneBind: ImageView,
    @JvmField val btnPhoneBindAlt: TextView,
    @JvmField val btnFaceBind: ImageView,
    @JvmField val btnFaceBindAlt: TextView,
    @JvmField val layoutBindAction: LinearLayout,
    @JvmField val ivBindIcon: ImageView,
    @JvmField val tvBindLabel: TextView,
) : ViewBinding {

    /**
     * Narrowed to ScrollView so callers can scroll the page without a cast.
     */
    override fun getRoot(): ScrollView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySetPasswordBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivitySetPasswordBinding {
            // The parent only supplies layout params; attaching is left to the next line.
            val root = inflater.inflate(R.layout.activity_set_password, parent, false)
            // Does nothing when parent is null, whatever attachToParent says.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each type argument must match the class the layout declares for that id, or a superclass
         * of it, else ClassCastException; a missing id makes !! throw a NullPointerException that
         * does not name the id.
         */
        @JvmStatic
        fun bind(view: View): ActivitySetPasswordBinding = ActivitySetPasswordBinding(
            view as ScrollView,
            view.findViewById<ImageView>(R.id.btn_back)!!,
            view.findViewById<ImageView>(R.id.iv_avatar)!!,
            view.findViewById<TextView>(R.id.iv_avatar_default)!!,
            view.findViewById<TextView>(R.id.tv_display_name)!!,
            view.findViewById<TextView>(R.id.tv_org_title)!!,
            view.findViewById<TextView>(R.id.tv_pwd_tip)!!,
            view.findViewById<TextView>(R.id.tv_complex_hint)!!,
            view.findViewById<EditText>(R.id.et_new_pwd)!!,
            view.findViewById<ImageView>(R.id.iv_toggle_new_pwd)!!,
            view.findViewById<EditText>(R.id.et_new_pwd2)!!,
            view.findViewById<ImageView>(R.id.iv_toggle_new_pwd2)!!,
            view.findViewById<Button>(R.id.btn_submit)!!,
            view.findViewById<ImageView>(R.id.btn_phone_bind)!!,
            view.findViewById<TextView>(R.id.btn_phone_bind_alt)!!,
            view.findViewById<ImageView>(R.id.btn_face_bind)!!,
            view.findViewById<TextView>(R.id.btn_face_bind_alt)!!,
            view.findViewById<LinearLayout>(R.id.layout_bind_action)!!,
            view.findViewById<ImageView>(R.id.iv_bind_icon)!!,
            view.findViewById<TextView>(R.id.tv_bind_label)!!,
        )
    }
}
