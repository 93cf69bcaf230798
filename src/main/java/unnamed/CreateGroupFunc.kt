/*
 * Picks the plugin method from the session's IM type and asks that IM plugin, through
 * PluginRouter, to open its create-group page. Only a failure shows anything, as a toast.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.quaralia.pagerouter.annotation.bean.AbsMate
import com.quaralia.pagerouter.core.template.IFunc
import com.quaralia.plugin.router.PluginRouter

/**
 * "/func/createGroup": asks the IM plugin of the session to open its create-group page
 * (qim, ccim and rongy create groups; other IM types create a group or a room, chat type 2).
 */
class CreateGroupFunc : IFunc {
    override fun invoke(context: Any?, mate: AbsMate, extras: Bundle) {
        // A Fragment with no host has no context, so that case and any other or null caller fall
        // back to the application context.
        val ctx = when (context) {
            is Context -> context
            is Fragment -> context.context
            else -> null
        } ?: AppContext.getApplication()
        val imType = UserSession.getInstance().getImType()
        val params = HashMap<String, String>()
        // qim and ccim must match exactly, rongy in any case: "RongY" gets goCreateGroup, while
        // "QIM" takes the else branch.
        if (imType == "qim" || imType == "ccim" || imType.equals("rongy", ignoreCase = true)) {
            params["method"] = "goCreateGroup"
        } else {
            params["method"] = "goCreateGroupOrRoom"
            params["chattype"] = "2"
        }
        PluginRouter.getInstance().invokeWithMap(ctx, imType, "provider", "openNewPage", params, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {}
            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                if (!message.isNullOrEmpty()) ToastUtil.show(ctx, message)
            }
        })
    }
}
