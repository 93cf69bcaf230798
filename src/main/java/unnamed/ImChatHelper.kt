/*
 * Opens group-chat and one-to-one chat pages through the IM plugin, gating each on the session's
 * login or authorization state. Results go back through the caller's ResponseCallback:
 * onResponse(null) after navigating, or onFailure with code -1 and a localized message. The
 * companion holds the methods and a common info provider looked up once from ServiceLocator.
 */
package unnamed

import android.app.Application
import android.content.Context
import com.quaralia.app.R
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.google.gson.JsonObject

/**
 *
 * @Description:    群组聊天
 */
class ImChatHelper {
    companion object {

    /**
     * Resolved when the companion is initialized; openChattingAsCurrentUser reads the user's
     * sequenceid and display name from it.
     */
    private val commonInfoProvider: ICommonInfoProvider =
        ServiceLocator.get(ICommonInfoProvider::class.java)

    fun openChatGroupList(callBack: ResponseCallback<JsonObject>) {
        //扩展多套的方式IM入口增加判断是否处于登录状态。
        if (UserSession.getInstance().enableMulti()) {
            // Capacity 1 matches the single method entry.
            val param = HashMap<String, String>(1)
            param["method"] = "getLoginState"
            //server插件标识，用来标识对应的server插件
            PluginRouter.getInstance()
                .invokeWithMap(
                    AppContext.getApplication(),
                    UserSession.getInstance().imPluginName,
                    "provider",
                    "serverOperation",
                    param,
                    object : ResponseCallback<JsonObject?> {
                        override fun onResponse(obj: JsonObject?) {
                            // A null reply, or one without state, calls neither callBack method.
                            if (obj != null && obj["state"] != null) {
                                //0:没有登录 1：已经登录
                                val loginState = obj["state"].asString
                                // State "0" means not logged in; any other value, such as "1",
                                // opens the group list.
                                if ("0" == loginState) {
                                    callBack.onFailure(
                                        -1,
                                        AppContext.getApplication().getString(R.string.org_im_unlogin),
                                        null
                                    )
                                } else {
                                    PageRouter.getsInstance().build("/activity/contactMyChatGroupActivity")
                                        .withTransition(
                                            R.anim.frm_slide_in_from_right,
                                            R.anim.frm_slide_out_to_left
                                        ).navigation()
                                    callBack.onResponse(null)
                                }
                            }
                        }

                        // Any plugin failure is reported as not logged in, and the plugin's own
                        // code and message are dropped.
                        override fun onFailure(code: Int, msg: String?, obj: JsonObject?) {
                            callBack.onFailure(
                                -1,
                                AppContext.getApplication().getString(R.string.org_im_unlogin),
                                null
                            )
                        }
                    })
        } else {
            // Without multiple setups only IM authorization is checked, and navigation happens
            // directly.
            if (UserSession.getInstance().isIMAuth) {
                PageRouter.getsInstance().build("/activity/contactMyChatGroupActivity")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                    .navigation()
                callBack.onResponse(null)
            } else {
                callBack.onFailure(
                    -1,
                    AppContext.getApplication().getString(R.string.org_im_unauth),
                    null
                )
            }
        }
    }

    /**
     * Opens a chat through the plugin's openNewPage with usertype 1, and the plugin reports
     * straight to callBack.
     */
    fun openChatting(
        context: Context,
        sequenceid: String,
        name: String,
        callBack: ResponseCallback<JsonObject>
    ) {
        if (UserSession.getInstance().isIMAuth) {
            //server插件标识，用来标识对应的server插件
            val serverPluginName = UserSession.getInstance().imPluginName
            val param = HashMap<String, String>(4)
            param["method"] = "goChatting"
            param["sequenceid"] = sequenceid
            param["name"] = name
            param["usertype"] = "1"
            PluginRouter.getInstance()
                .invokeWithMap(context, serverPluginName, "provider", "openNewPage", param, callBack)
        } else {
            // Unauthorized users get the unauth message, not the unlogin message used in the
            // multi-setup path.
            callBack.onFailure(-1, AppContext.getApplication().getString(R.string.org_im_unauth), null)
        }
    }

    /**
     * Same as openChatting, but the target is the current user from the common info provider, with
     * usertype 7.
     */
    fun openChattingAsCurrentUser(context: Context, callBack: ResponseCallback<JsonObject>) {
        if (UserSession.getInstance().isIMAuth) {
            val param = HashMap<String, String>()
            param["method"] = "goChatting"
            param["sequenceid"] = commonInfoProvider.getUserInfo().optString("sequenceid")
            param["name"] = commonInfoProvider.getUserInfo().optString("displayname")
            param["usertype"] = "7"
            PluginRouter.getInstance()
                .invokeWithMap(
                    context,
                    UserSession.getInstance().imPluginName,
                    "provider",
                    "openNewPage",
                    param,
                    callBack
                )
        } else {
            callBack.onFailure(
                -1,
                AppContext.getApplication().getString(R.string.org_im_unauth),
                null
            )
        }
    }
}
}
