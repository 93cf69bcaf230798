/*
 * Rebuilds a send intent and opens the system chooser with it, then clears ShareData and finishes
 * in the same onCreate, so the page never stays on screen. When started with a send action it
 * passes the action, type and extras through. Otherwise it sends the file whose path ShareData
 * holds. go forwards the current page's send intent; start and open expect ShareData to be filled
 * already.
 */
package com.quaralia.app.widget.sendto

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.quaralia.pagerouter.annotation.Route
import java.io.File
import unnamed.ShareData

/**
 * "Send to": passes what is shared on to the app the user picks. It takes either content another
 * app shared into this one (the send intent it was started with) or a file a page of this app
 * handed over in [ShareData], and closes once the chooser is shown.
 */
@Route(path = "/activity/sendto")
class SendToActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val send = buildSendIntent()
        if (send != null) {
            try {
                startActivity(Intent.createChooser(send, null))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // ShareData is cleared even when nothing was sent or the chooser failed, so the next start
        // does not reuse an old path.
        ShareData.getInstance().clear()
        finish()
    }

    private fun buildSendIntent(): Intent? {
        val action = intent.action
        if (action == Intent.ACTION_SEND || action == Intent.ACTION_SEND_MULTIPLE) {
            // The shared text or streams travel in the extras. Missing extras become an empty
            // bundle.
            return Intent(action).setType(intent.type).putExtras(intent.extras ?: Bundle())
        }
        // With no path, or a path that is not an existing regular file, nothing is sent and the
        // page just closes.
        val path = ShareData.getInstance().path ?: return null
        val file = File(path)
        if (!file.isFile) return null
        val uri: Uri = try {
            // The authority is the package name plus ".fileprovider". getUriForFile throws
            // IllegalArgumentException for a file outside the provider's paths, and a file URI is
            // used then.
            FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        } catch (e: IllegalArgumentException) {
            Uri.fromFile(file)
        }
        return Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    companion object {
        /** Opens this page with the send intent [activity] was started with. */
        @JvmStatic
        fun go(activity: Activity) {
            val source = activity.intent
            // The new intent carries the source's action, type and extras.
            activity.startActivity(Intent(activity, SendToActivity::class.java).setAction(source.action)
                .setType(source.type).putExtras(source.extras ?: Bundle()))
        }

        /** Opens this page for the file in [ShareData]. */
        @JvmStatic
        fun start(activity: Activity?) {
            activity ?: return
            activity.startActivity(Intent(activity, SendToActivity::class.java))
        }

        @JvmStatic
        fun open(activity: Activity?) = start(activity)
    }
}
