/*
 * Acts as a go-between that runs a Huawei HMS barcode scan and hands the decoded text to
 * CaptureHelper's shared callback. onCreate reads the "type" extra to choose a second barcode
 * format alongside QR. It then requests permissions, and only a grant launches ScanUtil.startScan.
 * The scanner answers in onActivityResult, which passes a non-empty original value to
 * CaptureHelper.globalCallback, clears the callback and finishes. onDestroy clears the callback
 * again and resets CaptureHelper.scanning, whichever path ended the activity.
 */
package com.quaralia.ui.component.scan.middleware

import unnamed.EcLogTag
import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.quaralia.ui.component.scan.CaptureHelper
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanBase
import unnamed.DialogHelper
import io.reactivex.disposables.CompositeDisposable
import unnamed.EmitterFactory
import unnamed.JsonConverter
import unnamed.PermissionRequestManager

class CaptureHolderActivity : FragmentActivity() {

    /**
     * Holds the DataMatrix default until onCreate overwrites it with the parsed "type" extra.
     */
    private var scanType: Int = HmsScanBase.DATAMATRIX_SCAN_TYPE
    private val compositeDisposable = CompositeDisposable()

    private fun startScan() {
        // The scanner recognises QR codes plus scanType, and its result comes back to
        // onActivityResult under CAPTURE_HOLDER_REQUEST_CODE.
        ScanUtil.startScan(
            this, CAPTURE_HOLDER_REQUEST_CODE, HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(
                    HmsScanBase.QRCODE_SCAN_TYPE, scanType
                ).create()
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with any other request code skips delivery but still clears the callback and
        // finishes.
        if (CAPTURE_HOLDER_REQUEST_CODE == requestCode
        ) {
            if (RESULT_OK == resultCode) {
                val obj: Any? = data?.extras?.get(ScanUtil.RESULT)
                val raw = obj as HmsScan?
                val rawValue: CharSequence? = raw?.originalValue
                // Only a non-empty originalValue reaches the callback, so a cancelled scan,
                // missing extras or a null value are dropped silently.
                if (!rawValue.isNullOrEmpty()) {
                    CaptureHelper.globalCallback?.invoke(rawValue as String)
                }
            }
        }
        // The callback is cleared after every result so that a later scan cannot reuse it.
        CaptureHelper.globalCallback = null
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // For example, "1" parses to 1, while a missing extra or a non-numeric value such as "abc"
        // yields DataMatrix.
        scanType = try {
            intent.extras?.getString("type")?.toInt() ?: HmsScanBase.DATAMATRIX_SCAN_TYPE
        } catch (e: Exception) {
            HmsScanBase.DATAMATRIX_SCAN_TYPE
        }
        // 目标版本与系统版本均不低于 33 时才申请媒体图片权限
        val perms = if (DialogHelper.getTargetSdkVersion() < 33 || Build.VERSION.SDK_INT < 33) {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } else {
            arrayOf(
                Manifest.permission.CAMERA,
                "android.permission.READ_MEDIA_IMAGES"
            )
        }
        // Scanning starts only from the grant callback. A denial logs and finishes without ever
        // invoking CaptureHelper's callback.
        PermissionRequestManager
            .enqueueRequest(supportFragmentManager, perms) { isAuth ->
                if (isAuth) {
                    startScan()
                } else {
                    EmitterFactory.logger(EcLogTag.logTag())
                        .log(JsonConverter.convert("permission not granted"))
                    finish()
                }
            }
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        CaptureHelper.globalCallback = null
        CaptureHelper.scanning = false
        super.onDestroy()
    }

    companion object {
        /**
         * The hex value 0x88 is 136, and the scan result is matched against it.
         */
        const val CAPTURE_HOLDER_REQUEST_CODE = 0X88
    }
}
