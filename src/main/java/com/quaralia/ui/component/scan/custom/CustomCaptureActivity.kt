/*
 * Full-screen camera scan screen built on an HMS RemoteView that also lets the user pick a gallery
 * image to decode. onCreate reads the scan format from the "type" extra, builds the RemoteView
 * over the whole display, wires the torch, album and back buttons and starts the scan-line
 * animation, while each lifecycle callback is forwarded to the RemoteView. Results reach the
 * caller only through CaptureHelper.globalCallback, and onDestroy clears that callback and the
 * scanning flag so CaptureHelper.startScan can launch again.
 */
package com.quaralia.ui.component.scan.custom

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import com.quaralia.ui.R
import com.quaralia.ui.component.scan.CaptureHelper
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanBase
import java.lang.ref.WeakReference
import unnamed.ActivityCaptureBinding

internal class CustomCaptureActivity : Activity() {

    private val binding: ActivityCaptureBinding by lazy {
        ActivityCaptureBinding.inflate(layoutInflater)
    }

    var remoteView: RemoteView? = null
    /**
     * Scan format passed to the RemoteView and to gallery decoding; 8191 is used when no "type"
     * extra is given.
     */
    private var scanType = 8191

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val scanType: String? = intent.extras?.getString("type")
            this.scanType = scanType?.toInt() ?: 8191
        } catch (e: Exception) {
            // A non-numeric "type" makes toInt throw, and then only Data Matrix codes are scanned.
            this.scanType = HmsScanBase.DATAMATRIX_SCAN_TYPE
        }

        // 1.初始化Window
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.statusBarColor = Color.TRANSPARENT
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

        // 2.设置界面布局
        setContentView(binding.root)

        // 3.初始化扫码布局
        val weakReference = WeakReference(this)
        // The bounding box covers the full display, so codes are recognised anywhere in the
        // preview.
        val builder = RemoteView.Builder().setContext(weakReference.get()).setBoundingBox(
            Rect()
                .apply {
                    left = 0
                    right = resources.displayMetrics.widthPixels
                    top = 0
                    bottom = resources.displayMetrics.heightPixels
                })
            .setFormat(this.scanType)
        remoteView = builder.build()

        // 4.加载扫码布局
        remoteView?.setOnResultCallback { result ->
            if (result != null && result.isNotEmpty() && result[0] != null &&
                !result[0]!!.getOriginalValue().isNullOrEmpty()
            ) {
                // The callback runs only for a non-empty first value; a scan with no usable value
                // still closes the screen without notifying the caller.
                CaptureHelper.globalCallback?.invoke(result[0]!!.getOriginalValue())
            }
            // Clearing before finish ensures one scan session delivers at most one camera result.
            CaptureHelper.globalCallback = null
            finish()
        }

        // 5.生命周期onCreate()
        remoteView?.onCreate(savedInstanceState)

        // 6.设置扫码布局参数
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // 7.将扫码取景布局添加到预留位置
        binding.scanContainer.addView(remoteView, params)

        // 8.响应灯光监听事件
        binding.lightButton.setOnClickListener {
            // The icon shows the state after the toggle: a lit torch is switched off and gets the
            // normal icon, otherwise it is switched on and gets the clicked icon.
            if (remoteView?.getLightStatus() == true) {
                remoteView?.switchLight()
                binding!!.lightButton.setImageResource(R.drawable.img_scan_btn_light_normal)
            } else {
                remoteView?.switchLight()
                binding!!.lightButton.setImageResource(R.drawable.img_scan_btn_light_clicked)
            }
        }

        binding.albumButton.setOnClickListener {
            val intent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*"
            )
            // The request code is matched in onActivityResult to recognise the picked image.
            startActivityForResult(intent, 0x1113)
        }

        binding.backButton.setOnClickListener { finish() }

        //扫描动画，如果有需要可自行设置
        val translateAnimation = TranslateAnimation(
            Animation.ABSOLUTE,
            0.0f,
            Animation.ABSOLUTE,
            0.0f,
            Animation.RELATIVE_TO_PARENT,
            0.0f,
            Animation.RELATIVE_TO_PARENT,
            0.9f
        )
        // The scan line moves from the top to 90% of the parent's height over 1.5 s and restarts
        // from the top forever.
        translateAnimation.duration = 1500
        translateAnimation.repeatCount = -1
        translateAnimation.repeatMode = Animation.RESTART
        translateAnimation.interpolator = LinearInterpolator()
        binding.scanLine.setAnimation(translateAnimation)
    }


    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or one with no data is ignored, and the screen stays open for camera
        // scanning.
        if (resultCode != RESULT_OK) {
            return
        }
        if (data == null) {
            return
        }
        if (requestCode == 0x1113) {
            val uri = data.data
            val bitmap: Bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)

            // Sets the ScanUtil.SCAN_TYPE or customized HmsScanAnalyzerOptions.
            val options = HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(scanType)
            // Sets the Bitmap parameter.
            // The return value is the scan result.
            val result =
                ScanUtil.decodeWithBitmap(this, bitmap, options.setPhotoMode(true).create())
            if (result != null && result.isNotEmpty() &&
                !result[0].getOriginalValue().isNullOrEmpty()
            ) {
                CaptureHelper.globalCallback?.invoke(result[0].getOriginalValue())
                CaptureHelper.globalCallback = null
                finish()
                return
            }
            // A picture with no readable code reports an empty string, but the callback is kept
            // and the screen stays open, so the caller can receive another result later.
            CaptureHelper.globalCallback?.invoke("")
        }
    }

    /**
     * Lifecycle cooperation
     */
    override fun onDestroy() {
        super.onDestroy()
        remoteView?.onDestroy()
        // Clearing both fields here covers every exit path, including back and system finishes, so
        // a new scan can start.
        CaptureHelper.globalCallback = null
        CaptureHelper.scanning = false
    }

    override fun onPause() {
        super.onPause()
        remoteView?.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Forwarded to the RemoteView first so it can react to the camera permission result before
        // the base class handles it.
        remoteView?.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this@CustomCaptureActivity
        )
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
}
