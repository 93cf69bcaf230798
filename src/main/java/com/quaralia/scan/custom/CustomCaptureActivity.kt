/*
 * Shows a full-screen camera scanner built on an HMS RemoteView and can also decode a picture
 * picked from the album. The code type comes from the "type" extra and is used both for live
 * scanning and for album decoding. Results reach the caller through the shared
 * ScanCallbackHolder.callback, which is cleared once a result is delivered; onDestroy also clears
 * it and resets ScanCallbackHolder.busy. Each lifecycle callback is forwarded to the RemoteView so
 * the camera starts and stops with the activity.
 */
package com.quaralia.scan.custom

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import com.quaralia.scan.R
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanBase
import unnamed.CustomCaptureBinding
import unnamed.ScanCallbackHolder

/**
 * 自定义扫码.
 */
class CustomCaptureActivity : Activity() {

    /**
     * The Remote view.
     */
// Scan view
    private var remoteView: RemoteView? = null

    // 扫码类型
    private var scanType: Int = 0

    // view
    private val binding by lazy { CustomCaptureBinding.inflate(layoutInflater) }

    /**
     * Only a successful album pick is decoded here: the picture is loaded as a Bitmap and decoded
     * in photo mode with the same scanType.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && null != data) {
            if (albumRequestCode == requestCode) {
                // Load the selected picture
                val pathResult: Bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, data.data)
                // Local picture parsing
                val options = HmsScanAnalyzerOptions.Creator().setHmsScanTypes(scanType).setPhotoMode(true).create()
                val result = ScanUtil.decodeWithBitmap(this, pathResult, options)
                if (null != result && result.isNotEmpty()) {
                    // An empty decoded value sends "" but keeps the activity open and the callback
                    // set, so the user can pick again. The same happens when nothing is decoded.
                    if (result[0] != null && TextUtils.isEmpty(result[0].originalValue)) {
                        ScanCallbackHolder.callback?.invoke("")
                        return
                    }
                    // Call back the parsing result
                    ScanCallbackHolder.callback?.invoke(result[0].originalValue)
                    // A non-empty value is delivered once, then the callback is cleared and the
                    // screen closes.
                    ScanCallbackHolder.callback = null
                    finish()
                } else {
                    ScanCallbackHolder.callback?.invoke("")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no extras or no "type", the type is 0. "1" gives 1. A value that is not a number,
        // such as "abc", throws and falls back to DATAMATRIX_SCAN_TYPE.
        scanType = intent.extras?.run {
            try {
                getString("type")?.toInt() ?: 0
            } catch (e: Exception) {
                HmsScanBase.DATAMATRIX_SCAN_TYPE
            }
        } ?: 0

        // Set to full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.statusBarColor = Color.TRANSPARENT
        // Together with the transparent status bar, this lets the camera preview draw under the
        // system bars.
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        // Set layout
        setContentView(binding.root)

        // Get screen size
        val mScreenWidth = resources.displayMetrics.widthPixels
        val mScreenHeight = resources.displayMetrics.heightPixels

        // Set the scanning area (optional)
        var rect = Rect()
        rect.left = 0
        rect.right = mScreenWidth
        rect.top = 0
        rect.bottom = mScreenHeight

        // Initialize the RemoteView instance, and set callback for the scanning result.
        remoteView = RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(scanType).build()

        // Any live result ends the scan. A non-empty first value is delivered; an empty value or
        // empty array closes without calling back. Both paths clear the callback first.
        remoteView?.setOnResultCallback { result ->
            if (result != null && result.isNotEmpty()) {
                if (result[0] != null && !TextUtils.isEmpty(result[0].originalValue)) {
                    // Callback the parsing results
                    ScanCallbackHolder.callback?.invoke(result[0].originalValue)
                }
                ScanCallbackHolder.callback = null
                finish()
            } else {
                ScanCallbackHolder.callback = null
                finish()
            }
        }

        // Load lifecycle of the remoteView
        remoteView?.onCreate(savedInstanceState)

        // Add the view
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        binding.remoteContainer.addView(remoteView, params)

        // Toggle the flashlight
        binding.flashView.setOnClickListener {
            // The state is read before toggling. If the light was on, the icon goes to normal; if
            // it was off, the icon goes to clicked.
            val flashStatus = remoteView?.lightStatus ?: false
            remoteView?.switchLight()
            if (flashStatus) binding.flashView.setImageResource(R.drawable.img_scan_btn_light_normal)
            else binding.flashView.setImageResource(R.drawable.img_scan_btn_light_clicked)
        }

        // Automatically identify QR Code from album
        binding.albumView.setOnClickListener {
            // The pick result returns to onActivityResult under albumRequestCode.
            val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            // Open file chooser in the specified file format
            startActivityForResult(pickIntent, albumRequestCode)
        }

        // Close the scanner
        binding.closeView.setOnClickListener {
            // Closing this way never invokes the callback; onDestroy clears it.
            finish()
        }

        // Add translate animation for scanning line
        val animation = TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.9f)
        animation.duration = 1500
        animation.repeatCount = -1
        animation.repeatMode = Animation.RESTART
        animation.interpolator = LinearInterpolator()
        binding.scanLineView.animation = animation
    }

    /**
     * Every exit path ends here. Resetting the shared callback and busy flag lets another scan be
     * started.
     */
    override fun onDestroy() {
        super.onDestroy()
        remoteView?.onDestroy()
        ScanCallbackHolder.callback = null
        ScanCallbackHolder.busy = false
    }

    override fun onPause() {
        super.onPause()
        remoteView?.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Passing the result to the RemoteView lets it respond to the camera permission answer.
        remoteView?.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        remoteView?.onResume()
    }

    override fun onStart() {
        super.onStart()
        remoteView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        remoteView?.onStop()
    }

    companion object {

        /**
         * Request code that links the album picker to onActivityResult.
         */
        const val albumRequestCode = 4371
    }
}
