/*
 * Shows the IM message list inside a parent MainMessageFragment, with a status strip for the IM
 * connection and the PC login state. The presenter is taken from the parent in onViewCreated. The
 * presenter then drives this view through setMessages, addItem, removeItem, onPcLoginState and the
 * show* status methods. List taps, swipe-menu taps and taps on the status strip are passed back to
 * the presenter. Both bindings are set in onCreateView, and every later method that touches a view
 * needs them. initView builds the list first and only then loads the loading animation.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.adapter.BaseMainMessageAdapter
import com.quaralia.app.impl.`IMainMessage$IPresenter`
import com.quaralia.app.v820.main.message.SwipeMessageListAdapter
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.plugin.router.PluginRouter
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus

@Route(path = "/fragment/msg_im")
open class IMMessageFragment : FrmBaseFragment() {

    /**
     * Stays null unless the parent fragment is a MainMessageFragment; in that case every
     * presenter?. call in this class does nothing.
     */
    var presenter: `IMainMessage$IPresenter`? = null
        private set
    /**
     * Set in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: MsgNoticeBinding
    lateinit var statusBinding: MessageStatusBinding

    var messageAdapter: SwipeMessageListAdapter? = null
        private set
    /**
     * Starts true, so the resume right after creation does not call updateIMMsg; onViewCreated has
     * already called validateIm by then.
     */
    private var firstResume: Boolean = true
    var loadingAnimation: Animation? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        binding = MsgNoticeBinding.inflate(layoutInflater)
        // The status views are bound from the same root as the message layout, so both bindings
        // refer to one view tree.
        statusBinding = MessageStatusBinding.bind(binding.root)
        setLayout(binding.root)
        // The view returned comes from the superclass; the inflated layout is handed over through
        // setLayout.
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val parentFragment = parentFragment
        if (parentFragment is MainMessageFragment) {
            presenter = parentFragment.messagePresenter
        }
        initView()
        presenter?.validateIm()
    }

    override fun onResume() {
        super.onResume()
        refreshOnResume()
    }

    /**
     * Skips the first resume; later resumes reload the IM messages.
     */
    open fun refreshOnResume() {
        if (!firstResume) {
            presenter?.updateIMMsg()
        }
        firstResume = false
    }

    /**
     * Hides the IM status strip and reloads messages before asking for the PC status.
     */
    open fun refreshPcStatus() {
        refreshIMMsg()
        presenter?.getPCStatus()
    }

    open fun logoutPc() {
        // Does nothing unless multi-device is enabled. The single map entry asks the IM plugin to
        // run goLogoutPC, and both the success and failure replies are ignored.
        if (UserSession.getInstance().enableMulti()) {
            val map = HashMap<String, String>(1)
            map["method"] = "goLogoutPC"
            PluginRouter.getInstance().invokeWithMap(context, UserSession.getInstance().imPluginName, "provider", "openNewPage", map, object : ResponseCallback<JsonObject> {
                override fun onFailure(errorCode: Int, errorMsg: String?, t: JsonObject?) {}
                override fun onResponse(obj: JsonObject?) {}
            })
        }
    }

    open fun hideLoginPrompt() {
        statusBinding.llPcStatus.visibility = View.GONE
        statusBinding.vPcStatusLine.visibility = View.GONE
    }

    /**
     * Returns null when there is no presenter, otherwise the result of updateIMMsg.
     */
    open fun refreshIMMsg(): Unit? {
        statusBinding.llImStatus.visibility = View.GONE
        statusBinding.vImStatusLine.visibility = View.GONE
        return presenter?.updateIMMsg()
    }

    open fun showConnecting() {
        statusBinding.ivStatus.startAnimation(loadingAnimation)
        statusBinding.ivStatus.setImageResource(R.mipmap.img_loading_footer)
        statusBinding.ivStatus.setColorFilter(Color.GRAY)
        statusBinding.tvStatus.setText(R.string.im_connecting)
        statusBinding.llImStatus.visibility = View.VISIBLE
        statusBinding.vImStatusLine.visibility = View.VISIBLE
    }

    open fun showLoginLoading() {
        // Skips everything while the status text is the connecting string, so a running
        // "connecting" state is not overwritten by the login text.
        if (!TextUtils.equals(statusBinding.tvStatus.text, getString(R.string.im_connecting))) {
            statusBinding.ivStatus.startAnimation(loadingAnimation)
            statusBinding.ivStatus.setImageResource(R.mipmap.img_loading_footer)
            statusBinding.ivStatus.setColorFilter(Color.GRAY)
            statusBinding.tvStatus.setText(R.string.ccim_login)
            statusBinding.llImStatus.visibility = View.VISIBLE
            statusBinding.vImStatusLine.visibility = View.VISIBLE
        }
    }

    open fun showErrorStatus() {
        statusBinding.ivStatus.clearAnimation()
        statusBinding.ivStatus.setImageResource(R.mipmap.img_im_status_error)
        statusBinding.ivStatus.clearColorFilter()
        statusBinding.tvStatus.setText(R.string.ccim_login_error)
        statusBinding.llImStatus.visibility = View.VISIBLE
        statusBinding.vImStatusLine.visibility = View.VISIBLE
    }

    open fun showReloginStatus() {
        statusBinding.ivStatus.startAnimation(loadingAnimation)
        statusBinding.ivStatus.setImageResource(R.mipmap.img_loading_footer)
        statusBinding.ivStatus.setColorFilter(Color.GRAY)
        statusBinding.tvStatus.setText(R.string.ccim_relogin)
        statusBinding.llImStatus.visibility = View.VISIBLE
        statusBinding.vImStatusLine.visibility = View.VISIBLE
    }

    /**
     * Shows the same error look as showErrorStatus.
     */
    open fun showConnectError() {
        showErrorStatus()
    }

    open fun initView() {
        hostFragment.getNavBar().hide()
        // The host's page state covers the status frame and the message list.
        hostFragment.setPageStateListener(PageStateListener(hostFragment, binding.flStatus, binding.rvMessage))
        setupList()
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.frm_loading_animation)
        statusBinding.llImStatus.setOnClickListener { view -> onLoginClick(view) }
        statusBinding.llPcStatus.setOnClickListener { view -> onLogoutClick(view) }
        // Shows the empty page at start; it stays until setMessages receives a non-empty list.
        hostFragment.getStatusPage().showEmpty(R.mipmap.micro_message_icon_empty, AppContext.getContext().getString(R.string.msg_empty))
    }

    open fun setupList() {
        val listener = ItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
        val listener2 = MenuClickListener { view, position, menuPosition -> onMenuClick(view, position, menuPosition) }
        // The adapter is built by name through ComponentFactory. A null result leaves
        // messageAdapter null, so later adapter calls do nothing; an object of another type throws
        // ClassCastException here.
        messageAdapter = ComponentFactory.create("SwipeMessageListAdapter", ArrayList<Any>()) as SwipeMessageListAdapter?
        messageAdapter?.setMultiSelect(true)
        messageAdapter?.setItemClickListener(listener)
        messageAdapter?.setOnMenuClickListener(listener2)
        // With change animations off and all durations at zero, list updates appear without
        // animation.
        val itemAnimator = CardItemAnimator().apply {
            setSupportsChangeAnimations(false)
            setAddDuration(0)
            setRemoveDuration(0)
            setMoveDuration(0)
        }
        binding.rvMessage.let {
            it.setAdapter(messageAdapter)
            it.layoutManager = LinearLayoutManager(it.context)
            it.setHasFixedSize(true)
            it.isNestedScrollingEnabled = false
            it.itemAnimator = itemAnimator
        }
    }

    private fun onItemClick(adapter: RecyclerView.Adapter<*>?, view: View?, position: Int) {
        // Uses the adapter passed in by the listener and acts only when it is a
        // BaseMainMessageAdapter with an item at that position.
        val item = (adapter as? BaseMainMessageAdapter)?.getItem(position)
        item?.let { presenter?.onClickMessageItem(it) }
    }

    private fun onMenuClick(view: View, position: Int, menuPosition: Int) {
        val item = messageAdapter?.getItem(position)
        // The menu action is read from the tapped view's tag. Only Int tags reach the presenter,
        // and the menu is closed in every case.
        val action = view.tag
        if (action is Int && item != null) {
            presenter?.onClickMenu(item, action)
        }
        binding.rvMessage.closeMenu()
    }

    private fun onLoginClick(view: View) {
        loginIm()
    }

    private fun onLogoutClick(view: View) {
        logoutPc()
    }

    open fun loginIm() {
        // Shows the relogin status before asking the presenter to log in, so the strip changes at
        // once when tapped.
        showReloginStatus()
        presenter?.loginIM()
    }

    /**
     * Does nothing while messageAdapter is null. An empty list shows the empty page and leaves the
     * adapter's data as it is; a non-empty list replaces the data, redraws everything and
     * refreshes head photos.
     */
    open fun setMessages(infoList: List<Map<String, Any?>>) {
        if (messageAdapter != null) {
            if (infoList.isEmpty()) {
                val layoutParams = binding.flStatus.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    // Pushes the empty page below the PC status strip. The strip's height is 0
                    // until it has been laid out as visible.
                    layoutParams.topMargin = statusBinding.llPcStatus.height
                }
                hostFragment.getStatusPage().showEmpty(R.mipmap.micro_message_icon_empty, AppContext.getContext().getString(R.string.msg_empty))
            } else {
                hostFragment.getStatusPage().hide()
                messageAdapter?.setDataList(infoList)
                messageAdapter?.notifyDataSetChanged()
                presenter?.updateHeadPhoto(false)
            }
        }
    }

    open fun removeItem(value: Map<String, Any?>) {
        messageAdapter?.removeItem(value)
    }

    open fun addItem(value: Map<String, Any?>) {
        messageAdapter?.addItem(value)
    }

    open fun notifyDataChanged() {
        messageAdapter?.notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    open fun showPcOnlineTip(deskdev: String, tvText: String, mobileNotfy: String) {
        statusBinding.tvPcStatus.setText("电脑端 $tvText $mobileNotfy")
        statusBinding.llPcStatus.visibility = View.VISIBLE
        statusBinding.vPcStatusLine.visibility = View.VISIBLE
    }

    /**
     * Needs all three fields: Gson's get returns null for a missing key, and asString then throws.
     * For example, state "1" with mutmobilenoti "0" shows the prefix, the title and then ",<mobile
     * notify text>". Any state other than "1" hides the PC strip.
     */
    open fun onPcLoginState(jsonObject: JsonObject) {
        val title = getString(R.string.ccim_login_pc)
        val isonline = jsonObject.get("state").asString
        val devicestring = jsonObject.get("devicestring").asString
        val mutmobilenoti = jsonObject.get("mutmobilenoti").asString
        var isSetnotify = ""
        if (TextUtils.equals(mutmobilenoti, "0")) {
            isSetnotify = "," + getString(R.string.ccim_mobile_notify)
        }
        if (TextUtils.equals(isonline, "1")) {
            showPcOnlineTip(devicestring, title, isSetnotify)
        } else {
            hideLoginPrompt()
        }
    }
}
