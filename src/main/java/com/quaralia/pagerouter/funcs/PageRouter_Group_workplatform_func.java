/*
 * Fills a caller-supplied map from route path to metadata with four function routes, each a FUNC
 * entry whose stored path equals its key and whose group is func.
 */
package com.quaralia.pagerouter.funcs;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.FuncMate;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import java.util.Map;

import unnamed.AuthFunc;
import unnamed.CreateGroupFunc;
import unnamed.SearchFunc;
import unnamed.WorkplatformScanFunc;

public class PageRouter_Group_workplatform_func implements IRouteGroup {

    @Override
    public void loadInto(Map<String, AbsMate> routers) {

        routers.put("/func/createGroup", FuncMate.build(RouteType.FUNC, CreateGroupFunc.class, "/func/createGroup", "func"));
        routers.put("/func/search", FuncMate.build(RouteType.FUNC, SearchFunc.class, "/func/search", "func"));
        routers.put("/func/auth", FuncMate.build(RouteType.FUNC, AuthFunc.class, "/func/auth", "func"));
        // The njnqt function group also puts /func/scan; in one shared map, whichever group's
        // loadInto runs last decides whether the key resolves to WorkplatformScanFunc or
        // NjnqtScanFunc.
        routers.put("/func/scan", FuncMate.build(RouteType.FUNC, WorkplatformScanFunc.class, "/func/scan", "func"));
    }

}
