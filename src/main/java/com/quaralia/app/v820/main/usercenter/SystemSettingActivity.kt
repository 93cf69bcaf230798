/*
 * Shows the system settings screen: onCreate inflates the layout, initData builds the setting rows
 * from intent flags, initView binds them to a recycler adapter, and a silent update check runs.
 * Row taps and the logout button both go through onClick, which opens the matching page, starts a
 * manual update check or asks before logging out. checkUpdate's callback toggles the version row's
 * badge in the shared settingItems list and refreshes the adapter.
 */
package com.quaralia.app.v820.main.usercenter

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.app.R
import com.quaralia.app.adapter.MineModuleAdapter
import com.quaralia.app.bean.SettingItemBean
import com.quaralia.app.bean.UpdateBean
import com.quaralia.app.impl.IMainMine.IPresenter
import com.quaralia.core.util.EpointAppManager
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.google.gson.JsonObject
import unnamed.ActivitySystemSettingBinding
import unnamed.AppUpdater
import unnamed.ComponentFactory
import unnamed.DialogUtil
import unnamed.GestureChecker
import unnamed.ItemClickListener
import unnamed.ResponseCallback
import unnamed.WplRouter
import java.util.LinkedList

@Route(path = "/activity/systemsetting")
open class SystemSettingActivity : FrmBaseActivity() {

    var adapter: MineModuleAdapter? = null

    var showLogout: Boolean = false

    var partTime: Boolean = false

    /**
     * The update callback edits the version entry here in place and then only notifies the
     * adapter, so the badge shows only while the adapter reads this same list.
     */
    val settingItems: MutableList<SettingItemBean> = LinkedList()

    /**
     * Built lazily by checkUpdate and nulled in onDestroy; while null, every update step does
     * nothing and a late response returns early.
     */
    private var updateChecker: AppUpdater? = null

    /**
     * Appends without clearing, so it must run once, before initView creates the adapter. With
     * part_time false there are five rows; with it true a login row follows the device row, giving
     * six.
     */
    open fun initData() {
        showLogout = intent.getBooleanExtra("show_logout", false)
        partTime = intent.getBooleanExtra("part_time", false)
        settingItems.add(SettingItemBean(R.id.setting_item_safe, R.mipmap.all_btn_accountsecurity, getString(R.string.set_account_save)))
        settingItems.add(SettingItemBean(R.id.setting_item_device, R.mipmap.personal_btn_device2, getString(R.string.manager_device), !partTime))
        if (partTime) settingItems.add(SettingItemBean(R.id.setting_item_login, R.mipmap.all_btn_loginsetup, getString(R.string.setting_login), partTime))
        settingItems.add(SettingItemBean(R.id.setting_item_setting, R.mipmap.all_btn_othersettings, getString(R.string.user_center_other_setting), true))
        settingItems.add(SettingItemBean(R.id.setting_item_version, R.mipmap.all_btn_update, getString(R.string.about_text_update)))
        settingItems.add(SettingItemBean(R.id.setting_item_about, R.mipmap.all_btn_aboutus, getString(R.string.about_title)))
    }

    var binding: ActivitySystemSettingBinding? = null

    private var presenter: IPresenter? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflated = ActivitySystemSettingBinding.inflate(layoutInflater)
        setLayout(inflated.root)
        binding = inflated
        initData()
        initView()

