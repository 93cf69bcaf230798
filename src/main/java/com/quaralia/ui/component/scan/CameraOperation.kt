/*
 * Drives the legacy Camera for code scanning. open configures the camera and attaches the surface,
 * and startPreview begins a loop of one-shot preview frames. Each frame is turned from NV21 into a
 * Bitmap and decoded with ScanKit. Until a result carries a value, the frame handler requests
 * another frame, applying the decoder's suggested zoom when one is given. On success, preview
 * stops and hmsScanCallback receives the results. The camera and parameters cached by open are
 * shared by every other method.
 */
package com.quaralia.ui.component.scan

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.YuvImage
import android.hardware.Camera
import android.text.TextUtils
import android.view.SurfaceHolder
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanFrame
import com.huawei.hms.ml.scan.HmsScanFrameOptions
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.math.roundToInt

open class CameraOperation(private val activity: Activity) {
    private var camera: Camera? = null
    private var parameters: Camera.Parameters? = null
    var lightStatus: Boolean = false
        private set
    /**
     * True only between startPreview and stopPreview or close; callbackFrame does nothing while it
     * is false, which ends the frame loop.
     */
    private var isPreview: Boolean = false
    var hmsScanCallback: ((Array<HmsScan>) -> Unit)? = null
    /**
     * This single instance is registered again for every frame request.
     */
    private val frameCallback = FrameCallback()
    /**
     * Used as the requested picture size; preview frames are decoded with the camera's preview
     * size.
     */
    val width = 1920
    val height = 1080
    /**
     * Passing this value to callbackFrame leaves the current zoom untouched, so a zoom set earlier
     * stays in effect.
     */
    private val defaultZoom = 1.0

    /**
     * 添加图像捕获回调
     */
    @Synchronized
    fun callbackFrame(zoom: Double) {
        if (camera != null && isPreview) {
            val params = camera!!.parameters
            // Support is read from fresh parameters, but the zoom is written through the cached
            // parameters from open.
            if (params.isZoomSupported && zoom != defaultZoom) {
                parameters!!.zoom = convertZoomInt(zoom)
                camera!!.parameters = parameters
            }
            // A one-shot callback delivers only the next frame; the loop continues only because
            // onPreviewFrame calls callbackFrame again.
            camera!!.setOneShotPreviewCallback(frameCallback)
        }
    }

    inner class FrameCallback : Camera.PreviewCallback {
        private fun convertToBitmap(width: Int, height: Int, yuvData: ByteArray?): Bitmap {
            val image = YuvImage(yuvData, ImageFormat.NV21, width, height, null)
            val stream = ByteArrayOutputStream()
            image.compressToJpeg(Rect(0, 0, width, height), 100, stream)
            val bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.toByteArray().size)
            return bitmap
        }

