/*
 * Runs the screen where a user sets a new password, changes their avatar and reaches phone or face
 * binding. onCreate inflates the layout, registers with EventBus and wires the listeners, then
 * creates SetPasswordPresenter and asks it for the bind status; the presenter's callback lands in
 * updateBindState. Both password fields drive the submit button's state. On submit, the passwords
 * must match and fit the complexpassword pattern from the stored user info before the presenter
 * takes over. Avatar changes flow from FileSelector through onActivityResult to the presenter's
 * upload, and EventBus messages then reload the avatar.
 */
package com.quaralia.app.v820.main.set_password

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.view.View
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.FrmBaseActivity
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActionSheet
import unnamed.ActivitySetPasswordBinding
import unnamed.AvatarLoader
import androidx.core.content.ContextCompat as ColorCompat
import unnamed.ComponentFactory
import unnamed.ConfirmDialog
import unnamed.DialogUtil
import unnamed.EventMessage
import unnamed.FileSelector
import unnamed.JsonBoolUtil
import unnamed.PermissionHelper
import unnamed.PermissionRequestManager
import unnamed.ServiceLocator
import unnamed.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.regex.Pattern

/**
 * Reached through PageRouter at this path; the isAllowGoBack boolean extra decides whether back
 * navigation and the back button are available.
 */
@Route(path = "/activity/setPasswordActivity")
open class SetPasswordActivity : FrmBaseActivity(), FileSelector.OnHeadImageSelectedListener {

