/*
 * Shows the user-center screen: a header with name, org text and avatar, a list of setting rows,
 * and a collapsible org list for users who belong to several orgs. onViewCreated reads the
 * arguments, creates the presenter through ComponentRegistry, then runs initView, initData and
 * presenter.start in that order. The presenter reports back through onDataChanged and
 * onRowsLoaded. Clicks from the header views, the settings adapter and the org toggle all reach
 * onClick, which dispatches on view id. EventBus is registered in onCreateView and unregistered in
 * onDestroyView, and in between onReceiveMsg refreshes the header from commonInfoProvider.
 */
package unnamed

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.adapter.MineModuleAdapter
import com.quaralia.app.bean.SettingItemBean
import com.quaralia.app.impl.IMainMine
import com.quaralia.app.view.FileManageActivity
import com.quaralia.core.util.EpointAppManager
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.LinkedList

@Route(path = "/fragment/usercenter")
open class UserCenterFragment : BaseTitleFragment(), IMainMineView {

    /**
     * Set in onCreateView; every method that touches views returns early or uses safe calls while
     * it is null.
     */
    var binding: FragmentUsercenterBinding? = null
        private set

    /**
     * Read from the "show_logout" argument; it decides whether the logout button is shown and is
     * forwarded to the system setting page.
     */
    var showLogout = false

    /**
     * Read from the "is_drawer" argument; when true, initView pins the edit and card icons to the
     * top of the header.
     */
    var isDrawer = false

    var presenter: IMainMine.IPresenter? = null
        private set

    var adapter: MineModuleAdapter? = null

    /**
     * True only after onRowsLoaded receives at least two org rows; forwarded to the system setting
     * page as "part_time".
     */
    var isParttime = false

