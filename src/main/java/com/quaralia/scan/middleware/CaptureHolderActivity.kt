/*
 * Asks for camera and image-storage permissions, then opens the HMS default scanning screen. A
 * granted request calls startScan. The scan screen returns its HmsScan in onActivityResult, which
 * passes non-empty text to ScanCallbackHolder.callback. A denial or error is logged through
 * EmitterFactory and closes the activity without calling back. Each result clears the callback and
 * finishes. onDestroy disposes the permission subscription and resets the shared callback and busy
 * flag.
 */
package com.quaralia.scan.middleware

import unnamed.EcLogTag
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanBase
import io.reactivex.disposables.CompositeDisposable
import unnamed.EmitterFactory
import unnamed.JsonConverter
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.PermissionRequest
import unnamed.ScanCallbackHolder

/**
 * 默认扫码.
 */
class CaptureHolderActivity : FragmentActivity() {

    // 扫码类型
    private var scanType: Int = HmsScanBase.DATAMATRIX_SCAN_TYPE

    /**
     * Holds the permission subscription, so it can be disposed if the activity is destroyed before
     * an answer arrives.
     */
    private val disposables = CompositeDisposable()

    // 权限申请结果处理
    private fun onPermissionResult(result: Boolean) {
        if (result) {
            startScan()
        } else {
            EmitterFactory.create(EcLogTag.logTag()).emit(JsonConverter.toJson("permission not granted"))
            finish()
        }
    }

    // 权限申请结果处理
    private fun onPermissionError(error: Throwable) {
        EmitterFactory.create(EcLogTag.logTag()).emit(JsonConverter.toJson(error))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (SCAN_RESULT == requestCode && Activity.RESULT_OK == resultCode) {
            // The HmsScan is read from the ScanUtil.RESULT extra. Missing data or a missing extra
            // gives null, and nothing is delivered.
            val hmsScan = data?.extras?.get(ScanUtil.RESULT) as HmsScan?
            val originalValue = hmsScan?.getOriginalValue()
            if (!originalValue.isNullOrEmpty()) {
                // 获取扫码文本
                ScanCallbackHolder.callback?.invoke(originalValue)
            }
        }
        // This runs for every request code and result, cancellation included, so the callback
        // fires at most once and the activity always closes.
        ScanCallbackHolder.callback = null
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or non-numeric "type" falls back to DATAMATRIX_SCAN_TYPE. The custom screen
        // uses 0 when the extra is missing.
        scanType = intent.extras?.run {
            try {
                getString("type")?.toInt() ?: HmsScanBase.DATAMATRIX_SCAN_TYPE
            } catch (e: Exception) {
                HmsScanBase.DATAMATRIX_SCAN_TYPE
            }
        } ?: HmsScanBase.DATAMATRIX_SCAN_TYPE

        // READ_MEDIA_IMAGES is used only when both the target SDK and the device are 33 or higher.
        // A device on 34 with target 31 still asks for WRITE_EXTERNAL_STORAGE.
        val permissions = if (targetSdk() >= 33 && Build.VERSION.SDK_INT >= 33) {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // The result is observed on the main thread because both handlers either start an activity
        // or finish this one.
        PermissionRequest(this)
            .requestPermissions(*permissions)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onPermissionResult(it) },
                { onPermissionError(it) })
            .let { disposables.add(it) }
    }

    override fun onDestroy() {
        disposables.dispose()
        ScanCallbackHolder.callback = null
        ScanCallbackHolder.busy = false
        super.onDestroy()
    }

    fun startScan() {
        // 如果需要识别多码，需要增加相应的扫码格式配置
        ScanUtil.startScan(this, SCAN_RESULT, HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE, scanType).create())
    }

    // Target SDK of this application
    fun targetSdk(): Int {
        return readTargetSdk(application)
    }

    // Reads the target SDK from the package info, 0 if the package is not found
    fun readTargetSdk(context: Context): Int {
        // The 0 fallback makes targetSdk() >= 33 false, which selects the older permission pair.
        var targetSdkVersion = 0
        try {
            targetSdkVersion = context.packageManager.getPackageInfo(context.packageName, 0).applicationInfo?.targetSdkVersion ?: 0
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return targetSdkVersion
    }

    companion object {

        /**
         * Request code for the HMS scan screen, matched in onActivityResult.
         */
        const val SCAN_RESULT = 136
    }
}
