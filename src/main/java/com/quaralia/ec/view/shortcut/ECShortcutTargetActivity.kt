/*
 * Serves as the launch target for a shortcut: it reads the "appId" extra, routes it to an applet
 * opener or a dialog, and then finishes itself on every path. When the alive string resource
 * equals "1" and the appId has no "://", it opens the applet straight away. Otherwise it asks the
 * info provider whether the main activity is alive and checks the web activity registry so that a
 * page already on top is not opened twice.
 */
package com.quaralia.ec.view.shortcut

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.quaralia.ec.R
import com.quaralia.ec.ecservice.IECInternalCommonInfoProvider
import unnamed.AliveManager
import unnamed.AppContext
import unnamed.AppletOpener
import unnamed.DialogHelper
import unnamed.ServiceLocator
import unnamed.WebActivityRegistry

/**
 * EC 快捷方式桌面跳转目标 Activity
 *
 */
open class ECShortcutTargetActivity : AppCompatActivity() {

    /**
     * Resolved once when the activity is constructed; if the locator returns null, the liveness
     * check below evaluates to false and the dialog path is taken.
     */
    open val infoProvider: IECInternalCommonInfoProvider? = ServiceLocator.get(IECInternalCommonInfoProvider::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        AliveManager.startIfEnabled()
        super.onCreate(savedInstanceState)
        val appId = intent.getStringExtra("appId")
        if (appId != null) {
            val isAliveEnabled = unnamed.AppContext.get().getString(R.string.ec_alive_enable) == "1"
            if (isAliveEnabled && !appId.contains("://")) {
                val launcher = AppletOpener(this)
                launcher.setAppId(appId)
                launcher.open()
            } else {
                // 1、已存在指定的 appId Activity，则启动到最上方
                //  1.1、已经位于最上面，不用处理
                // 2、EC 已被销毁，唤醒 EC 进行启动
                if (infoProvider?.isMainActivityAlive() == true) {
                    if (WebActivityRegistry.instance.contains(appId)) {
                        // The older instance is finished before a fresh one is opened, so no
                        // second copy of this appId remains open.
                        if (!WebActivityRegistry.instance.isLast(appId)) {
                            WebActivityRegistry.instance.find(appId)?.let {
                                it.finish()
                            }
                            val launcher = AppletOpener(this)
                            launcher.setAppId(appId)
                            launcher.open()
                        }
                    } else {
                        val launcher = AppletOpener(this)
                        launcher.setAppId(appId)
                        launcher.open()
                    }
                } else {
                    // The appId is passed on under the same "appId" key it arrived with.
                    val bundle = Bundle()
                    bundle.putString("appId", appId)
                    DialogHelper.show(this, bundle)
                }
            }
        }
        // This is reached even when the extra is missing, so the activity never stays on screen
        // itself.
        finish()
    }

}
