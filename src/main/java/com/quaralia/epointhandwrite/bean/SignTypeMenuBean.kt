package com.quaralia.epointhandwrite.bean

/** An entry of the opinion menu: icon, title and the activity it opens (null when it opens none). */
class SignTypeMenuBean(val icon: Int, val title: String, val activity: Class<*>?)
