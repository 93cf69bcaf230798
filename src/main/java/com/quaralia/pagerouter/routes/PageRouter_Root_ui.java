/*
 * Registers this module's activity group under the name "activity". A list another root stored
 * under that name is extended, so both groups end up in it, in the order the roots ran.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 此类由PageRouter自动生成，不支持手动更改。
 */
public class PageRouter_Root_ui implements IRouteRoot {

    @Override
    public void loadInto(Map<String, List<Class<? extends IRouteGroup>>> routes) {
        List<Class<? extends IRouteGroup>> list = routes.get("activity");
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(PageRouter_Group_ui_activity.class);
        routes.put("activity", list);
    }

}
