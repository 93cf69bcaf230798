/*
 * Shows the IM message list inside a pull-to-refresh layout and overlays connection and
 * multi-device status on it. onCreateContent builds the views and binds messageStatusBinding,
 * which initView and every status method then use. onConnectStatus drives the status layout and,
 * through updateTabTitles, the IM tab title of a parent SeparateMessageFragment. A failed
 * connection arms the retry layout, whose click calls startReload and presenter.relogin.
 * onDeviceStateChanged shows or hides the multi-PC banner, and a click on that banner may ask the
 * IM plugin to log the PC out.
 */
package unnamed

import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.app.R
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.ui.widget.refresh.CustomRefreshLayout
import com.google.gson.JsonObject
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import io.reactivex.android.schedulers.AndroidSchedulers
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * IM消息展示页面。
 */
@Route(path = "/fragment/refactor_msg_im")
open class MessageImFragment : BaseFragment() {

    /**
     * Assigned in onCreateContent. It hosts the inflated content, and refreshMessageList finishes
     * it after a pull.
     */
    lateinit var customRefreshLayout: CustomRefreshLayout
    /**
     * Loaded in onCreateContent and started on the status image by showLoading; showLoginError
     * clears it again.
     */
    var loadingAnimation: Animation? = null

    /**
     * Bound from the same root as binding, so its views sit inside customRefreshLayout. Because it
     * is lateinit, any access before onCreateContent throws UninitializedPropertyAccessException.
     */
    lateinit var messageStatusBinding: MessageStatusBinding

    override fun getLayoutResId(): Int {
        return 1
    }

    override fun initView() {
        super.initView()
        messageStatusBinding.retryLayout.run {
            // Retry starts disabled; only a failed connection (status 2 in onConnectStatus) makes
            // it clickable.
            isClickable = false
            setOnClickListener {
                onRetryClick(it)
            }
        }
        messageStatusBinding.multiPcLayout.setOnClickListener { view ->
            onLogoutClick(view)
        }
    }

    private fun onRetryClick(view: View) {
        // Disabled again on each tap, so further taps cannot start more relogins until the next
        // failure re-arms it.
        messageStatusBinding.retryLayout.isClickable = false
        startReload()
    }

    private fun onLogoutClick(view: View) {
        logoutPc()
    }

    /**
     * Shows the loading state first, then asks the presenter to log in again. With a null
     * presenter, only the loading state is shown.
     */
    open fun startReload() {
        showLoading()
        presenter?.relogin()
    }

    /**
     * The Int from the Rx chain is ignored. Only a parent of type SeparateMessageFragment is asked
     * to refresh its child notices.
     */
    private fun refreshParentFragment(it: Int) {
        val parentFragment = parentFragment
        if (parentFragment is SeparateMessageFragment) {
            parentFragment.refreshChildNotice()
        }
    }

    /**
     * Runs after the one-second delay in onRefresh and closes the pull-to-refresh indicator; the
     * Unit argument carries nothing.
     */
    private fun refreshMessageList(t: Unit) {
        customRefreshLayout.finishRefresh()
    }

    private fun logError(e: Throwable) {
        ErrorLogger.with(AppContextProvider.getContext()).log(Constants.getErrorMessage(e.message))
    }

    private fun onRefresh(event: RefreshEvent) {
        // Single-item chain: map refreshes the parent, the item is delayed by 1000 ms, then
        // refreshMessageList ends the refresh on the main thread. Of the two subscribeOn calls,
        // the one nearest the source decides where just and map run, so the parent refresh runs on
        // the main thread. The resulting disposable is kept in disposables.
        Observable.just(1)
            .map {
                refreshParentFragment(it)
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .delay(1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    refreshMessageList(it)
                },
                {
                    // An error anywhere in the chain is passed through Constants.getErrorMessage
                    // and written by ErrorLogger.
                    logError(it)
                }
            ).let {
                disposables.add(it)
            }
    }