        // The launch check passes true, so it shows no loading dialog, no no-update toast and no
        // prompt, and only refreshes the badge.
        checkUpdate(true)
    }

    open fun initView() {
        pageControl?.getNavigationBar()?.hide()
        pageControl?.getNavigationBar()?.setBackgroundColorRes(R.color.main_fragment_grey_background)
        val binding = this.binding
        if (binding != null) {
            binding.versionText.setText("V" + GestureChecker.getVersionName(this))
            binding.logoutButton.visibility = View.VISIBLE
            binding.logoutButton.setOnClickListener { onClick(it) }
            binding.settingList.layoutManager = LinearLayoutManager(getContext())
            // The adapter comes from a named registry; if the cast yields null, the list stays
            // empty and no item listener is set.
            adapter = ComponentFactory.componentRegistry.create("MineModuleAdapter", settingItems) as MineModuleAdapter?
            binding.settingList.adapter = adapter
            // onClick dispatches on the id of the view the adapter passes, so those ids must match
            // the R.id values used in initData.
            adapter?.itemClickListener = ItemClickListener { _, view, _ ->
                if (view != null) onClick(view)
            }
        }
    }

    /**
     * Ids not listed are ignored; only the other-settings page receives the show_logout flag.
     */
    open fun onClick(view: View) {
        when (view.id) {
            R.id.setting_item_device ->
                WplRouter.openAppInternal(this, getString(R.string.mini_devicelist))
            R.id.setting_item_safe ->
                PageRouter.getsInstance().build("/activity/securitysetting").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(getActivity())
            R.id.setting_item_setting ->
                PageRouter.getsInstance().build("/activity/othersetting").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).withBoolean("show_logout", showLogout).navigation(getActivity())
            R.id.setting_item_version ->
                checkUpdate(false)
            R.id.setting_item_about ->
                PageRouter.getsInstance().build("/activity/aboutActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(getActivity())
            R.id.setting_item_login ->
                PageRouter.getsInstance().build("/activity/loginSettingActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(getActivity())
            // Only the dialog's positive button calls logout; the negative listener is null.
            R.id.btn_logout ->
                DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt), pageControl.getContext().getString(R.string.user_quit), DialogInterface.OnClickListener { _, _ -> EpointAppManager.getInstance().logout() }, null)
        }
    }

    /**
     * pageControl and updateChecker are nulled before super.onDestroy because the update callbacks
     * test exactly these to skip work once the screen is gone.
     */
    public override fun onDestroy() {
        if (pageControl != null) {
            pageControl.onDestroy()
        }
        pageControl = null
        presenter?.onDestroy()
        if (updateChecker != null) {
            updateChecker?.destroy()
        }
        updateChecker = null
        super.onDestroy()
    }

    /**
     * Runs with true once at creation and with false when the version row is tapped. If
     * pageControl is null, no checker is built.
     */
    open fun checkUpdate(isLaunchAutoCheck: Boolean) {
        if (pageControl != null && updateChecker == null) {
            updateChecker = AppUpdater(pageControl)
            updateChecker?.setIgnoreDismissed(true)
            updateChecker?.setShowProgress(true)
        }
        // 是否启用无新版本提示
        updateChecker?.setShowNoUpdateToast(!isLaunchAutoCheck)
        // A check already in flight is not restarted, so repeated taps do not stack requests or
        // loading dialogs.
        if (updateChecker?.isChecking() != true) {
            if (!isLaunchAutoCheck) showLoading(getString(R.string.about_checkupdate))
            updateChecker?.checkUpdateWithCallback(object : ResponseCallback<UpdateBean> {
                override fun onResponse(bean: UpdateBean?) {
                    hideLoading()
                    if (updateChecker == null) return
                    for (entity in settingItems) {
                        // True only when the badge disagrees with the result: rightIcon -1 with a
                        // new version sets the badge, any other rightIcon with no new version
                        // resets it to -1, and matching states skip the refresh.
                        if (entity.viewId == R.id.setting_item_version && (entity.rightIcon == -1) == updateChecker!!.isNewVersion()) {
                            if (updateChecker!!.isNewVersion()) entity.rightIcon = R.mipmap.settings_icon_new
                            else entity.rightIcon = -1
                            adapter?.notifyDataSetChanged()
                        }
                    }
                    // Only a manual check goes on to prompt the user.
                    if (!isLaunchAutoCheck) updateChecker?.promptUpdate()
                }

                override fun onFailure(errorCode: Int, errorMsg: String?, error: JsonObject?) {
                    // A failure arriving after onDestroy is dropped because pageControl is then
                    // null.
                    if (pageControl != null) {
                        hideLoading()
                        pageControl.showMessage(errorMsg)
                    }
                }
            })
        }
    }
}
