/*
 * Registers two group classes in the shared root table through the add helper, one under
 * "activity" and one under "fragment".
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
public class PageRouter_Root_workplatform implements IRouteRoot {

    @Override
    public void loadInto(Map<String, List<Class<? extends IRouteGroup>>> routes) {
        add(routes, "activity", PageRouter_Group_workplatform_activity.class);
        add(routes, "fragment", PageRouter_Group_workplatform_fragment.class);
    }

    // Appends to the groups other roots stored under the same name.
    private static void add(Map<String, List<Class<? extends IRouteGroup>>> routes, String group, Class<? extends IRouteGroup> clazz) {
        // A new list is stored in the map before the class is added. An existing list is only
        // appended to, since it is already the map's value.
        List<Class<? extends IRouteGroup>> list = routes.get(group);
        if (list == null) {
            list = new ArrayList<>();
            routes.put(group, list);
        }
        list.add(clazz);
    }

}
