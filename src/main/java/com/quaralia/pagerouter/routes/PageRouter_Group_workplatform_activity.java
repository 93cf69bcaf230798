/*
 * Supplies the workplatform module's activity routes: loadInto adds sixty entries to a
 * caller-supplied map from path to route metadata, one per activity class, each built with
 * RouteType.ACTIVITY, a stored path equal to its key and the group name activity. The keys differ
 * from each other and from the /new keys of the njnqt activity group, so loading both groups into
 * one map leaves every entry reachable. Keys are matched as exact strings and follow no single
 * naming pattern, so callers must use each key literally.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.app.v820.main.bind_phone.BindPhoneActivity;
import com.quaralia.app.v820.main.bind_phone.CheckPwdActivity;
import com.quaralia.app.v820.main.contact.group.my_common_contacts.ContactMyGroupDisplayActivity;
import com.quaralia.app.v820.main.contact.group.my_group.ContactMyGroupActivity;
import com.quaralia.app.v820.main.contact.group.my_group_chat.ContactMyChatGroupActivity;
import com.quaralia.app.v820.main.contact.group.my_group_management.ContactGroupManagementActivity;
import com.quaralia.app.v820.main.contact.organizational.NextDepartmentActivity;
import com.quaralia.app.v820.main.contact.personnel_details.ContactPeopleDetailActivity;
import com.quaralia.app.v820.main.set_password.SetPasswordActivity;
import com.quaralia.app.v820.main.usercenter.SystemSettingActivity;
import com.quaralia.app.v820.main.usercenter.setting.login_setting.LoginSettingActivity;
import com.quaralia.app.v820.openbox.guide.GuideActivity;
import com.quaralia.app.v820.openbox.privacy_auth.AccessPermissionsActivity;
import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.ChangeEnvironmentActivity;
import com.quaralia.app.view.ChangePwdActivity;
import com.quaralia.app.view.ChatGroupActivity;
import com.quaralia.app.view.ComingCallSettingActivity;
import com.quaralia.app.view.ContactActivity;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.view.EditCardActivity;
import com.quaralia.app.view.FeedbackActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.view.FileManageSearchActivity;
import com.quaralia.app.view.FrogetPwdInputActivity;
import com.quaralia.app.view.InitStatusActivity;
import com.quaralia.app.view.IntroActivity;
import com.quaralia.app.view.LoginAccountActivity;
import com.quaralia.app.view.LoginDeviceCheckActivity;
import com.quaralia.app.view.LoginDeviceCodeActivity;
import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.app.view.LoginSetNewPwdActivity;
import com.quaralia.app.view.LoginSmsInputActivity;
import com.quaralia.app.view.LoginSmsTipActivity;
import com.quaralia.app.view.LoginSmsValidateActivity;
import com.quaralia.app.view.LoginWaysTipActivity;
import com.quaralia.app.view.MainStatusActivity;
import com.quaralia.app.view.MessageHistoryActivity;
import com.quaralia.app.view.MessageSetActivity;
import com.quaralia.app.view.NotificationSettingActivity;
import com.quaralia.app.view.OtherSettingActivity;
import com.quaralia.app.view.PersonalInfoActivity;
import com.quaralia.app.view.PersonalInfoEditActivity;
import com.quaralia.app.view.SearchActivity;
import com.quaralia.app.view.SecurityCreateGestureActivity;
import com.quaralia.app.view.SecurityGestureLoginActivity;
import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChooseOrderActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonSearchActivity;
import com.quaralia.app.widget.previewfile.PreviewFileActivity;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.workplatform.features.auth.view.AuthActivity;
import com.quaralia.workplatform.features.login.view.WplPublicLoginActivity;
import com.quaralia.workplatform.features.main.WplMainActivity;
import com.quaralia.workplatform.features.notice.view.WplNoticeMultipleActivity;
import com.quaralia.workplatform.features.notice.view.WplNoticeSingleActivity;
import com.quaralia.workplatform.features.proxy.WplProxyFragementRouterActivity;
import com.quaralia.workplatform.features.setting.view.WplLanguageSettingActivity;

import java.util.Map;

/**
 * 此类由PageRouter自动生成，不支持手动更改。
 */
public class PageRouter_Group_workplatform_activity implements IRouteGroup {

