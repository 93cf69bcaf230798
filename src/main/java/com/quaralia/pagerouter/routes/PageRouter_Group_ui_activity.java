/*
 * Writes two activity routes into the path table. Each entry's key is the same path that is stored
 * in its RouteMeta, together with the route type, the activity class and the group "activity".
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;

import java.util.Map;

/**
 * 此类由PageRouter自动生成，不支持手动更改。
 */
public class PageRouter_Group_ui_activity implements IRouteGroup {

    @Override
    public void loadInto(Map<String, AbsMate> routers) {

        // put replaces any entry already stored under the same path.
        routers.put("/activity/fileChoose2Activity", RouteMeta.build(RouteType.ACTIVITY, FileChoose2Activity.class, "/activity/fileChoose2Activity", "activity"));
        routers.put("/activity/fingerLoginActivity", RouteMeta.build(RouteType.ACTIVITY, FingerLoginActivity.class, "/activity/fingerLoginActivity", "activity"));
    }

}
