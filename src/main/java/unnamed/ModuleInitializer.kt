/*
 * Runs the optional customised start-up step and logs its start and end through StartupTimer.
 */
package unnamed

import com.quaralia.workplatform.service.provider.IWplInitServiceProvider

/**
 * Runs the start-up step of the customised module (its [IWplInitServiceProvider.preInit]) when
 * one is registered. A failure there is logged and does not stop the app.
 */
object ModuleInitializer {
    @JvmStatic
    fun init() {
        // With no registered provider the method returns at once and logs nothing.
        val provider = ServiceLocator.getOrNull(IWplInitServiceProvider::class.java) ?: return
        try {
            StartupTimer.logStep("Application 个性化流程开始")
            provider.preInit()
            StartupTimer.logStep("Application 个性化流程结束")
        } catch (e: Exception) {
            StartupTimer.logStep("个性化初始化流程异常：" + e.message)
            e.printStackTrace()
        }
    }
}
