/*
 * Actions the boot web page can trigger: fetching update info, opening a download link in another
 * app, wiping data or quitting by killing the process, and handing a string back through the
 * "result" extra that BootHolderFragment reads.
 */
package com.quaralia.appboot.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.quaralia.appboot.bean.AppBootUpdateJsonBean
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.system.exitProcess

object AppBootDelegate {
    fun checkDownloadJson(): Observable<AppBootUpdateJsonBean> {
        return Observable
            .just("")
            .subscribeOn(Schedulers.io())
            .map {
                NetUtil.getInstance().getAppUpdateJson()
            }
            .map {
                NetUtil.getInstance().parseUpdateJson(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 尝试通过外部浏览器下载安装包
     * */
    fun tryDownloadFromThirdPartyBrowser(activity: Activity, bean: AppBootUpdateJsonBean?): Boolean {
        // Returns true only when a viewer app was started; a null bean, an empty URL or no app
        // able to open the link all return false.
        if (bean != null && !bean.pluginApkDownloadUrl.isNullOrEmpty()) {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(bean.pluginApkDownloadUrl)
            try {
                activity.startActivity(intent)
                return true
            } catch (e: ActivityNotFoundException) {
                // No app can open the download link.
            }
        }

        return false
    }

    /**
     * 重置APP
     * */
    fun resetApp() {
        ClearDataUtil.getInstance().clearPublicFile()
        ClearDataUtil.getInstance().clearPrivateFile()

        android.os.Process.killProcess(android.os.Process.myPid())
        exitProcess(10)
    }

    /**
     * 退出APP
     * */
    fun exitApp(activity: Activity) {
        activity.finishAffinity()

        android.os.Process.killProcess(android.os.Process.myPid())
        exitProcess(0)
    }

    fun launchContinue(activity: Activity, s: String?) {
        val intent = Intent()
        intent.putExtra("result", s.orEmpty())

        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
