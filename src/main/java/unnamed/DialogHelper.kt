/*
 * Keeps a weak set of shown dialogs so they can be dismissed together, and builds the app's launch
 * intents and reads its package facts. DialogUtil adds every dialog it shows through track.
 * dismissAll empties the set, dismisses what belongs to the given activity and puts the rest back.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.quaralia.ui.R
import com.quaralia.ui.baseactivity.FrmBaseActivity
import java.util.Collections
import java.util.WeakHashMap

/**
 * App-level helpers around dialogs and the app's own package: closing the dialogs left open,
 * version facts and the intents that start the app again.
 */
object DialogHelper {
    /**
     * Backed by a WeakHashMap, so a dialog nobody else holds can be collected and drops out by
     * itself. All access is synchronized on the set.
     */
    private val shown: MutableSet<Dialog> = Collections.newSetFromMap(WeakHashMap())

    /** Remembers a shown dialog for [dismissAll]; it is forgotten once dismissed or collected. */
    @JvmStatic
    fun track(dialog: Dialog) {
        synchronized(shown) { shown.add(dialog) }
    }

    /**
     * Dismisses the tracked dialogs that are still showing: those of [context] when it is an
     * activity, all of them otherwise.
     */
    @JvmStatic
    fun dismissAll(context: Context?) {
        val activity = context as? Activity
        // Copies and clears under the lock, then works on the copy, so track can be called from
        // the loop without changing the set being iterated.
        val dialogs = synchronized(shown) { shown.toList().also { shown.clear() } }
        for (d in dialogs) {
            // Dialogs of other activities go back into the set. Those of this activity leave it,
            // whether or not they are still showing.
            if (activity != null && DialogUtil.activityOf(d.context) !== activity) {
                track(d)
                continue
            }
            // Any exception from dismiss is swallowed, so the remaining dialogs are still handled.
            if (d.isShowing) runCatching { d.dismiss() }
        }
    }

    /** Closes the loading dialog of a framework page. */
    @JvmStatic
    fun dismissLoading(activity: Activity?) {
        (activity as? FrmBaseActivity)?.hideLoading()
    }

    /**
     * A missing package or a null versionName gives an empty string.
     */
    @JvmStatic
    fun getVersionName(context: Context): String =
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull() ?: ""

    /** targetSdkVersion of the app. */
    @JvmStatic
    fun getTargetSdkVersion(): Int = AppContext.getContext().applicationInfo.targetSdkVersion

    /**
     * Both return targetSdkVersion, not the SDK level of the running system.
     */
    @JvmStatic fun sdkInt(): Int = getTargetSdkVersion()
    @JvmStatic fun getSdkVersion(): Int = getTargetSdkVersion()

    /** The launcher intent of this app, bringing an existing task to the front. */
    @JvmStatic
    fun getLaunchIntent(context: Context): Intent =
        (context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent(Intent.ACTION_MAIN).setPackage(context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)

    /** Intent for another app: the given activity, or its launcher activity; null if not installed. */
    @JvmStatic
    fun getLaunchIntent(context: Context, packageName: String, className: String?): Intent? {
        // An explicit class is used as given without checking that it exists; only the launcher
        // lookup can give null.
        val intent = if (!className.isNullOrEmpty()) Intent().setClassName(packageName, className)
        else context.packageManager.getLaunchIntentForPackage(packageName)
        return intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /** Starts the app over from its launcher activity in a new task, as after a logout. */
    @JvmStatic
    fun createLoginIntent(context: Context): Intent =
        getLaunchIntent(context).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

    /** Brings the app up through its launcher activity, handing it [extras]. */
    @JvmStatic
    @JvmOverloads
    fun show(context: Context?, extras: Bundle? = null) {
        context ?: return
        // The launch intent already carries NEW_TASK, so this works from a non-activity context
        // too.
        val intent = getLaunchIntent(context)
        extras?.let { intent.putExtras(it) }
        context.startActivity(intent)
    }

    /**
     * Tells the user that the logged-in account changed. The calling page closes right away, so
     * the notice is a toast, which outlives it.
     */
    @JvmStatic
    fun showAccountChangedDialog(context: Context) {
        ToastUtil.showLong(context.getString(R.string.ui_account_changed))
    }

    @JvmStatic
    fun copyToClipboard(context: Context?, text: String?) {
        // A null context or no clipboard service does nothing; null text is copied as an empty
        // string.
        val cm = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        cm.setPrimaryClip(ClipData.newPlainText(null, text ?: ""))
    }

    @JvmStatic
    fun copyText(context: Context?, text: String?) = copyToClipboard(context, text)

    /** Folder name of the app on shared storage: the last part of the package name. */
    @JvmStatic
    fun getAppDirName(context: Context): String = context.packageName.substringAfterLast('.')
}
