/*
 * Writes ten fragment routes, all in group "fragment", into the path table. Each path maps to a
 * RouteMeta built from the type FRAGMENT, the fragment class and the same path again.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import java.util.Map;

import com.quaralia.app.v820.main.contact.group.my_group_management.ContactMineGroupCommonFragment;
import com.quaralia.app.view.MainStatusFragment;

import unnamed.IMMessageFragment;
import unnamed.MainSettingFragment;
import unnamed.MessageImFragment;
import unnamed.MessageNoticeFragment;
import unnamed.PersonWorkDetailFragment;
import unnamed.PersonalInfoFragment;
import unnamed.PortalFragment;
import unnamed.UserCenterFragment;

/**
 * 此类由PageRouter自动生成，不支持手动更改。
 */
public class PageRouter_Group_workplatform_fragment implements IRouteGroup {

    /**
     * Each put replaces whatever an earlier-loaded group stored under that path, and a group
     * loaded later replaces it in turn, so the table keeps only the last class registered for a
     * path.
     */
    @Override
    public void loadInto(Map<String, AbsMate> routers) {

        // The app module's "/new" variants of mainmodule and usercenter are in its own fragment group.
        routers.put("/fragment/mainmodule", RouteMeta.build(RouteType.FRAGMENT, PortalFragment.class, "/fragment/mainmodule", "fragment"));
        routers.put("/fragment/usercenter", RouteMeta.build(RouteType.FRAGMENT, UserCenterFragment.class, "/fragment/usercenter", "fragment"));
        routers.put("/fragment/mainsetting", RouteMeta.build(RouteType.FRAGMENT, MainSettingFragment.class, "/fragment/mainsetting", "fragment"));
        routers.put("/fragment/mainstatus", RouteMeta.build(RouteType.FRAGMENT, MainStatusFragment.class, "/fragment/mainstatus", "fragment"));
        routers.put("/fragment/msg_im", RouteMeta.build(RouteType.FRAGMENT, IMMessageFragment.class, "/fragment/msg_im", "fragment"));
        // This is a separate path from "/fragment/msg_im" with a different class; both stay
        // registered and the caller chooses between them by path.
        routers.put("/fragment/refactor_msg_im", RouteMeta.build(RouteType.FRAGMENT, MessageImFragment.class, "/fragment/refactor_msg_im", "fragment"));
        routers.put("/fragment/refactor_msg_notice", RouteMeta.build(RouteType.FRAGMENT, MessageNoticeFragment.class, "/fragment/refactor_msg_notice", "fragment"));
        // The key and the path inside RouteMeta must stay identical; changing one without the
        // other leaves the metadata naming a path that is not its key.
        routers.put("/fragment/contactMineGroupCommonFragment", RouteMeta.build(RouteType.FRAGMENT, ContactMineGroupCommonFragment.class, "/fragment/contactMineGroupCommonFragment", "fragment"));
        routers.put("/fragment/personalInfoFragment", RouteMeta.build(RouteType.FRAGMENT, PersonalInfoFragment.class, "/fragment/personalInfoFragment", "fragment"));
        routers.put("/fragment/personWorkDetailFragment", RouteMeta.build(RouteType.FRAGMENT, PersonWorkDetailFragment.class, "/fragment/personWorkDetailFragment", "fragment"));
    }

}
