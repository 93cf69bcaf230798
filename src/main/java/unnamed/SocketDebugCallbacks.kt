/*
 * Adds a floating debug button to each resumed activity unless SocketManager reports no
 * connection, and lets the user close the socket through it. The button is added once per
 * activity, found again by its view id on later resumes, and pinned to the bottom end of the decor
 * view. Tapping it opens a SocketCloseDialog whose confirm button disconnects. In lifecycle-aware
 * activities the button's visibility then follows connectionState.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import com.quaralia.ec.R
import androidx.lifecycle.LifecycleOwner
import androidx.core.content.ContextCompat

internal class SocketDebugCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityResumed(activity: Activity) {
        val isConnected = SocketManager.connectionState.value
        // Only an explicit false skips the rest. A null value still adds the button, which then
        // starts hidden because only true makes it visible.
        if(isConnected == false) return
        val socketDebuggingView = activity.window?.decorView?.findViewById<View>(R.id.ec_socket_debugging_view)
        // Looking the button up by id keeps repeated resumes from stacking duplicate buttons on
        // one activity.
        if(socketDebuggingView == null){
            Button(activity).apply {
                text = activity.getString(R.string.ec_socket_debugging) ?: ""
                setOnClickListener { view -> showCloseSocketDialog(activity, view) }
                alpha = 0.7f//透明度
                setBackgroundColor(ContextCompat.getColor(activity, android.R.color.holo_green_dark))
                // This id is what the lookup above finds on the next resume.
                id = R.id.ec_socket_debugging_view
                //自定义位置
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply {
                    gravity = Gravity.BOTTOM or Gravity.END
                    // The margins are raw pixel values with no density conversion, so the
                    // on-screen offset varies by device.
                    bottomMargin = 300 //底部距离
                    marginEnd = 30
                }
                (activity.window?.decorView as FrameLayout?)?.addView(this, layoutParams)
            }.also { b ->
                b.visibility = if(SocketManager.connectionState.value == true) View.VISIBLE else View.GONE
                // Live updates are attached only for LifecycleOwner activities; other activities keep the
                // first visibility set above.
                if (activity is LifecycleOwner){
                    // The observer is bound to the activity's lifecycle, so LiveData delivers
                    // updates only while the activity is active and removes the observer when it
                    // is destroyed.
                    SocketManager.connectionState.observe(activity){isConnected->
                        b.visibility = if(isConnected) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Builds and shows the confirmation dialog: confirm disconnects and then dismisses, while
         * cancel only dismisses.
         */
        private fun showCloseSocketDialog(activity: Activity, view: View) {
            SocketCloseDialog(activity).apply {
            setTitleText(activity.getString(R.string.ec_remind))
            setMessage(activity.getString(R.string.ec_close_socket_desc))
            setPositiveButton(activity.getString(R.string.ec_confirm),ConfirmClickHandler)
            setNegativeButton(activity.getString(R.string.ec_cancel), CancelClickHandler)
        }.show()
        }
    }
}
