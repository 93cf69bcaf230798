/*
 * Scans barcodes from a live camera preview or from a picked photo, and hands one decoded string
 * back through CaptureHelper.globalCallback before finishing. onCreate reads the scan type mask,
 * stretches the SurfaceView to fill the screen and asks for camera permission. Once permission is
 * granted, a CameraOperation is created and delivers each result set to hmsScanCallback. One
 * result returns at once; any other count is shown as tappable markers in pointContainer. The
 * isShow flag, SurfaceCallBack, onPause and onResume work together so the camera is opened only
 * while the preview surface exists and is closed on every pause.
 */
package com.quaralia.ui.component.scan.custom

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.quaralia.ui.R
import com.quaralia.ui.component.scan.CameraOperation
import com.quaralia.ui.component.scan.CaptureHelper
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanBase
import com.huawei.hms.ml.scan.HmsScanFrame
import com.huawei.hms.ml.scan.HmsScanFrameOptions
import java.io.IOException
import unnamed.CustomMutilCaptureBinding
import unnamed.DialogHelper
import unnamed.DialogUtil
import unnamed.PermissionHelper
import unnamed.PermissionRequestManager

class CustomMutilCaptureActivity : FragmentActivity() {

    /**
     * Inflated on first access, which is setContentView in onCreate; every later access reuses the
     * same view tree.
     */
    private val binding: CustomMutilCaptureBinding by lazy {
        CustomMutilCaptureBinding.inflate(layoutInflater)
    }

    /**
     * Stays null until camera permission is granted, so the listeners' safe calls do nothing
     * before that.
     */
    private var cameraOperation: CameraOperation? = null

    /**
     * True while the preview surface exists. onResume checks it to choose between opening the
     * camera directly and waiting for surfaceCreated, and onPause checks it to decide whether to
     * unregister the callback.
     */
    var isShow = false

    private var surfaceCallBack: SurfaceCallBack? = null

    private var surfaceHolder: SurfaceHolder? = null

    /**
     * Mask passed to photo decoding; onCreate overwrites it from the "type" extra.
     */
    private var scanType = 8191

    /**
     * Scales a fixed 1080x1920 frame by the larger screen ratio, so the frame covers the screen
     * and overflows it on one axis. A negative margin then centers the overflow. Example: a
     * 1080x2400 screen gives a width scale of 1.0 and a height scale of 1.25. The else branch sets
     * the width to 1350 and leftMargin to -(1350-1080)/2 = -135.
     */
    private fun adjustSurface(surfaceView: SurfaceView) {
        val layoutParams = surfaceView.layoutParams as FrameLayout.LayoutParams
        // If the window service is unavailable, the layout params are left as inflated.
        if (getSystemService(WINDOW_SERVICE) != null) {
            val manager = getSystemService(WINDOW_SERVICE) as WindowManager
            val display = manager.defaultDisplay
            val point = Point()
            display.getRealSize(point)
            // 屏幕分辨率的宽和高
            val displayWidth: Float = point.x.toFloat()
            val displayHeight: Float = point.y.toFloat()
            // 预览画面的基准宽和高
            val cameraWidth = 1080
            val cameraHeight = 1920
            // 计算屏幕相对基准画面在x、y方向的缩放比例
            val widthScale: Float = displayWidth / cameraWidth
            val heightScale: Float = displayHeight / cameraHeight
            // 需要让相机的画面全屏显示在屏幕上，并且不变形(等比放大)，取较大的缩放比例
            if (widthScale > heightScale) {
                // 宽度铺满，求高度
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = (cameraHeight * widthScale).toInt()
                // 图像需要在y方向向上平移， 防止黑边
                val translationY: Int = (-(layoutParams.height - displayHeight) / 2).toInt()
                if (translationY < 0) {
                    layoutParams.topMargin = translationY
                }
            } else {
                // 高度铺满，求宽度
                layoutParams.width = (cameraWidth * heightScale).toInt()
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                // 图像需要在x方向向左平移， 防止黑边
                val translationX: Int = (-(layoutParams.width - displayWidth) / 2).toInt()
                if (translationX < 0) {
                    layoutParams.leftMargin = translationX
                }
            }
        }
    }

    /**
     * 初始化相机
     */
    private fun initCamera() {
        // Called from surfaceCreated, from onResume when the surface survived, and from back
        // press. Clearing the markers returns the screen to live scanning. An IOException is
        // swallowed, which leaves the preview off without notice.
        try {
            cameraOperation?.open(surfaceHolder!!)
            cameraOperation?.startPreview()
            binding.pointContainer.removeAllViews()
            binding.pointContainer.visibility = View.GONE
        } catch (ioe: IOException) {
            // 相机打开失败时不做处理
        }
    }

