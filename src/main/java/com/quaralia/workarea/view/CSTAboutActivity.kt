/*
 * Extends the base about screen by writing a fixed version label and showing the info layout, both
 * after the base class has built its views.
 */
package com.quaralia.workarea.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quaralia.app.view.AboutActivity
import com.quaralia.mobileframe.wssb.citypass.njnqt.R
import com.quaralia.pagerouter.annotation.Route
import androidx.annotation.Keep

@Keep
@Route(path = "/activity/aboutActivity/new")
open class CSTAboutActivity : AboutActivity() {

    private var versionText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        versionText = findViewById(R.id.tv_version)
        // The safe call skips the label when the layout has no tv_version view.
        versionText?.text = "V1.2.5"
        findViewById<ImageView>(R.id.iv_icon).also { binding.infoLayout.visibility = View.VISIBLE }
    }
}