        override fun onPreviewFrame(data: ByteArray, camera: Camera) {
            // Frames are decoded at the preview size, not at the width and height fields.
            val previewSize = camera.parameters.previewSize
            val bitmap = convertToBitmap(previewSize.width, previewSize.height, data)
            val frame = HmsScanFrame(bitmap)
            val options = HmsScanFrameOptions.Creator()
                .setHmsScanTypes(8191)
                .setMultiMode(true)
                .setPhotoMode(false)
                .create()
            val result = ScanUtil.decode(activity, frame, options)
            val hmsScans = result.hmsScans
            // 无结果时按默认倍率重新取帧，需放大时按建议倍率重新取帧
            if (hmsScans == null || hmsScans.isEmpty()) {
                callbackFrame(defaultZoom)
            } else if (TextUtils.isEmpty(hmsScans[0].originalValue) && hmsScans[0].zoomValue != 1.0) {
                callbackFrame(hmsScans[0].zoomValue)
            } else if (!TextUtils.isEmpty(hmsScans[0].originalValue)) {
                // Stopping first makes later callbackFrame calls no-ops, so no more frames arrive
                // after the results are delivered.
                stopPreview()
                hmsScanCallback?.invoke(hmsScans)
            } else {
                callbackFrame(defaultZoom)
            }
        }
    }

    @Synchronized
    fun close() {
        // After release camera is null, so later callbackFrame, startPreview and stopPreview calls
        // do nothing until open is called again.
        if (camera != null) {
            camera!!.stopPreview()
            camera!!.release()
            camera = null
            isPreview = false
        }
    }

    /**
     * zoomRatios are ascending percentages; this returns the first index whose ratio is at least
     * zoom*100 while the previous one is at most that. With [100,150,200,300], zoom 1.8 gives 2,
     * zoom 4.0 gives 3, and zoom 0.5 gives -1.
     */
    fun convertZoomInt(zoom: Double): Int {
        val zoomList = parameters!!.zoomRatios
        if (zoom >= zoomList[zoomList.size - 1] / 100.0) return zoomList.size - 1
        for (i in 1 until zoomList.size) {
            if (zoomList[i] >= zoom * 100 && zoomList[i - 1] <= zoom * 100) return i
        }
        return -1
    }

    /**
     * 从手机硬件试图捕获图像
     */
    @Synchronized
    @Throws(IOException::class)
    fun open(surfaceHolder: SurfaceHolder) {
        // The parameters fetched here are cached and reused by the zoom and light methods, so open
        // must come first.
        camera = Camera.open()
        parameters = camera?.parameters
        parameters?.setPictureSize(width, height)
        parameters?.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        parameters?.pictureFormat = ImageFormat.NV21

        camera?.setPreviewDisplay(surfaceHolder)
        camera?.setDisplayOrientation(90)

        camera?.parameters = parameters
    }

    @Synchronized
    fun startPreview() {
        if (camera != null && !isPreview) {
            camera!!.startPreview()
            isPreview = true
            // Starting the preview also starts the frame loop at the default zoom.
            callbackFrame(defaultZoom)
        }
    }

    @Synchronized
    fun stopPreview() {
        if (camera != null && isPreview) {
            camera!!.stopPreview()
            isPreview = false
        }
    }

    /**
     * Returns the first desired value the camera supports, checked in the caller's order; returns
     * null if none matches or the supported list is null.
     */
    private fun findSettableValue(
        supportedValues: Collection<String>?,
        vararg desiredValues: String
    ): String? {
        if (supportedValues != null) {
            for (desiredValue in desiredValues) {
                if (supportedValues.contains(desiredValue)) {
                    return desiredValue
                }
            }
        }
        return null
    }

    fun switchLight() {
        val activeLightSetting: String? = if (lightStatus) findSettableValue(
            parameters!!.supportedFlashModes,
            Camera.Parameters.FLASH_MODE_OFF
        ) else findSettableValue(
            parameters!!.supportedFlashModes,
            Camera.Parameters.FLASH_MODE_TORCH,  // prefer "torch" to "on"
            Camera.Parameters.FLASH_MODE_ON
        )
        // The flag flips even when no matching flash mode exists, in which case the unchanged
        // parameters are simply reapplied.
        lightStatus = !lightStatus
        activeLightSetting?.let {
            parameters!!.flashMode = it
        }

        camera!!.parameters = parameters
    }

    /**
     * 转换显示坐标
     * @param rect Rect 选框透明框坐标
     * @return RectF 解析框坐标
     */
    fun changeRect(rect: Rect): RectF {
        // Maps the frame rect onto screen axes turned by 90 degrees. With a screen width of 1080,
        // Rect(100,200,500,600) becomes left 480, top 100, right 880, bottom 500.
        val rectF = RectF(rect)
        val rawValue = RectF()
        rawValue.left = activity.resources.displayMetrics.widthPixels - scaleX(rectF.bottom)
        rawValue.top = scaleY(rectF.left)
        rawValue.right = activity.resources.displayMetrics.widthPixels - scaleX(rectF.top)
        rawValue.bottom = scaleY(rectF.right)
        return rawValue
    }

    /**
     * Identity by default; subclasses can override this and scaleY to rescale the values used by
     * changeRect.
     */
    open fun scaleX(value: Float): Float {
        return value
    }

    open fun scaleY(value: Float): Float {
        return value
    }
}