    /**
     * 添加布局
     *
     * @param scan 解码结果
     */
    fun addView(scan: HmsScan) {
        // 二维码的区域需要根据实际手机分辨率和相机分辨率做映射
        val resultRect = cameraOperation!!.changeRect(scan.getBorderRect())

        // The decoded text is stored as the view tag, so the click listener reads it back from the
        // tapped view.
        val img = ImageView(this)
        img.tag = scan.originalValue
        img.setImageResource(R.drawable.frm_point_scan_blue)

        binding.pointContainer.addView(
            img,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Margins are measured from the container's top-left. The image's start edge goes
                // at the rect's horizontal center and its top at the rect's bottom. Example: left
                // 100, right 300, bottom 500 gives marginStart 200 and topMargin 500.
                this.marginStart =
                    resultRect.left.toInt() + (resultRect.right.toInt() - resultRect.left.toInt()) / 2
                this.topMargin = resultRect.bottom.toInt()
            }
        )

        // 监听用户点击对应的解码点，返回对应的解码
        img.setOnClickListener { v ->
            CaptureHelper.globalCallback?.invoke(v.tag.toString())
            // Clearing the callback after invoking it means it fires at most once per
            // registration.
            CaptureHelper.globalCallback = null
            finish()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing data Intent is ignored, and the scanner keeps running.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_PHOTO) {
                val bitmap = MediaStore.Images.Media.getBitmap(
                    contentResolver,
                    data.data
                )
                // Decodes the whole bitmap in multi and photo mode with the requested type mask.
                val hmsScanArr = ScanUtil.decode(
                    this,
                    HmsScanFrame(bitmap),
                    HmsScanFrameOptions.Creator()
                        .setHmsScanTypes(scanType)
                        .setMultiMode(true)
                        .setPhotoMode(true)
                        .create()
                ).hmsScans

                // Only the first result is used. If there is no result or its value is empty, the
                // callback gets "" but is not cleared, and the activity stays open.
                if (hmsScanArr != null && hmsScanArr.isNotEmpty()) {
                    if (hmsScanArr[0] != null && !hmsScanArr[0]!!.originalValue.isNullOrEmpty()) {
                        CaptureHelper.globalCallback?.invoke(hmsScanArr[0]!!.originalValue)
                        CaptureHelper.globalCallback = null
                        finish()
                        return
                    }
                }

                CaptureHelper.globalCallback?.invoke("")
            }
        }
    }

    override fun onBackPressed() {
        // A visible container means markers are showing. Back then restarts the preview, and
        // initCamera hides the container, so a second back leaves.
        if (binding.pointContainer.visibility == View.VISIBLE) {
            initCamera()
        } else {
            super.onBackPressed()
        }
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.statusBarColor = Color.TRANSPARENT
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        val extras = intent.extras
        // A missing extra or a missing key keeps the default. A non-numeric string makes toInt
        // throw, and that case falls back to DATAMATRIX_SCAN_TYPE.
        var type = 8191
        if (extras != null) {
            try {
                val typeString = extras.getString("type")
                if (typeString != null) {
                    type = typeString.toInt()
                }
            } catch (e: Exception) {
                type = HmsScanBase.DATAMATRIX_SCAN_TYPE
            }
        }
        scanType = type
        setContentView(binding.root)
        // The surface callback is only created here; onResume, which always follows onCreate, is
        // what registers it.
        isShow = false
        surfaceCallBack = SurfaceCallBack()
        adjustSurface(binding.surfaceView)
        surfaceHolder = binding.surfaceView.holder

        // The request completes asynchronously. cameraOperation exists only after it is granted.
        PermissionRequestManager
            .enqueueRequest(supportFragmentManager, PermissionHelper.PERMISSION_CAMERA) { granted: Boolean ->
                if (granted) {
                    cameraOperation = CameraOperation(this)
                    // Any result stops the hint and the scan line. A count other than one,
                    // including zero, switches to marker mode.
                    cameraOperation?.hmsScanCallback = { hmsScans ->
                        binding.scanningHint.visibility = View.GONE
                        binding.scanLine.animation = null
                        // 判断扫码结果条数，为1则走回码逻辑
                        if (hmsScans.size == 1) {
                            CaptureHelper.globalCallback?.invoke(hmsScans[0].originalValue)
                            CaptureHelper.globalCallback = null
                            finish()
                        } else {
                            binding.pointContainer.visibility = View.VISIBLE
                            // 遍历扫码结果，添加解码点到布局中
                            var i = 0
                            while (i < hmsScans.size) {
                                addView(hmsScans[i])
                                i++
                            }
                        }
                    }
                } else {
                    // Denial leaves nothing to scan with. Both buttons finish, and the positive
                    // one first opens the app settings.
                    DialogUtil.showConfirmDialog(
                        this,
                        getString(R.string.permission_camera),
                        DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                            PermissionHelper.openAppSettings(this)
                            this.finish()
                        },
                        DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                            this.finish()
                        })
                }
            }

        //开关闪光灯监听
        binding.lightButton.setOnClickListener {
            // The icon follows the state before the toggle: if the light was on, it is switched
            // off and the normal icon is shown.
            if (cameraOperation?.lightStatus == true) {
                cameraOperation?.switchLight()
                binding.lightButton.setImageResource(R.drawable.img_scan_btn_light_normal)
            } else {
                cameraOperation?.switchLight()
                binding.lightButton.setImageResource(R.drawable.img_scan_btn_light_clicked)
            }
        }

        // 从相册选取监听
        binding.albumButton.setOnClickListener {
            PermissionRequestManager
                .enqueueRequest(supportFragmentManager, PermissionHelper.PERMISSION_MEDIA_IMAGES) { granted: Boolean ->
                    if (granted) {
                        val intent = Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        )
                        intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*"
                        )
                        startActivityForResult(
                            intent,
                            REQUEST_CODE_PHOTO
                        )
                    } else {
                        // The image message is chosen only when both DialogHelper.getSdkVersion()
                        // and the device SDK are at least 33. Denial here only dismisses the
                        // dialog, and scanning continues.
                        DialogUtil.showConfirmDialog(this,
                            if (DialogHelper.getSdkVersion() >= 33 && Build.VERSION.SDK_INT >= 33) getString(R.string.permission_image) else getString(
                                R.string.permission_storage
                            ),
                            DialogInterface.OnClickListener { dialog, which ->
                                PermissionHelper.openAppSettings(this)
                                dialog?.dismiss()
                            },
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog?.dismiss()
                            })
                    }
                }
        }

        binding.backButton.setOnClickListener { finish() }

        // 设置交互动画的参数
        val animation = TranslateAnimation(
            Animation.ABSOLUTE,
            0f,
            Animation.ABSOLUTE,
            0f,
            Animation.RELATIVE_TO_PARENT,
            0f,
            Animation.RELATIVE_TO_PARENT,
            0.9f
        )
        // The line moves from the parent's top to 90% of its height in 1500 ms. A repeatCount of
        // -1 repeats it indefinitely, restarting at the top each time. hmsScanCallback stops it by
        // setting the animation to null.
        animation.setDuration(1500)
        animation.repeatCount = -1
        animation.repeatMode = Animation.RESTART
        animation.interpolator = LinearInterpolator()
        binding.scanLine.setAnimation(animation)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared CaptureHelper state however the screen ends, whether by a result, back
        // or the back button.
        CaptureHelper.globalCallback = null
        CaptureHelper.scanning = false
    }

    override fun onPause() {
        // The camera is released on every pause. If the surface is still live, the callback stays
        // registered so that surfaceDestroyed can clear isShow.
        cameraOperation?.stopPreview()
        cameraOperation?.close()
        if (!isShow) {
            surfaceHolder?.removeCallback(surfaceCallBack)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // If the surface survived the pause, the camera is reopened at once. Otherwise the
        // callback is registered and surfaceCreated opens it.
        if (isShow) {
            initCamera()
        } else {
            surfaceHolder?.addCallback(surfaceCallBack)
        }
    }

    companion object {
        /**
         * Must match the requestCode checked in onActivityResult.
         */
        private const val REQUEST_CODE_PHOTO = 4371
    }

    inner class SurfaceCallBack : SurfaceHolder.Callback {

        override fun surfaceCreated(holder: SurfaceHolder) {
            // The guard keeps a repeated surfaceCreated from opening the camera twice.
            if (!isShow) {
                isShow = true
                initCamera()
            }
        }

        override fun surfaceChanged(
            holder: SurfaceHolder,
            format: Int,
            width: Int,
            height: Int
        ) {
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // Clearing the flag makes the next onResume wait for a new surface before reopening
            // the camera.
            isShow = false
        }
    }
}