    @SuppressLint("AutoDispose")
    override fun onCreateContent() {
        // binding must be assigned before messageStatusBinding is bound from its root. The refresh
        // layout, not the inflated root, is handed to setContentLayout, so the wrapper becomes the
        // content view.
        val bindings = MsgNoticeBinding.inflate(layoutInflater)
        binding = bindings
        customRefreshLayout = CustomRefreshLayout(context).apply {
            setBackgroundResource(R.color.base_bg)
            // The content fills the refresh layout in both directions.
            addView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            setOnRefreshListener { e -> onRefresh(e) }
        }
        //loading动画
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.frm_loading_animation)
        messageStatusBinding = MessageStatusBinding.bind(binding.root)
        setContentLayout(customRefreshLayout)
    }

    /**
     * Rewrites the parent's tab titles for the IM connection state. Status 0 swaps the IM title
     * for the loading title, status 1 swaps the loading title back, and any other status,
     * including 2, leaves every title as it is. Titles are matched against the resource strings,
     * so other tabs are copied unchanged. Example: [IM, X] with status 0 becomes [loading, X] and
     * the tab layout is refreshed; [IM, X] with status 1 causes no change and no refresh.
     */
    open fun updateTabTitles(status: Int) {
        val parent = parentFragment
        if (parent !is SeparateMessageFragment) return
        val tabData = parent.tabData
        val newTitles = LinkedList<String>()
        var hasUpdate = false
        tabData?.titles?.forEach { title ->
            when (title) {
                getString(R.string.msg_im_title) -> {
                    when (status) {
                        0 -> {
                            newTitles.add(getString(R.string.msg_im_title_loading))
                            hasUpdate = true
                        }

                        else -> {
                            newTitles.add(title)
                        }
                    }
                }

                getString(R.string.msg_im_title_loading) -> {
                    when (status) {
                        1 -> {
                            newTitles.add(getString(R.string.msg_im_title))
                            hasUpdate = true
                        }

                        else -> {
                            newTitles.add(title)
                        }
                    }
                }

                else -> {
                    newTitles.add(title)
                }
            }
        }
        // The parent's tab layout is touched only when at least one title actually changed.
        if (hasUpdate) {
            tabData?.titles = newTitles
            parent.tabBinding.tabLayout.setTabData(tabData)
            parent.tabBinding.tabLayout.notifyDataSetChanged()
        }
    }

    //显示登录错误布局
    open fun showLoginError() {
        // Undoes showLoading: it stops the animation and removes the gray filter before showing
        // the error image and text, and the retry views stay visible.
        messageStatusBinding.run {
            statusImage.clearAnimation()
            statusImage.setImageResource(R.mipmap.img_im_status_error)
            statusImage.clearColorFilter()
            statusText.setText(R.string.ccim_login_error)
            retryLayout.visibility = View.VISIBLE
            retryHint.visibility = View.VISIBLE
        }
    }

    //显示重新登录中的加载布局
    open fun showLoading() {
        // Uses the same retry views as the error state, so the tapped retry area turns into the
        // loading indicator in place.
        messageStatusBinding.run {
            statusImage.startAnimation(loadingAnimation)
            statusImage.setImageResource(R.mipmap.img_loading_footer)
            statusImage.setColorFilter(Color.GRAY)
            statusText.setText(R.string.ccim_relogin)
            retryLayout.visibility = View.VISIBLE
            retryHint.visibility = View.VISIBLE
        }
    }

    /**
     * The banner text is pcName, tvText and mobileNotfy joined with no separator between them.
     */
    @SuppressLint("SetTextI18n")
    open fun showMultiPcLogin(deskdev: String, tvText: String, mobileNotfy: String) {
        val pcName = getString(R.string.wpl_im_multi_pc)
        messageStatusBinding.run {
            multiPcText.text = "$pcName$tvText$mobileNotfy"
            multiPcLayout.visibility = View.VISIBLE
            multiPcHint.visibility = View.VISIBLE
        }
    }

    override fun onMessageListUpdated(list: ArrayList<BaseMessageBean>) {
        super.onMessageListUpdated(list)
        val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
        val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
        // After the base class updates the list, a list already showing its first item is scrolled
        // back to position 0 so it stays pinned to the top. A list scrolled further down keeps its
        // position.
        if (firstItemPosition == 0) {
            layoutManager.scrollToPosition(firstItemPosition)
        }
    }

    override fun onDeviceStateChanged(state: String, device: String, mutmobilenoti: String) {
        // Only state "1" shows the banner; any other value hides it. When mutmobilenoti is "0", a
        // full-width comma and the mobile-notify text are appended after the PC-login string.
        if (TextUtils.equals(state, "1")) {
            val loginTextString = getString(R.string.ccim_login_pc)
            val showMobileNodify =
                if ("0" == mutmobilenoti) "，" + getString(R.string.ccim_mobile_notify) else ""
            showMultiPcLogin(device, loginTextString, showMobileNodify)
        } else {
            hideMultiPcHint()
        }
    }

    /**
     * Does nothing unless the session has multi-device enabled. When it is enabled, the IM
     * plugin's provider is asked to run openNewPage with method goLogoutPC, and the answer goes to
     * LogoutCallback.
     */
    open fun logoutPc() {
        val useWebMsg = UserSession.getInstance().enableMulti()
        if (useWebMsg) {
            val map =
                hashMapOf("method" to "goLogoutPC")
            PluginRouter.getInstance().invokeWithMap(
                context,
                UserSession.getInstance().imPluginName,
                "provider",
                "openNewPage",
                map,
                LogoutCallback()
            )
        }
    }

    /**
     * 0 (connecting) and 1 (connected) both hide the status layout, and 2 (failed) arms the retry
     * layout before showing the error. Other values are ignored, and every handled status updates
     * the tab titles first.
     */
    override fun onConnectStatus(status: Int, errorMessage: String) {
        when (status) {
            // 连接中
            0 -> {
                updateTabTitles(status)
                hideLoadingStatus()
            }
            // 连接成功
            1 -> {
                updateTabTitles(status)
                hideLoadingStatus()
            }
            // 连接失败
            2 -> {
                updateTabTitles(status)
                messageStatusBinding.retryLayout.isClickable = true
                showLoginError()
            }
        }
    }

    /**
     * Hides the retry layout and hint, which both the loading state and the error state use.
     */
    open fun hideLoadingStatus() {
        messageStatusBinding.run {
            retryLayout.visibility = View.GONE
            retryHint.visibility = View.GONE
        }
    }

    /**
     * Counterpart of showMultiPcLogin, called when the device state is not "1".
     */
    open fun hideMultiPcHint() {
        messageStatusBinding.run {
            multiPcLayout.visibility = View.GONE
            multiPcHint.visibility = View.GONE
        }
    }

    /**
     * Both callbacks are empty, so the outcome of the logout request has no effect on this screen.
     */
    class LogoutCallback : ResponseCallback<JsonObject> {
        override fun onResponse(response: JsonObject?) {
        }

        override fun onFailure(errorCode: Int, errorMsg: String?, response: JsonObject?) {
        }
    }

}
