/*
 * Maps five njnqt activity paths to ACTIVITY route metadata in a caller-supplied map, each stored
 * path copying its key and each group set to activity. Every key ends in /new, which keeps it
 * apart from the workplatform activity group's keys, none of which carry that suffix, so both
 * groups can fill one map without overwriting each other.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.workarea.project.view.NQTMainActivity;
import com.quaralia.workarea.project.view.NQTSecuritySettingActivity;
import com.quaralia.workarea.project.view.NQTSystemSettingActivity;
import com.quaralia.workarea.view.CSTAboutActivity;
import com.quaralia.workarea.view.CSTLoginActivity;

import java.util.Map;

/**
 * 此类由PageRouter自动生成，不支持手动更改。
 */
public class PageRouter_Group_njnqt_activity implements IRouteGroup {

    @Override
    public void loadInto(Map<String, AbsMate> routers) {

        // The plain key /activity/mainActivity, without /new, goes to WplMainActivity in the
        // workplatform group, so the suffix alone picks which main page a lookup gets.
        routers.put("/activity/mainActivity/new", RouteMeta.build(RouteType.ACTIVITY, NQTMainActivity.class, "/activity/mainActivity/new", "activity"));
        routers.put("/activity/securitysetting/new", RouteMeta.build(RouteType.ACTIVITY, NQTSecuritySettingActivity.class, "/activity/securitysetting/new", "activity"));
        routers.put("/activity/systemsetting/new", RouteMeta.build(RouteType.ACTIVITY, NQTSystemSettingActivity.class, "/activity/systemsetting/new", "activity"));

        routers.put("/activity/aboutActivity/new", RouteMeta.build(RouteType.ACTIVITY, CSTAboutActivity.class, "/activity/aboutActivity/new", "activity"));

        routers.put("/activity/loginaccount/new", RouteMeta.build(RouteType.ACTIVITY, CSTLoginActivity.class, "/activity/loginaccount/new", "activity"));
    }

}
