/*
 * Handles contact bridge calls from web pages by reading string fields from the JSON parameter and
 * then dialing, opening a chat, or routing to contact pages through PageRouter. Missing or null
 * fields become empty strings through the getString helper. Route-only methods answer the callback
 * right after navigation, while chat methods hand it to MessageCallback, ChatGroupsCallback or
 * ComputerCallback, which report the chat helper's outcome.
 */
package com.quaralia.workplatform.api

import android.os.Parcelable
import androidx.lifecycle.LifecycleOwner
import com.quaralia.app.R
import com.quaralia.app.v820.main.contact.bean.OuClickBean
import com.quaralia.pagerouter.core.PageRouter
import com.google.gson.JsonObject
import unnamed.ActivityResolver
import unnamed.AppContext
import unnamed.ApiAccess as ContactApi
import unnamed.ImChatHelper
import androidx.annotation.Keep
import unnamed.PhoneLauncher
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString

// Reads a string member, treating a JSON null or missing value as the default
private fun JsonObject.getString(key: String, default: String): String {
    // Checked first because Gson's asString throws on a JsonNull.
    if (get(key)?.isJsonNull == true) return default
    return get(key)?.asString ?: default
}

@Keep
open class ECInternalContactApi : ContactApi {

    open fun clickCall(lifecycleOwner: LifecycleOwner, param: JsonObject?, nativeCallback: ((JsonObject) -> Unit)?) {
        val mobile = param?.getString("mobile", "") ?: ""
        // Masked numbers cannot be dialed
        if (mobile.contains("*")) {
            nativeCallback?.invokeWithJsonString(AppContext.getApplication().getString(R.string.personal_phone))
        } else {
            // An empty number is still handed to the dialer; the callback is answered without
            // waiting for the call.
            PhoneLauncher().dialNumber(
                ActivityResolver.resolveContext(lifecycleOwner),
                mobile
            )
            nativeCallback?.invokeWithJsonElement()
        }
    }

    open fun clickMsg(lifecycleOwner: LifecycleOwner, param: JsonObject?, nativeCallback: ((JsonObject) -> Unit)?) {
        // Opens a chat with the 'sequenceid' and 'name' values; the helper's response reaches the
        // page as an empty success or its failure message.
        ImChatHelper.openChatting(
            ActivityResolver.resolveContext(lifecycleOwner),
            param?.getString("sequenceid", "") ?: "",
            param?.getString("name", "") ?: "",
            MessageCallback(nativeCallback)
        )
    }

    open fun jumpConstruct(lifecycleOwner: LifecycleOwner, param: JsonObject?, nativeCallback: ((JsonObject) -> Unit)?) {
        // Holds two non-clickable breadcrumb entries: a root showing the title with an empty guid,
        // then the target unit; both share the dimension guid.
        val mClickList = mutableListOf<OuClickBean>()
        val ouguid = param?.getString("ouguid", "") ?: ""
        val ouName = param?.getString("ouname", "") ?: ""
        // Read under the key 'dimensiongguid' but forwarded as 'dimensionguid'.
        val dimensionguid = param?.getString("dimensiongguid", "") ?: ""
        val title = param?.getString("title", "") ?: ""
        mClickList.add(OuClickBean().apply {
            this.isEnableClick = false
            this.ouName = title
            this.ouGuid = ""
            this.dimensionguid = dimensionguid
        })
        mClickList.add(OuClickBean().apply {
            this.isEnableClick = false
            this.ouName = ouName
            this.ouGuid = ouguid
            this.dimensionguid = dimensionguid
        })

        PageRouter.getsInstance()
            .build("/activity/nextDepartmentActivity")
            .withParcelableArrayList("mClickList", mClickList as java.util.ArrayList<out Parcelable?>?)
            .withString("ouGuid", ouguid)
            .withString("dimensionguid", dimensionguid)
            .withString("title", ouName)
            .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
            .navigation(ActivityResolver.resolveContextWrapper(lifecycleOwner) ?: AppContext.getApplication())

        nativeCallback?.invokeWithJsonElement()
    }

    open fun jumpDetail(lifecycleOwner: LifecycleOwner, param: JsonObject?, nativeCallback: ((JsonObject) -> Unit)?) {
        // Routes without a context argument, unlike jumpConstruct and manageMyGroup.
        PageRouter.getsInstance()
            .build("/activity/contactPeopleDetailActivity")
            .withString("userguid", param?.getString("userguid", "") ?: "")
            .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
            .navigation()

        nativeCallback?.invokeWithJsonElement()
    }

    open fun jumpMyChatGroups(lifecycleOwner: LifecycleOwner, param: JsonObject?, nativeCallback: ((JsonObject) -> Unit)?) {
        // The owner and parameter are unused; the chat group list reports back through
        // ChatGroupsCallback.
        ImChatHelper.openChatGroupList(ChatGroupsCallback(nativeCallback))
    }

    open fun jumpMyComputer(lifecycleOwner: LifecycleOwner, param: JsonObject?, nativeCallback: ((JsonObject) -> Unit)?) {
        // Opens a chat with the current user, reported back through ComputerCallback.
        ImChatHelper.openChattingAsCurrentUser(
            ActivityResolver.resolveContext(lifecycleOwner),
            ComputerCallback(nativeCallback)
        )
    }

    open fun jumpMyGroups(lifecycleOwner: LifecycleOwner, param: JsonObject?, nativeCallback: ((JsonObject) -> Unit)?) {
        PageRouter.getsInstance()
            .build("/activity/contactMyGroupActivity")
            .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
            .navigation()

        nativeCallback?.invokeWithJsonElement()

    }

    open fun jumpSearch(lifecycleOwner: LifecycleOwner, param: JsonObject?, nativeCallback: ((JsonObject) -> Unit)?) {
        PageRouter.getsInstance()
            .build("/activity/search")
            .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
            .withBoolean("fromSearchPage", false)
            .withInt("TAG", -1)
            .navigation()

        nativeCallback?.invokeWithJsonElement()
    }

    open fun manageMyGroup(lifecycleOwner: LifecycleOwner, param: JsonObject?, nativeCallback: ((JsonObject) -> Unit)?) {
        // Unlike the other routes, navigation starts from the activity resolved from the owner.
        PageRouter.getsInstance()
            .build("/activity/contactGroupManagementActivity")
            .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
            .navigation(ActivityResolver.resolveActivity(lifecycleOwner))

        nativeCallback?.invokeWithJsonElement()
    }

}
