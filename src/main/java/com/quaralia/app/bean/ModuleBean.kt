package com.quaralia.app.bean

/** A search category shown on the search home page; [type] is the TAG of its own search page. */
class ModuleBean(val name: String, val type: Int)