    /**
     * Calls only put, never get or remove, so entries already in the map survive unless they share
     * one of these keys; starting from an empty map, it ends with exactly sixty entries.
     */
    @Override
    public void loadInto(Map<String, AbsMate> routers) {

        // The contact group pages use keys that repeat the class name in camel case;
        // /activity/contactMyGroupDisplayActivity and /activity/contactMyGroupActivity share the
        // start /activity/contactMyGroup but are separate keys.
        routers.put("/activity/contactMyGroupDisplayActivity", RouteMeta.build(RouteType.ACTIVITY, ContactMyGroupDisplayActivity.class, "/activity/contactMyGroupDisplayActivity", "activity"));
        routers.put("/activity/contactMyGroupActivity", RouteMeta.build(RouteType.ACTIVITY, ContactMyGroupActivity.class, "/activity/contactMyGroupActivity", "activity"));
        routers.put("/activity/contactMyChatGroupActivity", RouteMeta.build(RouteType.ACTIVITY, ContactMyChatGroupActivity.class, "/activity/contactMyChatGroupActivity", "activity"));
        routers.put("/activity/contactGroupManagementActivity", RouteMeta.build(RouteType.ACTIVITY, ContactGroupManagementActivity.class, "/activity/contactGroupManagementActivity", "activity"));
        // These two keys keep the same camel-case pattern, so a lowercase lookup such as
        // /activity/nextdepartmentactivity finds nothing.
        routers.put("/activity/nextDepartmentActivity", RouteMeta.build(RouteType.ACTIVITY, NextDepartmentActivity.class, "/activity/nextDepartmentActivity", "activity"));
        routers.put("/activity/contactPeopleDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ContactPeopleDetailActivity.class, "/activity/contactPeopleDetailActivity", "activity"));
        // The order of these put calls carries no meaning: all keys differ, so reordering them
        // yields the same map.
        routers.put("/activity/loginSettingActivity", RouteMeta.build(RouteType.ACTIVITY, LoginSettingActivity.class, "/activity/loginSettingActivity", "activity"));
        routers.put("/activity/guideActivity", RouteMeta.build(RouteType.ACTIVITY, GuideActivity.class, "/activity/guideActivity", "activity"));
        routers.put("/activity/accessPermissionsActivity", RouteMeta.build(RouteType.ACTIVITY, AccessPermissionsActivity.class, "/activity/accessPermissionsActivity", "activity"));
        // /activity/aboutActivity maps to AboutActivity, while the njnqt activity group maps
        // /activity/aboutActivity/new to CSTAboutActivity; the suffix alone selects the page.
        routers.put("/activity/aboutActivity", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/activity/aboutActivity", "activity"));
        // From here the keys switch to short lowercase words that need not match the class name,
        // for example /activity/changepwd for ChangePwdActivity.
        routers.put("/activity/changepwd", RouteMeta.build(RouteType.ACTIVITY, ChangePwdActivity.class, "/activity/changepwd", "activity"));
        routers.put("/activity/chatgroup", RouteMeta.build(RouteType.ACTIVITY, ChatGroupActivity.class, "/activity/chatgroup", "activity"));
        routers.put("/activity/commingcallsetting", RouteMeta.build(RouteType.ACTIVITY, ComingCallSettingActivity.class, "/activity/commingcallsetting", "activity"));
        // /activity/contact is its own key; map lookup has no prefix matching, so it never stands
        // in for /activity/contactMyGroupActivity or the other contact keys.
        routers.put("/activity/contact", RouteMeta.build(RouteType.ACTIVITY, ContactActivity.class, "/activity/contact", "activity"));
        // This key keeps its capital C, unlike its lowercase neighbours;
        // /activity/contactDetailActivity or /activity/contactdetail would not find
        // ContactDetailActivity.
        routers.put("/activity/ContactDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ContactDetailActivity.class, "/activity/ContactDetailActivity", "activity"));
        routers.put("/activity/download", RouteMeta.build(RouteType.ACTIVITY, DownloadActivity.class, "/activity/download", "activity"));
        routers.put("/activity/editcard", RouteMeta.build(RouteType.ACTIVITY, EditCardActivity.class, "/activity/editcard", "activity"));
        routers.put("/activity/feedback", RouteMeta.build(RouteType.ACTIVITY, FeedbackActivity.class, "/activity/feedback", "activity"));
        // /activity/filemanage and /activity/filemanagersearch are two unrelated exact keys;
        // appending search to the first gives /activity/filemanagesearch, which is not registered.
        routers.put("/activity/filemanage", RouteMeta.build(RouteType.ACTIVITY, FileManageActivity.class, "/activity/filemanage", "activity"));
        routers.put("/activity/filemanagersearch", RouteMeta.build(RouteType.ACTIVITY, FileManageSearchActivity.class, "/activity/filemanagersearch", "activity"));
        routers.put("/activity/initstatus", RouteMeta.build(RouteType.ACTIVITY, InitStatusActivity.class, "/activity/initstatus", "activity"));
        routers.put("/activity/intro", RouteMeta.build(RouteType.ACTIVITY, IntroActivity.class, "/activity/intro", "activity"));
        // /activity/loginaccount resolves to LoginAccountActivity here, while its /new variant in
        // the njnqt group resolves to CSTLoginActivity.
        routers.put("/activity/loginaccount", RouteMeta.build(RouteType.ACTIVITY, LoginAccountActivity.class, "/activity/loginaccount", "activity"));
        // The login keys from logindevicecheck to loginwaystip are all lowercase with no
        // separators, and each maps to a distinct class; none is an alias of another.
        routers.put("/activity/logindevicecheck", RouteMeta.build(RouteType.ACTIVITY, LoginDeviceCheckActivity.class, "/activity/logindevicecheck", "activity"));
        routers.put("/activity/logindevicecode", RouteMeta.build(RouteType.ACTIVITY, LoginDeviceCodeActivity.class, "/activity/logindevicecode", "activity"));
        routers.put("/activity/loginpassword", RouteMeta.build(RouteType.ACTIVITY, LoginPasswordActivity.class, "/activity/loginpassword", "activity"));
        routers.put("/activity/loginsetnewpwd", RouteMeta.build(RouteType.ACTIVITY, LoginSetNewPwdActivity.class, "/activity/loginsetnewpwd", "activity"));
        routers.put("/activity/loginsmsinput", RouteMeta.build(RouteType.ACTIVITY, LoginSmsInputActivity.class, "/activity/loginsmsinput", "activity"));
        routers.put("/activity/loginsmstip", RouteMeta.build(RouteType.ACTIVITY, LoginSmsTipActivity.class, "/activity/loginsmstip", "activity"));
        routers.put("/activity/loginsmsvalidate", RouteMeta.build(RouteType.ACTIVITY, LoginSmsValidateActivity.class, "/activity/loginsmsvalidate", "activity"));
        routers.put("/activity/loginwaystip", RouteMeta.build(RouteType.ACTIVITY, LoginWaysTipActivity.class, "/activity/loginwaystip", "activity"));
        // /activity/mainstatus leads to MainStatusActivity, a different key and class from
        // /activity/mainActivity further down.
        routers.put("/activity/mainstatus", RouteMeta.build(RouteType.ACTIVITY, MainStatusActivity.class, "/activity/mainstatus", "activity"));
        routers.put("/activity/messagehistory", RouteMeta.build(RouteType.ACTIVITY, MessageHistoryActivity.class, "/activity/messagehistory", "activity"));
        routers.put("/activity/messageset", RouteMeta.build(RouteType.ACTIVITY, MessageSetActivity.class, "/activity/messageset", "activity"));
        // Unlike every other key here this one uses an underscore, and its wording differs from
        // the class NotificationSettingActivity; lookups need /activity/notice_setting exactly.
        routers.put("/activity/notice_setting", RouteMeta.build(RouteType.ACTIVITY, NotificationSettingActivity.class, "/activity/notice_setting", "activity"));
        routers.put("/activity/othersetting", RouteMeta.build(RouteType.ACTIVITY, OtherSettingActivity.class, "/activity/othersetting", "activity"));
        // /activity/personalinfo and /activity/personalinfoedit are separate exact keys, so the
        // edit page is reached only through the longer one.
        routers.put("/activity/personalinfo", RouteMeta.build(RouteType.ACTIVITY, PersonalInfoActivity.class, "/activity/personalinfo", "activity"));
        routers.put("/activity/personalinfoedit", RouteMeta.build(RouteType.ACTIVITY, PersonalInfoEditActivity.class, "/activity/personalinfoedit", "activity"));
        // /activity/search is apart from /func/search in the workplatform function group: the
        // first segment differs, so the two keys never collide even in one map.
        routers.put("/activity/search", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/activity/search", "activity"));
        // The two gesture pages return to camel-case keys ending in Activity, the style of the
        // contact pages at the top.
        routers.put("/activity/securityCreateGestureActivity", RouteMeta.build(RouteType.ACTIVITY, SecurityCreateGestureActivity.class, "/activity/securityCreateGestureActivity", "activity"));
        routers.put("/activity/securityGestureLoginActivity", RouteMeta.build(RouteType.ACTIVITY, SecurityGestureLoginActivity.class, "/activity/securityGestureLoginActivity", "activity"));
        // /activity/securitysetting maps to SecuritySettingActivity; NQTSecuritySettingActivity is
        // reachable only by the /new key of the njnqt group.
        routers.put("/activity/securitysetting", RouteMeta.build(RouteType.ACTIVITY, SecuritySettingActivity.class, "/activity/securitysetting", "activity"));
        // These three come from one widget package; /activity/chooseperson and
        // /activity/choosepersonsearch are distinct keys despite the shared start.
        routers.put("/activity/chooseorder", RouteMeta.build(RouteType.ACTIVITY, ChooseOrderActivity.class, "/activity/chooseorder", "activity"));
        routers.put("/activity/chooseperson", RouteMeta.build(RouteType.ACTIVITY, ChoosePersonActivity.class, "/activity/chooseperson", "activity"));
        routers.put("/activity/choosepersonsearch", RouteMeta.build(RouteType.ACTIVITY, ChoosePersonSearchActivity.class, "/activity/choosepersonsearch", "activity"));
        routers.put("/activity/sendto", RouteMeta.build(RouteType.ACTIVITY, SendToActivity.class, "/activity/sendto", "activity"));
        // Camel case again for setPasswordActivity, bindPhoneActivity and checkPwdActivity;
        // SetPasswordActivity is a different class from LoginSetNewPwdActivity at
        // /activity/loginsetnewpwd.
        routers.put("/activity/setPasswordActivity", RouteMeta.build(RouteType.ACTIVITY, SetPasswordActivity.class, "/activity/setPasswordActivity", "activity"));
        // /activity/systemsetting resolves to SystemSettingActivity from the user center package,
        // while /activity/systemsetting/new in the njnqt group resolves to
        // NQTSystemSettingActivity.
        routers.put("/activity/systemsetting", RouteMeta.build(RouteType.ACTIVITY, SystemSettingActivity.class, "/activity/systemsetting", "activity"));
        routers.put("/activity/bindPhoneActivity", RouteMeta.build(RouteType.ACTIVITY, BindPhoneActivity.class, "/activity/bindPhoneActivity", "activity"));
        routers.put("/activity/checkPwdActivity", RouteMeta.build(RouteType.ACTIVITY, CheckPwdActivity.class, "/activity/checkPwdActivity", "activity"));
        routers.put("/activity/previewfile", RouteMeta.build(RouteType.ACTIVITY, PreviewFileActivity.class, "/activity/previewfile", "activity"));
        // /activity/changeenv is a shortened key for ChangeEnvironmentActivity; only the short
        // form is registered.
        routers.put("/activity/changeenv", RouteMeta.build(RouteType.ACTIVITY, ChangeEnvironmentActivity.class, "/activity/changeenv", "activity"));
        // Key and class name are spelled differently here, so tracing callers of this route means
        // searching for the key string, not the class name.
        routers.put("/activity/forgetpwdinput", RouteMeta.build(RouteType.ACTIVITY, FrogetPwdInputActivity.class, "/activity/forgetpwdinput", "activity"));
        // The Wpl pages from the workplatform features packages start here and run to the end of
        // the method.
        routers.put("/activity/mainActivity", RouteMeta.build(RouteType.ACTIVITY, WplMainActivity.class, "/activity/mainActivity", "activity"));
        // /activity/publiclogin is a login entry separate from /activity/loginaccount and
        // /activity/loginpassword, each with its own class.
        routers.put("/activity/publiclogin", RouteMeta.build(RouteType.ACTIVITY, WplPublicLoginActivity.class, "/activity/publiclogin", "activity"));
        routers.put("/activity/languages", RouteMeta.build(RouteType.ACTIVITY, WplLanguageSettingActivity.class, "/activity/languages", "activity"));
        // Shares its last segment with /func/auth in the function group, but the keys differ; this
        // one maps to AuthActivity, the other to AuthFunc.
        routers.put("/activity/auth", RouteMeta.build(RouteType.ACTIVITY, AuthActivity.class, "/activity/auth", "activity"));
        routers.put("/activity/multiplenotice", RouteMeta.build(RouteType.ACTIVITY, WplNoticeMultipleActivity.class, "/activity/multiplenotice", "activity"));
        routers.put("/activity/singlenotice", RouteMeta.build(RouteType.ACTIVITY, WplNoticeSingleActivity.class, "/activity/singlenotice", "activity"));
        // Though its key and class mention a proxy fragment, this entry is registered with
        // RouteType.ACTIVITY and group activity, not with the FRAGMENT type the fragment group
        // uses.
        routers.put("/activity/proxyfragment", RouteMeta.build(RouteType.ACTIVITY, WplProxyFragementRouterActivity.class, "/activity/proxyfragment", "activity"));
    }

}
