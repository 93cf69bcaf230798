/*
 * go starts this activity with the limit. onCreate hands the limit to a camera app, and
 * onActivityResult turns what the camera returns into the result extras before finishing.
 */
package com.quaralia.ui.component.media

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore

/**
 * Records a video for a page (page.openLocal with this class name): the device's camera app records
 * it, limited to the page's maxDuration (hundredths of a second, as the page API passes it). The
 * caller gets RESULT_OK with the string extras "path" (the video's URI) and "type" ("video"), or
 * RESULT_CANCELED when nothing was recorded or no camera app is there.
 */
class ShootActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the capture is already running and its result still reaches
        // onActivityResult, so it is not started a second time.
        if (savedInstanceState != null) return
        val capture = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            .putExtra(MediaStore.EXTRA_DURATION_LIMIT, intent.getIntExtra(MAX_DURATION, 2000) / 100)
        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        if (capture.resolveActivity(packageManager) == null) return finish()
        startActivityForResult(capture, REQUEST_CAPTURE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val video = data?.data
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && video != null) {
            setResult(RESULT_OK, Intent().putExtra("path", video.toString()).putExtra("type", "video"))
        }
        finish()
    }

    companion object {
        private const val MAX_DURATION = "maxDuration"
        private const val REQUEST_CAPTURE = 1

        /** Opens the recorder on [activity] for the result [requestCode]. */
        @JvmStatic
        fun go(activity: Activity, requestCode: Int, maxDuration: Int) {
            activity.startActivityForResult(Intent(activity, ShootActivity::class.java).putExtra(MAX_DURATION, maxDuration), requestCode)
        }
    }
}