    /**
     * Inflated on first access; NONE skips the lock, so first access is expected on a single
     * thread.
     */
    val binding: ActivitySetPasswordBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivitySetPasswordBinding.inflate(layoutInflater)
    }

    private val infoProvider: ICommonInfoProvider =
        ServiceLocator.get(ICommonInfoProvider::class.java)

    /**
     * Copied from the isAllowGoBack extra in initView, defaulting to true; onBackPressed and the
     * back-button visibility read it through isAllowGoBack.
     */
    private var allowGoBack = true

    /**
     * Assigned in onCreate after initView and bindEvents, so those must not read it directly; the
     * click handlers that use it rely on onCreate having finished.
     */
    lateinit var presenter: SetPasswordPresenter

    /**
     * Built on the first avatar tap and reused on later taps.
     */
    var avatarDialog: ActionSheet? = null

    /**
     * Created in initView; receives the camera and album results relayed from onActivityResult.
     */
    var imagePicker: FileSelector? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayout(binding.root)
        // Pairs with the unregister in onDestroy; without it onReceiveMsg is not delivered.
        EventBus.getDefault().register(this)
        initView()
        bindEvents()
        presenter = createPresenter()
        // The presenter's response calls updateBindState, which decides which bind entries and
        // password hints show.
        presenter.loadBindStatus()
    }

    // region Initialization

    open fun initView() {
        pageControl.getNavBar().hide()

        allowGoBack = intent.getBooleanExtra("isAllowGoBack", true)

        val userInfo = infoProvider.getUserInfo()

        binding.apply {
            // The same call with the same fields is repeated in onReceiveMsg to refresh the avatar
            // after an upload.
            AvatarLoader.load(
                ivAvatar,
                ivAvatarDefault,
                userInfo.optString("displayname") ?: "",
                userInfo.optString("src"),
                userInfo.optString("backgroundcolor"),
                infoProvider.getMyHeadUrl(),
                JsonBoolUtil.isTrue(userInfo.optString("photoexist"))
            )

            val orgName = userInfo.optString("ouname")
            val title = userInfo.optString("title")
            // Example: org "Sales" and title "Lead" give "Sales - Lead"; an empty org gives the
            // title alone; an empty title with an org gives just the org.
            tvOrgTitle.text = when {
                !TextUtils.isEmpty(orgName) && !TextUtils.isEmpty(title) -> "$orgName - $title"
                TextUtils.isEmpty(orgName) -> title
                else -> orgName
            }

            tvComplexHint.text = userInfo.optString("complexpasswordmsg")
            tvDisplayName.text = userInfo.optString("displayname")
            // Hiding the button matches onBackPressed, which ignores back presses when going back
            // is not allowed.
            if (isAllowGoBack) {
                btnBack.visibility = View.VISIBLE
            } else {
                btnBack.visibility = View.GONE
            }
        }

        // Starts disabled because both fields begin empty; updateSubmitState enables it once both
        // fields hold text.
        disableSubmit()
        imagePicker = FileSelector()
    }

    open fun bindEvents() {
        binding.btnBack.setOnClickListener(this::onClick)
        binding.btnSubmit.setOnClickListener(this::onClick)
        binding.btnPhoneBind.setOnClickListener(this::onClick)
        binding.btnPhoneBindAlt.setOnClickListener(this::onClick)
        binding.btnFaceBindAlt.setOnClickListener(this::onClick)
        binding.btnFaceBind.setOnClickListener(this::onClick)
        binding.ivAvatarDefault.setOnClickListener(this::onClick)
        binding.ivAvatar.setOnClickListener(this::onClick)
        binding.ivToggleNewPwd.setOnClickListener(this::onClick)
        binding.ivToggleNewPwd2.setOnClickListener(this::onClick)
        // Both watchers recompute the submit state after every edit to either field.
        binding.etNewPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateSubmitState()
            }
        })
        binding.etNewPwd2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateSubmitState()
            }
        })
    }

    // endregion

    // region Click Handling

    open fun onClick(v: View) {
        // The clicked view is compared by identity with the bound views; paired buttons share a
        // branch.
        when (v) {
            binding.btnBack -> onBackPressed()
            binding.btnSubmit -> {
                val password1 = binding.etNewPwd.text
                val password2 = binding.etNewPwd2.text
                val info = infoProvider.getUserInfo()
                // TextUtils.equals compares content, so two Editables with the same characters
                // match; a mismatch stops before the complexity check.
                if (!TextUtils.equals(password1, password2)) {
                    toast(getString(R.string.pwd_notsame_error))
                } else if (!Pattern.matches(
                        info.get("complexpassword").toString(),
                        password2?.toString() ?: ""
                    )
                ) {
                    // Pattern.matches must cover the whole password, not a substring; on a miss,
                    // the stored complexpasswordmsg is shown as the rule.
                    toast(info.get("complexpasswordmsg").toString())
                } else {
                    // Reached only when both checks pass; the presenter runs the encryption plugin
                    // call and then submits.
                    password2?.toString()?.let { presenter.changePassword(it) }
                }
            }
            // The plain and Alt variants share handlers; setBindViewsVisible decides which of them
            // are shown.
            binding.btnPhoneBind, binding.btnPhoneBindAlt -> navigateToCheckPwd()
            binding.btnFaceBind, binding.btnFaceBindAlt -> showFaceBindDialog()
            binding.ivAvatarDefault, binding.ivAvatar -> {
                // The sheet and its item listener are built once; later taps only show it again.
                if (avatarDialog == null) {
                    avatarDialog = ActionSheet(activity)
                    avatarDialog?.setTitle(getString(R.string.user_change_head))
                    avatarDialog?.setItems(arrayOf(getString(R.string.take_photo), getString(R.string.album)))
                    avatarDialog?.setOnItemClickListener { which, _ ->
                        when (which) {
                            // Item 0 is the camera; its request code RESULT_FIRST_USER - 1 is
                            // matched again in onActivityResult.
                            0 -> imagePicker?.takePhoto(
                                this@SetPasswordActivity,
                                Activity.RESULT_FIRST_USER - 1
                            )
                            1 -> {
                                // Item 1 asks for image-media permission first, and the album
                                // opens only when permission is granted.
                                PermissionRequestManager
                                    .enqueueRequest(
                                        supportFragmentManager,
                                        PermissionHelper.PERMISSION_MEDIA_IMAGES
                                    ) { granted ->
                                        if (granted) {
                                            try {
                                                imagePicker?.pickImage(
                                                    this@SetPasswordActivity,
                                                    Activity.RESULT_FIRST_USER
                                                )
                                            } catch (e: Exception) {
                                                // A failure to launch the picker is reported as no
                                                // album available rather than propagating.
                                                ToastUtil.show(getString(R.string.toast_no_album))
                                            }
                                        } else {
                                            // API 33 and up names the image permission in the
                                            // denial dialog; older versions name the storage
                                            // permission.
                                            val str: String = if (Build.VERSION.SDK_INT >= 33) {
                                                getString(R.string.permission_image)
                                            } else {
                                                getString(R.string.permission_storage)
                                            }
                                            // The positive button opens app settings so the user
                                            // can grant access; the other button only dismisses.
                                            DialogUtil.showPermissionDialog(
                                                context,
                                                str,
                                                DialogInterface.OnClickListener { dialog, _ ->
                                                    PermissionHelper.openSettings(activity)
                                                    dialog?.dismiss()
                                                },
                                                DialogInterface.OnClickListener { dialog, _ ->
                                                    dialog?.dismiss()
                                                }
                                            )
                                        }
                                    }
                            }
                        }
                    }
                }
                avatarDialog?.show()
            }
            binding.ivToggleNewPwd, binding.ivToggleNewPwd2 -> togglePasswordVisibility()
        }
    }

    // endregion

    // region Password Visibility

    open fun togglePasswordVisibility() {
        // The first field's transformation decides the direction and both fields follow it, so
        // they always share one state.
        val hideTransform = HideReturnsTransformationMethod.getInstance()
        if (binding.etNewPwd.transformationMethod != hideTransform) {
            // A masked or unset field is revealed with the open icon; a revealed one is masked
            // again with the closed icon.
            applyPasswordTransform(hideTransform, R.mipmap.login_btn_open)
        } else {
            applyPasswordTransform(
                PasswordTransformationMethod.getInstance(),
                R.mipmap.login_btn_closed
            )
        }
    }

    open fun applyPasswordTransform(
        transform: TransformationMethod,
        iconRes: Int
    ) {
        binding.etNewPwd.transformationMethod = transform
        binding.etNewPwd2.transformationMethod = transform
        binding.ivToggleNewPwd.setImageResource(iconRes)
        binding.ivToggleNewPwd2.setImageResource(iconRes)
        // Puts each cursor at the end of its text after the swap; null text falls back to position
        // 0.
        binding.etNewPwd.setSelection(binding.etNewPwd.text?.length ?: 0)
        binding.etNewPwd2.setSelection(binding.etNewPwd2.text?.length ?: 0)
    }

    // endregion

    // region Submit State

    open fun updateSubmitState() {
        val text1 = binding.etNewPwd.text
        val text2 = binding.etNewPwd2.text
        // Checks only that both fields have text; matching and complexity are checked in the
        // submit click handler.
        if (TextUtils.isEmpty(text1) || TextUtils.isEmpty(text2)) {
            disableSubmit()
        } else {
            enableSubmit()
        }
    }

    open fun enableSubmit() {
        // Clickability and colour change together, so the button's look tracks whether taps are
        // accepted.
        binding.btnSubmit.isClickable = true
        binding.btnSubmit.setBackgroundColor(
            ColorCompat.getColor(
                context,
                R.color.blue_2e6be5
            )
        )
    }

    open fun disableSubmit() {
        binding.btnSubmit.isClickable = false
        binding.btnSubmit.setBackgroundColor(
            ColorCompat.getColor(
                context,
                R.color.gray_B3B7C1
            )
        )
    }

    // endregion

    // region Bind Logic

    open fun updateBindState(
        showFaceBindHint: Boolean,
        showPhoneBindHint: Boolean
    ) {
        // Face binding is offered only when the hint is requested and the arcface plugin is
        // enabled; the phone hint needs no plugin check.
        val faceEnable = showFaceBindHint &&
            ServiceLocator.get(ICommonInfoProvider::class.java).pluginEnable("arcface")

        // Example: face hint true with arcface enabled and phone hint false gives the single face
        // entry; both true show the full button set; neither hides everything.
        if (faceEnable && showPhoneBindHint) {
            // Both face and phone bind entries
            setBindViewsVisible(true)
        } else if (faceEnable) {
            // Face bind mode
            setBindViewsVisible(false)
            binding.apply {
                tvBindLabel.text = getString(R.string.open_tv_bind_face)
                ivBindIcon.setImageResource(R.mipmap.open_btn_face)
                // The single action layout is repointed on each call, so it opens whichever flow
                // this branch chose.
                layoutBindAction.setOnClickListener { showFaceBindDialog() }
            }
        } else if (showPhoneBindHint) {
            // Phone bind mode (face disabled)
            setBindViewsVisible(false)
            binding.apply {
                tvBindLabel.text = getString(R.string.open_tv_bind_phone)
                ivBindIcon.setImageResource(R.mipmap.open_btn_phone)
                layoutBindAction.setOnClickListener { navigateToCheckPwd() }
            }
        } else {
            // Nothing to bind
            setBindViewsVisible(null)
        }
    }

    /**
     * true shows the password tip and bind buttons and hides the single action; false does the
     * reverse; null hides all of them.
     */
    open fun setBindViewsVisible(visibility: Boolean?) {
        val passwordFormVisibility: Int = if (visibility == null) {
            View.GONE
        } else if (visibility == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        val bindActionVisibility: Int = if (visibility == null) {
            View.GONE
        } else if (visibility == true) {
            View.GONE
        } else {
            View.VISIBLE
        }

        binding.tvPwdTip.visibility = passwordFormVisibility
        binding.btnPhoneBindAlt.visibility = passwordFormVisibility
        binding.btnPhoneBind.visibility = passwordFormVisibility
        binding.btnFaceBind.visibility = passwordFormVisibility
        binding.btnFaceBindAlt.visibility = passwordFormVisibility
        binding.layoutBindAction.visibility = bindActionVisibility
    }

    open fun createPresenter(): SetPasswordPresenter {
        // Looks the presenter up by name with pageControl and this activity; the cast throws if
        // the result is not a SetPasswordPresenter.
        return ComponentFactory.newInstance("SetPasswordPresenter", pageControl, this@SetPasswordActivity) as SetPasswordPresenter
    }

    open fun showFaceBindDialog() {
        val title = getString(R.string.face_bind)
        val message = getString(R.string.bind_face)
        val builder = ConfirmDialog.Builder.newBuilder()
        builder.setContext(this)
        builder.setTitle(title)
        // Confirming starts face registration in the presenter; no negative button is set here.
        builder.setPositiveButton(message) { _, _ ->
            presenter.registerFace()
        }
        builder.build().show()
    }

    open fun navigateToCheckPwd() {
        // Both phone-bind entries route here, opening the check-password screen with a
        // slide-from-bottom transition.
        PageRouter.getsInstance().build("/activity/checkPwdActivity")
            .withTransition(
                R.anim.frm_slide_in_from_bottom,
                R.anim.frm_slide_out_to_bottom
            )
            .navigation()
    }

    // endregion

    // region Other

    override fun onHeadImageSelected(path: String?) {
        // A null path becomes an empty string before the upload.
        presenter.uploadHead(path ?: "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, so a cancelled pick or photo does nothing.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                Activity.RESULT_FIRST_USER - 1 -> {
                    // Camera request code from the take-photo branch; this activity is passed as
                    // the OnHeadImageSelectedListener.
                    imagePicker?.handleCameraResult(this)
                }
                Activity.RESULT_FIRST_USER -> {
                    imagePicker?.handleAlbumResult(
                        pageControl.context,
                        data,
                        this@SetPasswordActivity
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // When going back is not allowed, back presses are consumed and the screen stays open.
        if (isAllowGoBack) {
            super.onBackPressed()
        }
    }

    val isAllowGoBack: Boolean
        get() = allowGoBack

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onReceiveMsg(eventMessage: EventMessage) {
        // 28673 is the type HeadUploadCallback posts after saving new user info; either type
        // reloads the avatar from the stored info.
        if (4098 == eventMessage.type || eventMessage.type == 28673) {
            val info = infoProvider.getUserInfo()
            AvatarLoader.load(
                binding.ivAvatar,
                binding.ivAvatarDefault,
                info.optString("displayname") ?: "",
                info.optString("src"),
                info.optString("backgroundcolor"),
                infoProvider.getMyHeadUrl(),
                JsonBoolUtil.isTrue(info.optString("photoexist"))
            )
        }
    }

    // endregion
}
