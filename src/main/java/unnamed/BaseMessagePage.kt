/*
 * Base fragment for message pages that hands its lifecycle and EventBus messages to a
 * RefreshPresenter. Each onViewCreated replaces the presenter and re-registers. onResume and
 * onDestroy forward to the presenter, and subclasses supply layoutId and fill in the empty
 * callbacks.
 */
package unnamed

import android.os.Bundle
import android.view.View
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息的基类
 */
open class BaseMessagePage : FrmBaseFragment() {
    /**
     * 回调：返回当前fragment的数据集合
     */
    open fun onBaseMessages(basemsgList: ArrayList<BaseMessageBean>?) {

    }

    open fun onStateChanged(state: String, device: String, mutmobilenoti: String) {

    }

    /**
     * 页面的Id
     */
    open val layoutId: Int
        get() = 0

    open fun onError(requestCode: Int, msg: String){}

    open fun onPageReady() {

    }

    var presenter: RefreshPresenter? = null
        private set

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (null != presenter) {
            presenter!!.onDestroy()
        }
    }

    /**
     * The event is sticky, so the last EventMessage arrives at register(). This is why the
     * presenter is built before registering.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(event: EventMessage) {
        if (null != presenter) {
            presenter!!.onMessageEvent(event)
        }
    }

    override fun onResume() {
        super.onResume()
        if (null != presenter) {
            presenter!!.onResume()
        }
    }

    /**
     * A recreated view first drops the old presenter and registration, so that events are not
     * handled twice.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (null != presenter) {
            presenter!!.onDestroy()
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        presenter = RefreshPresenter(layoutId, refreshView, this)
        EventBus.getDefault().register(this)
        if (null != presenter) {
            presenter!!.start()
        }
    }
}
