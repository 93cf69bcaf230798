/*
 * Appends the njnqt function group class to the list kept under group name func, in a map from
 * group name to group classes, so several modules can add to one group.
 */
package com.quaralia.pagerouter.funcs;

import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 此类由PageRouter自动生成，不支持手动更改。
 */
public class PageRouter_Root_njnqt implements IRouteRoot {

    @Override
    public void loadInto(Map<String, List<Class<? extends IRouteGroup>>> routes) {
        List<Class<? extends IRouteGroup>> list = routes.get("func");
        // No list yet means no module has added to func; the put below is what stores the fresh
        // list.
        if (list == null) {
            list = new ArrayList<>();
        }
        // Only the class is recorded, no instance; ArrayList keeps duplicates, so calling loadInto
        // twice lists this class twice.
        list.add(PageRouter_Group_njnqt_func.class);
        routes.put("func", list);
    }

}
