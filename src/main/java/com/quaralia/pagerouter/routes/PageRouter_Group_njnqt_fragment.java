/*
 * Registers two njnqt fragment pages, tagging them with RouteType.FRAGMENT and group fragment
 * rather than the ACTIVITY type and activity group used by the activity groups.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import java.util.Map;

import unnamed.MyFragment;
import unnamed.NqtMainFragment;

/**
 * 此类由PageRouter自动生成，不支持手动更改。
 */
public class PageRouter_Group_njnqt_fragment implements IRouteGroup {

    @Override
    public void loadInto(Map<String, AbsMate> routers) {

        routers.put("/fragment/mainmodule/new", RouteMeta.build(RouteType.FRAGMENT, NqtMainFragment.class, "/fragment/mainmodule/new", "fragment"));
        // As in every entry, the third argument repeats the key; editing one without the other
        // leaves the map key and the stored path disagreeing.
        routers.put("/fragment/usercenter/new", RouteMeta.build(RouteType.FRAGMENT, MyFragment.class, "/fragment/usercenter/new", "fragment"));
    }

}
