package com.quaralia.workplatform.features.login.bean

/** Answer of an SMS code check: the code that proves it to the next step (the new password). */
data class CheckSmscodeResultBean(val code: String? = null)
