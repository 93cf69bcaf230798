/*
 * Lets remote configuration decide whether a plugin is enabled, and falls back to the parent
 * implementation only when no value is configured.
 */
package com.quaralia.workplatform.service.impl

import com.quaralia.platform.business.CommonInfoServiceImpl
import unnamed.ConfigManager

open class WplCommonInfoServiceImpl : CommonInfoServiceImpl() {
    override fun pluginEnable(businessCode: String?): Boolean {
        // The key is the business code plus "_enable", so "pay" reads "pay_enable"; a null code
        // produces "null_enable".
        val config = ConfigManager.getString(businessCode + "_enable")
        // An empty value means unset; any non-empty value other than "1" disables the plugin.
        return if (config.isEmpty()) {
            super.pluginEnable(businessCode)
        } else {
            "1" == config
        }
    }
}