    private val commonInfoProvider: ICommonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)

    /**
     * Set to the "width_rate" argument times 0.8, e.g. 1.0 becomes 0.8. The default of 1.0 leaves
     * the margins unchanged, because initView only scales for values strictly between 0 and 1.
     */
    var widthRate = 1.0

    /**
     * Rebuilt from scratch by initData; it is handed to the settings adapter in initView.
     */
    val settingItems: MutableList<SettingItemBean> = LinkedList()

    open fun changeTextStyle(textView: TextView, maxLines: Int = 2) {
        val observer = textView.getViewTreeObserver()
        // The listener is never removed, so fix runs after every global layout pass of the view
        // tree.
        observer.addOnGlobalLayoutListener { fix(textView.getViewTreeObserver(), textView, maxLines) }
    }

    /**
     * 文本超过指定行数时，用省略号替换中间部分
     */
    private fun fix(observer: ViewTreeObserver, textView: TextView, maxLine: Int) {
        // The observer is read from the view at each layout pass. If it is not alive, the text is
        // left unchanged.
        if (!observer.isAlive()) {
            return
        }
        // Text that already fits ends the work here, which also stops the repeated passes that
        // setText below causes.
        if (textView.getLineCount() <= maxLine) {
            return
        }
        // getLineEnd(maxLine) is the end offset of the first line past the limit, e.g. the third
        // line when maxLine is 2.
        val end = textView.getLayout().getLineEnd(maxLine)
        val str = textView.getText()
        val newStr: String
        // Example: end 44 gives removeLength 20, so 17 characters are kept from the head and 17
        // from the tail, giving 37 characters with "..." between them.
        val removeLength = (end - 4) / 2

        newStr = (str.subSequence(0, removeLength - 3).toString()
                + "..."
                + str.subSequence(str.length - removeLength + 3, str.length)
                .toString())
        // Setting the text triggers another layout, and the still-registered listener calls fix
        // again, so the middle keeps shrinking until the text fits in maxLine lines.
        textView.setText(newStr)
    }


    /**
     * Runs only from the positive button of the logout dialog built in onClick; it logs out and
     * then dismisses the host callback.
     */
    private fun onLogoutConfirmed(dialog: DialogInterface?, which: Int) {
        EpointAppManager.getInstance().logout()
        val ah = getHostCallback()
        ah?.dismiss()
    }

    /**
     * The org line is ouName alone when title is empty, otherwise "ouName-title", e.g.
     * "Sales-Manager". A null name is passed to the avatar helper as an empty string.
     */
    override fun onDataChanged(name: String?, ouName: String?, headUrl: String?, title: String?) {
        val binding = this.binding ?: return
        if (TextUtils.isEmpty(title)) {
            binding.tvOu.text = ouName
        } else {
            binding.tvOu.text = ouName + "-" + title
        }
        binding.tvDisplayname.text = name

        val userInfo = commonInfoProvider.userInfo

        // The avatar comes from the src, backgroundcolor and photoexist fields of userInfo
        // together with headUrl.
        JsonBoolUtil.setHeadImage(binding.ivHead,
                binding.tvHead, name ?: "",
                userInfo.optString("src"),
                userInfo.optString("backgroundcolor"),
                headUrl, userInfo.optString("photoexist").let {
            JsonBoolUtil.toBoolean(it)
        })

    }

    override fun onRowsLoaded(b: List<Map<String, String>>?) {
        val binding = this.binding ?: return
        // The list starts hidden in every case, so any new data is shown collapsed.
        binding.flOuList.visibility = View.INVISIBLE
        // With null or fewer than two rows there is nothing to switch to, so the toggle arrow is
        // hidden and the org text is made non-clickable.
        if (b == null || b.size < 2) {
            binding.ivShowOus.visibility = View.INVISIBLE
            binding.tvOu.isClickable = false
            isParttime = false
            return
        }
        isParttime = true
        binding.ivShowOus.visibility = View.VISIBLE
        // Both clicks reach onClick, which toggles the list through refreshOuInfo.
        binding.ivShowOus.setOnClickListener(this::onClick)
        binding.tvOu.setOnClickListener(this::onClick)
        binding.rvOuList.layoutManager = LinearLayoutManager(context)
        // The adapter reads the rows list b directly, using the keys fullouname, isLogin, title
        // and ouguid.
        val adapter = object : RecyclerView.Adapter<OuViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OuViewHolder {
                val binding = ItemOuBinding.inflate(layoutInflater, parent, false)
                val holder = OuViewHolder(binding)
                // layoutPosition is read when the row is tapped, not when the holder is created.
                // The presenter is asked to switch to that org, and the open list is then
                // collapsed.
                binding.root.setOnClickListener { v ->
                    val data = b[holder.layoutPosition]
                    presenter?.changeOU(data.get("ouguid"))
                    refreshOuInfo()
                }
                return holder
            }

            override fun onBindViewHolder(viewHolder: OuViewHolder, position: Int) {
                val data: Map<String, String> = b[position]
                viewHolder.binding.tvOuName.text = data.get("fullouname")
                val isLogin: String? = data.get("isLogin")
                // The row whose isLogin is "1" is the current org; it gets blue text and a visible
                // check mark, and every other row is reset to grey with the mark hidden.
                if (TextUtils.equals(isLogin, "1")) {
                    viewHolder.binding.tvOuName.setTextColor(
                            ContextCompat.getColor(
                                    viewHolder.binding.tvOuName.context,
                                    R.color.blue_1C58E6
                            )
                    )
                    viewHolder.binding.ivChecked.visibility = View.VISIBLE
                } else {
                    viewHolder.binding.tvOuName.setTextColor(
                            ContextCompat.getColor(
                                    viewHolder.binding.tvOuName.context,
                                    R.color.grey_2E3034
                            )
                    )
                    viewHolder.binding.ivChecked.visibility = View.INVISIBLE
                }
                // An empty title uses GONE so the row leaves no blank gap for it.
                if (TextUtils.isEmpty(data["title"])) {
                    viewHolder.binding.tvTitle.visibility = View.GONE
                } else {
                    viewHolder.binding.tvTitle.visibility = View.VISIBLE
                }
                viewHolder.binding.tvTitle.text = data.get("title")
            }

            override fun getItemCount(): Int {
                return b.size
            }

            // Each position is its own view type, so RecyclerView never reuses a holder from one
            // row for another.
            override fun getItemViewType(position: Int): Int {
                return position
            }
        }
        binding.rvOuList.adapter = adapter
    }

    /**
     * Items are added in display order: offline files, help, office settings in the mini-app
     * version only, system settings, then maintenance if MaintenanceCache is enabled. The help row
     * keeps one id in both versions but gets a different label.
     */
    open fun initData() {
        settingItems.clear()
        settingItems.add(
            SettingItemBean(
                R.id.setting_item_file,
                R.mipmap.mine_icon_offlinedocument,
                getString(R.string.offline_file),
                true
            )
        )
        if (VersionUtil.isMiniAppVersion()) {
            settingItems.add(SettingItemBean(R.id.setting_item_helper, R.mipmap.all_btn_help, getString(R.string.help_center)))
            settingItems.add(SettingItemBean(R.id.setting_item_office, R.mipmap.mine_btn_officesetup, getString(R.string.setting_office)))
        } else {
            settingItems.add(SettingItemBean(R.id.setting_item_helper, R.mipmap.all_btn_help, getString(R.string.feedback_title)))
        }
        settingItems.add(SettingItemBean(R.id.setting_item_setting, R.mipmap.mine_btn_systemsetup, getString(R.string.system_setting)))
        if (MaintenanceCache.isEnabled()) {
            settingItems.add(SettingItemBean(R.id.setting_item_maintenance, R.mipmap.mine_btn_maintenance, getString(R.string.wpl_maintenance_title)))
        }
    }

    override fun initView() {
        hostFragment?.getTitleBar()?.hide()
        val binding = this.binding ?: return
        // Only ivHead, ivCard and ivEdit are scaled, and only when their params carry margins,
        // e.g. a 20px margin becomes 16px at a rate of 0.8.
        if (widthRate > 0 && widthRate < 1) {
            val images = arrayOf(binding.ivHead, binding.ivCard, binding.ivEdit)
            for (image in images) {
                val layoutParams = image.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.setMarginEnd((layoutParams.marginEnd * widthRate).toInt())
                    layoutParams.setMarginStart((layoutParams.marginStart * widthRate).toInt())
                }
            }
        }
        binding.ivEdit.setOnClickListener(this::onClick)
        binding.tvHead.setOnClickListener(this::onClick)
        binding.ivHead.setOnClickListener(this::onClick)
        binding.tvDisplayname.setOnClickListener(this::onClick)
        binding.ivCard.setOnClickListener(this::onClick)
        if (showLogout) {
            binding.btnLogout.visibility = View.VISIBLE
            binding.btnLogout.setOnClickListener(this::onClick)
        } else {
            binding.btnLogout.visibility = View.GONE
        }
        binding.rvModule.layoutManager = LinearLayoutManager(context)
        // The adapter is created by name through ComponentRegistry; if the cast gives null, the
        // list has no adapter and the listener below is skipped.
        adapter =
            ComponentRegistry.adapters.create("MineModuleAdapter", settingItems) as MineModuleAdapter?
        binding.rvModule.adapter = adapter
        // Row clicks pass the clicked view on, so onClick dispatches on that view's id, just as it
        // does for the header views.
        adapter?.itemClickListener = ItemClickListener { _, view, _ ->
            view?.let { this@UserCenterFragment.onClick(it) }
        }

        // In drawer mode, the edit and card icons are tied to the parent's top with a 30dp margin,
        // and their bottom constraints are cleared. The name's end constraint is also cleared.
        if (isDrawer) {
            val set = ConstraintSet()
            set.clone(this.binding?.clUserInfo)
            set.connect(
                R.id.iv_edit, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                DensityUtil.dp2px(30f)
            )
            set.clear(R.id.iv_edit, ConstraintSet.BOTTOM)
            set.connect(
                R.id.iv_card, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                DensityUtil.dp2px(30f)
            )
            set.clear(R.id.iv_card, ConstraintSet.BOTTOM)
            set.clear(R.id.tv_displayname, ConstraintSet.END)
            set.applyTo(this.binding?.clUserInfo)
        }
        // The org text is limited to two lines, with the middle replaced by an ellipsis.
        changeTextStyle(binding.tvOu,2)
    }

    /**
     * Most branches dismiss the host callback before opening a page or an H5 app. The org branch
     * only toggles the list, and the logout branch only shows a confirm dialog.
     */
    open fun onClick(v: View) {
        if (v.id == R.id.iv_edit) {
            getHostCallback()?.dismiss()
            if (VersionUtil.isMiniAppVersion()) {
                val url = getString(R.string.mini_perinfoedit)
                WplRouter.openH5App(this,url)
            } else {
                PageRouter.getsInstance().build("/activity/personalinfo")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                    .navigation(activity)
            }
        } else if (v.id == R.id.iv_card) {
            getHostCallback()?.dismiss()
            val url = getString(R.string.mini_mycard)
            WplRouter.openH5App(this, url)
        } else if (v.id == R.id.setting_item_file) {
            getHostCallback()?.dismiss()
            FileManageActivity.go(hostFragment.context)
        } else if (v.id == R.id.setting_item_device) {
            getHostCallback()?.dismiss()
            DeviceNavigator.open(hostFragment)
        } else if (v.id == R.id.setting_item_safe) {
            getHostCallback()?.dismiss()
            PageRouter.getsInstance().build("/activity/securitysetting")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .navigation(activity)
        } else if (v.id == R.id.setting_item_setting) {
            getHostCallback()?.dismiss()
            PageRouter.getsInstance().build("/activity/systemsetting")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .withBoolean("show_logout", showLogout)
                .withBoolean("part_time", isParttime)
                .navigation(activity)
        }else if(v.id == R.id.setting_item_maintenance){
            getHostCallback()?.dismiss()
            val navigationBarTitle = getString(R.string.mini_helpcenter)
            val url = getString(R.string.mini_helpcenter_maintenance)
            WplRouter.openH5Page(this,navigationBarTitle, url, "", false)
        }else if(v.id == R.id.setting_item_feedback){
            getHostCallback()?.dismiss()
            val url = getString(R.string.mini_feedback)
            WplRouter.openH5App(this, url)
        }else if (v.id == R.id.setting_item_helper) {
            getHostCallback()?.dismiss()
            // This matches the label chosen in initData: the help center in the mini-app version,
            // feedback otherwise.
            val titleRes = if(VersionUtil.isMiniAppVersion()) R.string.mini_helpcenter else R.string.mini_feedback
            WplRouter.openH5App(this, getString(titleRes))
        } else if (v.id == R.id.setting_item_about) {
            getHostCallback()?.dismiss()
            PageRouter.getsInstance().build("/activity/aboutActivity")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .navigation(activity)
        }  else if (v.id == R.id.setting_item_office) {
            getHostCallback()?.dismiss()
            val url = getString(R.string.mini_officesetting)
            WplRouter.openH5App(this,url)
        } else if (v.id == R.id.setting_item_login) {
            getHostCallback()?.dismiss()
            PageRouter.getsInstance().build("/activity/loginSettingActivity")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .navigation(activity)
        } else if (v.id == R.id.iv_show_ous || v.id == R.id.tv_ou || v.id == R.id.fl_ou_list) {
            refreshOuInfo()
        } else if (v.id == R.id.btn_logout) {
            // The confirm dialog has no negative listener; confirming calls onLogoutConfirmed.
            hostFragment.let { fragment ->
                DialogUtil.showConfirmDialog(
                    fragment.context, fragment.context.getString(R.string.prompt),
                    fragment.context.getString(R.string.user_quit),
                    DialogInterface.OnClickListener { dialog, which -> onLogoutConfirmed(dialog, which) },
                    null
                )
            }
        }
    }

    /**
     * The base class builds the root view, and the inflated layout is attached through setLayout.
     * The guard avoids registering twice, which EventBus rejects with an exception.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        val inflated = FragmentUsercenterBinding.inflate(getLayoutInflater())
        setLayout(inflated.getRoot())
        binding = inflated
        val eventBus = EventBus.getDefault()
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
        return root
    }

    /**
     * hostFragment is cleared here, so any later click that reaches onClick sees no host.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        hostFragment = null
        presenter?.onDestroy()
    }

    /**
     * 接收消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onReceiveMsg(event: MessageEvent) {
        // For this event type, the data key "android" must equal this fragment's route, and the
        // list is collapsed only if it is open.
        if (36867 == event.type) {
            val params: Map<String, Any?>? = event.data
            if (params != null && TextUtils.equals(params.get("android")
                            .toString(), "/fragment/usercenter")
            ) {
                val b = binding
                if (b != null && b.flOuList != null && b.flOuList.visibility == View.VISIBLE) {
                    refreshOuInfo()
                }
            }
        } else if (3134 == event.type
            || 4098 == event.type
            || 28673 == event.type
        ) {
            // These three event types refresh the name and avatar from userInfo, and the org text
            // when it has changed.
            val b = binding
            b?.let { bnd ->
                    val userInfo = commonInfoProvider.userInfo
                    bnd.tvDisplayname.text = userInfo.optString("displayname")
                    JsonBoolUtil.setHeadImage(
                        bnd.ivHead, bnd.tvHead,
                        bnd.tvDisplayname.text.toString(),
                        userInfo.optString("src"),
                        userInfo.optString("backgroundcolor"),
                        commonInfoProvider.myHeadUrl,
                        JsonBoolUtil.toBoolean(userInfo.optString("photoexist"))
                    )
                    // The presenter is notified only when the displayed org text differs from the
                    // stored org name and title.
                    val ouname = userInfo.optString("ouname")
                    val title = userInfo.optString("title")
                    val shown = if (TextUtils.isEmpty(title)) ouname else ouname + "-" + title
                    if (!TextUtils.equals(bnd.tvOu.text.toString(), shown)) {
                        bnd.tvOu.text = shown
                        presenter?.ouChangedSuccess()
                    }
            }
        } else if (event.type == 4113) {
            // This event type only rewrites the org text and rebinds the org list.
            updateOuName()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        if (args != null) {
            showLogout = args.getBoolean("show_logout")
            // Arguments are read before initView, because initView depends on widthRate, isDrawer
            // and showLogout.
            widthRate = args.getDouble("width_rate", 1.0) * 0.8
            isDrawer = args.getBoolean("is_drawer")
        }
        // The presenter gets the host fragment and this fragment as its view; presenter.start runs
        // only after initView and initData.
        presenter = ComponentRegistry.presenters.create("MainMinePresenter", hostFragment, this) as IMainMine.IPresenter?
        initView()
        initData()
        presenter?.start()
    }

    /**
     * 展开或收起组织列表
     */
    open fun refreshOuInfo() {
        // Toggles the org list based on the container's current visibility.
        val binding = this.binding ?: return

        // Hiding fades the list from 1 through 0.7 to 0 and slides it up 100px over 200ms. The
        // container becomes INVISIBLE only when HideAnimatorListener sees the animation end, and
        // the arrow returns to 0 degrees at once.
        if (binding.flOuList.visibility == View.VISIBLE) {
            val set = AnimatorSet()
            val alpha =
                ObjectAnimator.ofFloat(binding.rvOuList, "alpha", 1f, 0.7f, 0f)
            val translation = ObjectAnimator.ofFloat(binding.rvOuList, "translationY", 0f, -100f)
            set.playTogether(alpha, translation)
            set.addListener(HideAnimatorListener(binding))
            set.setDuration(200).start()
            binding.ivShowOus.setRotation(0f)
        } else {
            // The container is made visible before the animation, so the fade-in from 0 and the
            // slide down from -100px can be seen. The arrow is turned 180 degrees.
            binding.flOuList.visibility = View.VISIBLE
            binding.ivShowOus.setRotation(180f)
            val set = AnimatorSet()
            val alpha =
                ObjectAnimator.ofFloat(binding.rvOuList, "alpha", 0f, 0.7f, 1f)
            val translation = ObjectAnimator.ofFloat(binding.rvOuList, "translationY", -100f, 0f)
            set.playTogether(alpha, translation)
            set.setDuration(200).start()
        }
    }

    /**
     * 更新组织名称
     */
    open fun updateOuName(){
        // The org text uses the same "ouname-title" rule as onDataChanged.
        val ouname = commonInfoProvider.userInfo.optString("ouname")
        val title = commonInfoProvider.userInfo.optString("title")
        if (TextUtils.isEmpty(title)) {
            binding?.tvOu?.text = ouname
        } else {
            binding?.tvOu?.text = (ouname + "-" + title)
        }
        // Every org row is rebound, so its highlight and title reflect the rows as they are now.
        binding?.rvOuList?.adapter?.notifyDataSetChanged()
    }

    /**
     * Holds the item binding, so onBindViewHolder can reach the org name, title and check mark
     * views.
     */
    class OuViewHolder(val binding: ItemOuBinding) : RecyclerView.ViewHolder(binding.root)
}
