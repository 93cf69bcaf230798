/*
 * Shows a side menu with the user's avatar, name and organisational unit (OU), a fixed list of
 * setting rows and an optional logout button. onActivityCreated inflates the binding, reads
 * arguments, creates the presenter, wires the views and starts the presenter, which reports back
 * through onDataChanged and onRowsLoaded. Clicks on the header, the setting rows and the OU list
 * all go through onClick, which usually navigates and closes the host menu. EventBus messages
 * refresh the avatar, name and OU, or collapse the OU list. The subscription lasts from
 * onActivityCreated until onDestroyView.
 */
package unnamed

import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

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

/**
 * Description：我的模块
 * <br>
 */
@Route(path = "/fragment/mainsetting")
open class MainSettingFragment : BaseTitleFragment(), IMainMineView {

    companion object {
        /**
         * The list is built once per process on first access and is shared by every instance of
         * this fragment.
         */
        private val settingItemsLazy = lazy {
            ArrayList<SettingItemBean>().apply {
                val context = AppContext.getApplication()
                add(SettingItemBean(R.id.setting_item_file, R.mipmap.my_icon_mobilefile, context.getString(R.string.phone_file)))

                // The auth flags are read only when the list is first built, giving six rows with
                // either auth and five without. A later change of auth does not alter the list.
                if (UserSession.getInstance().isCCIMAuth || UserSession.getInstance().isRongYAuth) {
                    add(SettingItemBean(R.id.setting_item_device, R.mipmap.personal_btn_device, context.getString(R.string.org_mypc)))
                }

                add(SettingItemBean(R.id.setting_item_safe, R.mipmap.personal_btn_safe, context.getString(R.string.set_account_save)))
                add(SettingItemBean(R.id.setting_item_feedback, R.mipmap.personal_btn_help, context.getString(R.string.feedback_title)))
                add(SettingItemBean(R.id.setting_item_about, R.mipmap.my_icon_about, context.getString(R.string.about_title)))
                add(SettingItemBean(R.id.setting_item_setting, R.mipmap.personal_btn_setting, context.getString(R.string.system_setting)))
            }
        }
        val settingItems: List<SettingItemBean>
            get() = settingItemsLazy.value
    }

    /**
     * 是否显示登出
     */
    var showLogout = false

    /**
     * Null until onActivityCreated inflates it. Every method checks it before touching views.
     */
    var binding: MainSettingBinding? = null

    var presenter: IMainMine.IPresenter? = null

