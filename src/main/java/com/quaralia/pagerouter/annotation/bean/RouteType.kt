package com.quaralia.pagerouter.annotation.bean

/** What navigating to a route does: start an activity, create a fragment or run an IFunc. */
enum class RouteType { ACTIVITY, FRAGMENT, FUNC }
