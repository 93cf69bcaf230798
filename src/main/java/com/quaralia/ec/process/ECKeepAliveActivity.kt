/*
 * Hosts a web or Weex applet in its own task and, on back or finish, brings back the app's main
 * task, whose id is read from PrefsStore. Back on a single-fragment stack either finishes or just
 * sends this task to the background, depending on the fragment's keepInMemory config. A fragment
 * lifecycle callback registered in onCreate waits for an ECWebFragment view, observes its applet
 * details and sets this task's recents label and icon from them. Every start calls
 * AliveManager.startIfEnabled.
 */
package com.quaralia.ec.process

import unnamed.EcLogTag
import android.app.ActivityManager
import android.app.ActivityManager.TaskDescription
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.quaralia.ec.view.ECWebActivity
import com.quaralia.ec.view.ECWebFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import unnamed.AliveManager
import unnamed.AppContext
import unnamed.EmitterFactory
import unnamed.ImageLoaderRegistry
import unnamed.JsonConverter
import androidx.annotation.Keep
import unnamed.PrefsStore
import unnamed.WeexFragment

@Keep
abstract class ECKeepAliveActivity : ECWebActivity() {

    /**
     * Fetched through the application context at construction time, because the activity's own
     * base context is not attached yet when field initializers run.
     */
    private val activityManager :ActivityManager = AppContext.get().getSystemService(ACTIVITY_SERVICE) as ActivityManager

    /**
     * Compares each app task's id, turned into a string, with the stored main task id and moves
     * every matching task to front.
     */
    private fun bringMainTaskToFront(){
        activityManager.appTasks?.forEach {
            if(it?.taskInfo?.id?.toString() == PrefsStore.getString("ec_main_taskId")){
                it.moveToFront()
            }
        }
    }

    private val fragmentCallbacks= FragmentLifecycleCallbacks()

    /**
     * Every finish, including those from onBackPressed, first raises the main task so that it is
     * shown once this activity goes away.
     */
    override fun finish() {
        bringMainTaskToFront()
        super.finish()
    }

    override fun onBackPressed() {
        // With exactly one fragment, found by its count as tag (e.g. "1"), keepInMemory "dead"
        // finishes the activity; any other value, including a missing config, keeps it alive in
        // the background; a fragment of another type just finishes. Other fragment counts use the
        // default back handling.
        if (getCurrentFragmentNum() == 1) {
           if (supportFragmentManager.findFragmentByTag(getCurrentFragmentNum().toString()) is ECWebFragment) {
               val viewModel = (supportFragmentManager.findFragmentByTag(getCurrentFragmentNum().toString()) as ECWebFragment).viewModel
               if (viewModel.configLiveData.value?.keepInMemory == "dead") {
                   finish()
               } else {
                   bringMainTaskToFront()
                   moveTaskToBack(true)
               }
           } else if (supportFragmentManager.findFragmentByTag(getCurrentFragmentNum().toString()) is WeexFragment) {
               val viewModel = (supportFragmentManager.findFragmentByTag(getCurrentFragmentNum().toString()) as WeexFragment).getViewModel()
               if (viewModel.configLiveData.value?.keepInMemory == "dead") {
                   finish()
               } else {
                   bringMainTaskToFront()
                   moveTaskToBack(true)
               }
           }else{
               finish()
           }
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Non-recursive registration, so only fragments of this activity's own manager are
        // reported, not child fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)
    }

    override fun onDestroy() {
        EmitterFactory.tag(EcLogTag.logTag()).info(JsonConverter.convert("${this::class.java.simpleName} destroy"))
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not just the first, so returning to this activity also goes through
        // AliveManager.
        AliveManager.startIfEnabled()
    }
    /**
     * Returns the same instance registered in onCreate, so callers can unregister or register it
     * again.
     */
    fun getFragmentCallbacks(): FragmentManager.FragmentLifecycleCallbacks {
        return fragmentCallbacks
    }

    inner class FragmentLifecycleCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(fm: FragmentManager, fragment: Fragment, v: View, savedInstanceState: Bundle?) {
            super.onFragmentViewCreated(fm, fragment, v, savedInstanceState)
            // Only ECWebFragment views are handled; the callback unregisters itself when the first
            // applet detail arrives, so fragment views created later get no observer.
            if(fragment is ECWebFragment){
                // Observed with the activity as owner, so the observer stays until the activity is
                // destroyed and reruns on each new applet detail.
                fragment.viewModel.appletDetailLiveData.observe(this@ECKeepAliveActivity){ appModel ->
                    lifecycleScope.launch {
                        flow {
                            // Prefers a non-empty desktopicon and falls back to icon; if both are
                            // absent, or no image loader is registered, the task gets a null icon.
                            val desktopicon:String? = if(!appModel.desktopicon.isNullOrEmpty()){
                                appModel.desktopicon.toString()
                            } else {
                                appModel.icon
                            }
                            val bitmap = desktopicon?.let { ImageLoaderRegistry.getLoader()?.getBitmap(AppContext.get(), it) }
                            emit(TaskDescription(appModel.name, bitmap))
                        }.flowOn(Dispatchers.IO).catch {
                            it.printStackTrace()
                        }.collect {
                            setTaskDescription(it)
                        }

                    }
                    //移除监听 避免多次响应
                    this@ECKeepAliveActivity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(this)
                }
            }
        }

    }
}
