/*
 * Builds a page of tappable setting rows and hands cache work to a presenter. The rows are created
 * in onCreate in display order. The cache row's returned text view is kept so that showCacheSize
 * can later write the size the presenter reports. The language and notification rows navigate by
 * route path, and the logout row exists only when the opener passed show_logout as true and logs
 * out only after confirmation.
 */
package com.quaralia.app.view

import android.os.Bundle
import com.quaralia.app.R
import com.quaralia.app.impl.IOtherSetting
import com.quaralia.core.util.EpointAppManager
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.baseactivity.FrmBaseActivity
import unnamed.ComponentFactory
import unnamed.DialogUtil
import unnamed.OtherSettingView
import unnamed.SettingRows

/** Other settings: the cache (size, clear), the language, notifications and, when asked for (show_logout), logging out. */
@Route(path = "/activity/othersetting")
open class OtherSettingActivity : FrmBaseActivity(), OtherSettingView {

    private var presenter: IOtherSetting.IPresenter? = null
    /**
     * Null until onCreate builds the cache row; a showCacheSize call before that writes nothing.
     */
    private var cacheSize: android.widget.TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageControl.setTitle(getString(R.string.user_center_other_setting))
        val page = SettingRows.page(this) { setLayout(it) }
        cacheSize = SettingRows.row(page, getString(R.string.other_setting_clear_cache)) { presenter?.clearCahce() }
        SettingRows.row(page, getString(R.string.other_setting_language)) { PageRouter.getsInstance().build("/activity/languages").navigation(this) }
        SettingRows.row(page, getString(R.string.other_setting_notify)) { PageRouter.getsInstance().build("/activity/notice_setting").navigation(this) }
        // Defaults to false, so the logout row stays hidden unless the opener asks for it.
        if (intent.getBooleanExtra("show_logout", false)) {
            SettingRows.row(page, getString(R.string.other_setting_logout)) {
                DialogUtil.showConfirmDialog(this, getString(R.string.prompt), getString(R.string.user_quit),
                    { _, _ -> EpointAppManager.getInstance().logout() }, null)
            }
        }
        // Created after the rows, so a size reported while start runs already has its row to land
        // in.
        presenter = ComponentFactory.create("OtherSettingPresenter", pageControl, this) as IOtherSetting.IPresenter
        presenter?.start()
    }

    override fun showCacheSize(size: String?) {
        cacheSize?.text = size
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        super.onDestroy()
    }
}
