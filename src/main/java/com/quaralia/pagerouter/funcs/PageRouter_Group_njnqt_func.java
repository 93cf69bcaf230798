/*
 * Adds this module's function routes to a path-keyed map supplied by the caller; here the only
 * route is a scan function.
 */
package com.quaralia.pagerouter.funcs;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.FuncMate;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import java.util.Map;

import unnamed.NjnqtScanFunc;

/**
 * 此类由PageRouter自动生成，不支持手动更改。
 */
public class PageRouter_Group_njnqt_func implements IRouteGroup {

    @Override
    public void loadInto(Map<String, AbsMate> routers) {

        // Map.put replaces any earlier /func/scan entry, so if another group also registers this
        // key, the group loaded last decides which class it resolves to.
        routers.put("/func/scan", FuncMate.build(RouteType.FUNC, NjnqtScanFunc.class, "/func/scan", "func"));
    }

}
