/*
 * About page that shows the app version and opens the service agreement or the privacy statement
 * through PrivacyDialogFragment. The update checker is created on the first tap of the update
 * button, reused for later taps and destroyed with the activity.
 */
package com.quaralia.app.view

import android.os.Bundle
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.ui.baseactivity.FrmBaseActivity
import unnamed.ActivityAboutBinding
import unnamed.AppUpdater
import unnamed.GestureChecker
import unnamed.PrivacyDialogFragment

/**
 * About the app: its icon, name and version, a manual update check, and (when a project shows
 * [ActivityAboutBinding.infoLayout]) the service agreement and privacy statement.
 */
@Route(path = "/activity/aboutActivity")
open class AboutActivity : FrmBaseActivity() {

    protected lateinit var binding: ActivityAboutBinding
    private var updater: AppUpdater? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setLayout(binding.root)
        pageControl.setTitle(getString(R.string.about_title))
        binding.tvVersion.text = getString(R.string.about_version, GestureChecker.getVersionName(this))
        binding.tvCheckUpdate.setOnClickListener {
            // One checker is kept per page, and both flags are set before every check so that
            // progress and a "no update" toast are shown.
            val checker = updater ?: AppUpdater(pageControl).also { updater = it }
            checker.setShowProgress(true)
            checker.setShowNoUpdateToast(true)
            checker.checkUpdate()
        }
        binding.tvServiceAgreement.setOnClickListener { PrivacyDialogFragment.showServiceAgreement(this) }
        binding.tvPrivacyAgreement.setOnClickListener { PrivacyDialogFragment.showPrivacyAgreement(this) }
    }

    override fun onDestroy() {
        // Null when the update button was never tapped, so nothing is destroyed then.
        updater?.destroy()
        super.onDestroy()
    }
}