    private val commonInfoProvider: ICommonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)


    /**
     * Looks the presenter up by name through the component factory and passes the host fragment
     * and this view. It is open so subclasses can supply another presenter.
     */
    open fun createPresenter(): IMainMine.IPresenter {
        return ComponentFactory.presenter.newInstance("MainMinePresenter", hostFragment, this) as IMainMine.IPresenter
    }

    override fun onDataChanged(name: String?, ouName: String?, headUrl: String?, ouGuid: String?) {
        if (binding != null) {
            binding!!.displayName.text = name
            binding!!.ouName.text = ouName
            // The last argument tells the loader whether a URL exists. With an empty or null URL
            // it gets false.
            AvatarLoader.load(binding!!.ivHead, binding!!.tvHead, name, headUrl, !headUrl.isNullOrEmpty())
        }
    }

    /**
     * Receives the user's OU rows as string maps. The list starts collapsed, and switching is
     * offered only when there are at least two rows.
     */
    override fun onRowsLoaded(rows: List<Map<String, String>>?) {
        if (binding != null) {
            binding!!.indicatorContainer.visibility = View.INVISIBLE
            // Null, zero or one row hides the arrow and makes the OU name unclickable, so the list
            // can never be opened.
            if (rows == null || rows.size < 2) {
                binding!!.indicator.visibility = View.INVISIBLE
                binding!!.ouName.isClickable = false
            } else {
                binding!!.indicator.visibility = View.VISIBLE
                binding!!.indicator.setOnClickListener(this::onClick)
                binding!!.ouName.setOnClickListener(this::onClick)
                binding!!.rvOu.layoutManager = LinearLayoutManager(context)
                // The adapter holds the rows passed in, so refreshOuName's notifyDataSetChanged
                // re-reads their isLogin flags rather than new rows.
                binding!!.rvOu.adapter = object : RecyclerView.Adapter<OuViewHolder>() {
                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OuViewHolder {
                        val binding = OuItemBinding.inflate(layoutInflater, parent, false)
                        val holder = OuViewHolder(binding)
                        binding.root.setOnClickListener {
                            // The row is read from the holder's position at click time. Choosing a
                            // row asks the presenter to switch to that ouguid and then collapses
                            // the list.
                            val map = rows[holder.layoutPosition]
                            presenter?.changeOU(map["ouguid"])
                            toggleOuList()
                        }
                        return holder
                    }

                    override fun onBindViewHolder(holder: OuViewHolder, position: Int) {
                        val map = rows[position]
                        holder.binding.name.text = map["fullouname"]
                        // A row whose isLogin equals "1" is drawn as the current OU, with the
                        // accent colour and a check mark. Every other row is drawn grey and has no
                        // check.
                        if (TextUtils.equals(map["isLogin"], "1")) {
                            holder.binding.name.setTextColor(Color.parseColor("#1C58E6"))
                            holder.binding.ivCheck.visibility = View.VISIBLE
                        } else {
                            holder.binding.name.setTextColor(ContextCompat.getColor(holder.binding.name.context, R.color.grey_2E3034))
                            holder.binding.ivCheck.visibility = View.INVISIBLE
                        }

                    }

                    override fun getItemCount(): Int {
                        return rows.size
                    }

                    // Each position is its own view type, so RecyclerView reuses a holder only for
                    // the same position.
                    override fun getItemViewType(position: Int): Int {
                        return position
                    }
                }
            }
        }
    }

    open class OuViewHolder(val binding: OuItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Hides the host's title bar and wires the header views to onClick. showLogout must already be
     * set from the arguments, because it decides whether the logout button is shown.
     */
    override fun initView() {
        hostFragment?.titleBar?.hide()
        if (binding != null) {
            binding!!.tvHead.setOnClickListener(this::onClick)
            binding!!.ivHead.setOnClickListener(this::onClick)
            binding!!.displayName.setOnClickListener(this::onClick)
            binding!!.ivCard.setOnClickListener(this::onClick)
            binding!!.indicatorContainer.setOnClickListener(this::onClick)
            if (showLogout) {
                binding!!.btnLogout.visibility = View.VISIBLE
                binding!!.btnLogout.setOnClickListener(this::onClick)
            } else {
                binding!!.btnLogout.visibility = View.GONE
            }
            binding!!.rvList.layoutManager = LinearLayoutManager(context)
            val adapter = ComponentFactory.adapter.newInstance("MineModuleAdapter", settingItems) as MineModuleAdapter
            binding!!.rvList.adapter = adapter
            // A setting row click passes the row view to onClick. The row ids come from
            // settingItems, such as setting_item_file.
            adapter.itemClickListener = ItemClickListener { _: RecyclerView.Adapter<*>?, view: View?, _: Int ->
                if (view != null) {
                    onClick(view)
                }
            }
        }
    }

    /**
     * The container's visibility stands for the open state. Opening shows it at once and turns the
     * arrow to 180°, then fades the list in while it slides down 100 px over 200 ms.
     */
    open fun toggleOuList() {
        if (binding != null) {
            if (binding!!.indicatorContainer.visibility == View.VISIBLE) {
                val set = AnimatorSet()
                set.playTogether(
                    ObjectAnimator.ofFloat(binding!!.rvOu, "alpha", 1f, 0.7f, 0f),
                    ObjectAnimator.ofFloat(binding!!.rvOu, "translationY", 0f, -100f)
                )
                // The container is hidden only when the fade-out ends, so the list stays drawn
                // while it slides up.
                set.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        binding!!.indicatorContainer.visibility = View.INVISIBLE
                    }
                })
                set.setDuration(200).start()
                // The arrow is reset at once, while the fade is still running.
                binding!!.indicator.rotation = 0f
            } else {
                binding!!.indicatorContainer.visibility = View.VISIBLE
                binding!!.indicator.rotation = 180f
                val set = AnimatorSet()
                set.playTogether(
                    ObjectAnimator.ofFloat(binding!!.rvOu, "alpha", 0f, 0.7f, 1f),
                    ObjectAnimator.ofFloat(binding!!.rvOu, "translationY", -100f, 0f)
                )
                set.setDuration(200).start()
            }
        }
    }

    /**
     * Re-reads the OU name from the user info and redraws the OU rows.
     */
    open fun refreshOuName() {
        val ouName = commonInfoProvider.userInfo.optString("ouname")
        binding?.ouName?.text = ouName
        if (binding?.rvOu?.adapter != null) {
            binding?.rvOu?.adapter?.notifyDataSetChanged()
        }
    }


    /**
     * The order matters. The binding must exist before initView, the show_logout argument must be
     * read before initView decides the button's visibility, and the presenter must exist before
     * initView and start.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding = MainSettingBinding.inflate(layoutInflater)
        contentView = binding!!.root
        // The subscription is removed in onDestroyView.
        EventBus.getDefault().register(this)
        val b = arguments
        // A missing argument leaves showLogout false. A value that is not a Boolean fails the
        // cast.
        val show = b?.get("show_logout") as Boolean?
        if (show != null) {
            showLogout = show
        }
        presenter = createPresenter()
        initView()
        presenter?.start()
    }

    /**
     * Dispatches on the clicked view's id. Navigating actions close the host menu afterwards, but
     * toggling the OU list and the logout prompt leave it open.
     */
    open fun onClick(view: View) {
        if (view.id == R.id.tv_head || view.id == R.id.iv_head || view.id == R.id.tv_displayname) {
            PageRouter.getsInstance().build("/activity/personalinfo")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(activity)
            hostCallback?.closeMenu()
        } else if (view.id == R.id.iv_card) {
            WplRouter.openMiniApp(this, getString(R.string.mini_mycard))
            hostCallback?.closeMenu()
        } else if (view.id == R.id.setting_item_file) {
            FileManageActivity.go(hostFragment.context)
            hostCallback?.closeMenu()
        } else if (view.id == R.id.setting_item_device) {
            DeviceNavigator.go(hostFragment)
            hostCallback?.closeMenu()
        } else if (view.id == R.id.setting_item_safe) {
            PageRouter.getsInstance().build("/activity/securitysetting").navigation(hostFragment.context)
            hostCallback?.closeMenu()
        } else if (view.id == R.id.setting_item_setting) {
            PageRouter.getsInstance().build("/activity/systemsetting")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .withBoolean("show_logout", showLogout)
                .navigation(activity)
            hostCallback?.closeMenu()
        } else if (view.id == R.id.setting_item_feedback) {
            WplRouter.openMiniApp(this, getString(R.string.mini_feedback))
            hostCallback?.closeMenu()
        } else if (view.id == R.id.setting_item_about) {
            PageRouter.getsInstance().build("/activity/aboutActivity").navigation()//跳转至关于我们
            hostCallback?.closeMenu()
        } else if (view.id == R.id.iv_show_ous || view.id == R.id.tv_ou ||view.id == R.id.fl_ou_list) {
            toggleOuList()
        } else if (view.id == R.id.btn_logout) {
            // Logout runs only when the confirm button of the dialog is pressed. No listener is
            // given for the other button.
            DialogUtil.showConfirmDialog(
                hostFragment.context, hostFragment.context.getString(R.string.prompt),
                hostFragment.context.getString(R.string.user_quit), { _: DialogInterface?, _: Int ->
                    EpointAppManager.getInstance().logout()
                }, null
            )
        }
    }


    /**
     * Undoes the EventBus registration from onActivityCreated, detaches the host and then lets the
     * presenter release its resources.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        hostFragment = null
        presenter?.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onReceiveMsg(msg: EventMessage) {
        // For this message type, the list is collapsed only if the message names this page's route
        // and the list is open.
        if (36867 == msg.type) {
            if (TextUtils.equals(msg.params?.get("android")?.toString(), "/fragment/mainsetting")) {
                if (binding?.indicatorContainer?.visibility == View.VISIBLE) {
                    toggleOuList()
                }
            }
        } else if (4098 == msg.type || 28673 == msg.type) {
            if (binding == null) {
                return
            }
            // The avatar view's tag is taken as the URL loaded last, so the image is reloaded only
            // when the stored URL differs.
            val url1 = binding!!.ivHead.tag.toString()
            val url2 = commonInfoProvider.myHeadUrl
            if (!TextUtils.equals(url1, url2)) {
                AvatarLoader.load(binding!!.ivHead, binding!!.tvHead, binding!!.displayName.text.toString(), url2, !url2.isNullOrEmpty())
            }
            binding!!.displayName.text = commonInfoProvider.userInfo.optString("displayname")
            val ouName = commonInfoProvider.userInfo.optString("ouname")
            // The presenter is told about an OU change only when the shown name actually differs.
            // A repeated message with the same name does nothing.
            if (!TextUtils.equals(binding!!.ouName.text.toString(), ouName)) {
                binding!!.ouName.text = ouName
                presenter?.ouChangedSuccess()
            }
        } else if (4113 == msg.type) {
            refreshOuName()
        }
    }
}
