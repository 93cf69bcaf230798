package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout security_setting. */
class SecuritySettingBinding private constructor(
    private val rootView: ScrollView,
    @JvmField val llLoginId: LinearLayout,
    @JvmField val tvLoginId: TextView,
    @JvmField val llChangePwd: LinearLayout,
    @JvmField val llPhone: LinearLayout,
    @JvmField val tvPhoneStatus: TextView,
    @JvmField val llFace: LinearLayout,
    @JvmField val tvFaceStatus: TextView,
    @JvmField val llLockPattern: LinearLayout,
    @JvmField val cbLockPattern: CheckBox,
    @JvmField val llResetLockPattern: LinearLayout,
    @JvmField val llFingerprintGroup: LinearLayout,
    @JvmField val llLockFinger: LinearLayout,
    @JvmField val cbFingerprint: CheckBox,
    @JvmField val llDeviceCode: LinearLayout,
    @JvmField val tvDeviceCode: TextView,
    @JvmField val tvGetDeviceCode: TextView,
    @JvmField val llDeviceList: LinearLayout,
) : ViewBinding {

    override fun getRoot(): ScrollView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SecuritySettingBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SecuritySettingBinding {
            val root = inflater.inflate(R.layout.security_setting, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): SecuritySettingBinding = SecuritySettingBinding(
            view as ScrollView,
            view.findViewById<LinearLayout>(R.id.ll_login_id)!!,
            view.findViewById<TextView>(R.id.tv_login_id)!!,
            view.findViewById<LinearLayout>(R.id.ll_change_pwd)!!,
            view.findViewById<LinearLayout>(R.id.ll_phone)!!,
            view.findViewById<TextView>(R.id.tv_phone_status)!!,
            view.findViewById<LinearLayout>(R.id.ll_face)!!,
            view.findViewById<TextView>(R.id.tv_face_status)!!,
            view.findViewById<LinearLayout>(R.id.ll_lock_pattern)!!,
            view.findViewById<CheckBox>(R.id.cb_lock_pattern)!!,
            view.findViewById<LinearLayout>(R.id.ll_reset_lock_pattern)!!,
            view.findViewById<LinearLayout>(R.id.ll_fingerprint_group)!!,
            view.findViewById<LinearLayout>(R.id.ll_lock_finger)!!,
            view.findViewById<CheckBox>(R.id.cb_fingerprint)!!,
            view.findViewById<LinearLayout>(R.id.ll_device_code)!!,
            view.findViewById<TextView>(R.id.tv_device_code)!!,
            view.findViewById<TextView>(R.id.tv_get_device_code)!!,
            view.findViewById<LinearLayout>(R.id.ll_device_list)!!,
        )
    }
}
