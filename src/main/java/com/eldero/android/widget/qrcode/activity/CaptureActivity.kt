package com.eldero.android.widget.qrcode.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanBase

/** Scans a QR code or barcode with the app's scan kit; the text comes back in "SCAN_RESULT". */
class CaptureActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            ScanUtil.startScan(this, REQUEST_SCAN, HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScanBase.ALL_SCAN_TYPE).create())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        @Suppress("DEPRECATION")
        val value = (data?.extras?.get(ScanUtil.RESULT) as? HmsScan)?.originalValue
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && !value.isNullOrEmpty()) {
            setResult(RESULT_OK, Intent().putExtra("SCAN_RESULT", value))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    private companion object {
        const val REQUEST_SCAN = 1
    }
}
