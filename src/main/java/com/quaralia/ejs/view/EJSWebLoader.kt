/*
 * Activity that hosts one EJS page fragment. onCreate installs the overlay page control before
 * setContentView. It then reads the page description from saved state or the intent and finishes
 * when there is none. After re-creation it reuses the fragment the system restored into the
 * content area instead of adding a second one. Back presses and permission results go to the
 * fragment, and activity results go to a located service.
 */
package com.quaralia.ejs.view

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.quaralia.ejs.R
import com.quaralia.ejs.bean.EJSBean
import com.quaralia.ejs.service.IEjsWebLoaderServiceProvider
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.ui.baseactivity.control.PageControl
import unnamed.AppletPage
import unnamed.EjsBaseFragment
import unnamed.Epth5Fragment
import unnamed.IEJSAppletPlugin
import unnamed.PermissionRequestCodes
import unnamed.ServiceLocator

/**
 * Activity showing an EJS page: the [EJSBean] passed as extra "bean" in an [Epth5Fragment] put in
 * the page's content area. Views the fragment lays over the page (loading, failure, applet buttons)
 * go into a RelativeLayout over the content ([PageControl.getContentRoot]). The top bar's back
 * button and the back key go to the page first.
 */
open class EJSWebLoader : FrmBaseActivity(), AppletPage {
    @JvmField var ejsBean: EJSBean? = null
    @JvmField var webFragment: EjsBaseFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, so the root view shown already contains the overlay
        // added in OverlayPageControl's init.
        pageControl = OverlayPageControl(this)
        setContentView(pageControl.rootView)
        initBean(savedInstanceState)
        // initBean may have called finish(); returning here avoids adding a fragment with no page.
        if (isFinishing) return
        // After re-creation the fragment manager has already restored the fragment, and adding
        // another would stack two pages.
        webFragment = supportFragmentManager.findFragmentById(R.id.baseContent) as? EjsBaseFragment
        if (webFragment == null) addWebFragment(R.id.baseContent)
    }

    /** Reads the page to show: the saved one, else the intent's. */
    @Suppress("DEPRECATION")
    open fun initBean(savedInstanceState: Bundle?) {
        // Saved state is checked first. A value of any other type reads as null and ends the page.
        ejsBean = (savedInstanceState?.getSerializable("bean") ?: intent.getSerializableExtra("bean")) as? EJSBean
        if (ejsBean == null) {
            toast(getString(R.string.status_data_error))
            finish()
        }
    }

    /** Puts the page's fragment into the view [from]. */
    open fun addWebFragment(from: Int) {
        val fragment = Epth5Fragment.newInstance(ejsBean, null)
        webFragment = fragment
        // commit runs later, so findFragmentById would not see the new fragment yet. That is why
        // webFragment is assigned directly above.
        supportFragmentManager.beginTransaction().add(from, fragment).commit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back by initBean before the intent's extra.
        outState.putSerializable("bean", ejsBean)
    }

    override fun onNbBack() {
        // The fragment decides what back means; with no fragment the activity simply closes.
        webFragment?.onNbBack() ?: finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = onNbBack()

    /** Closes this page (whatever finish() of a subclass does). */
    open fun exitApplet() {
        super.finish()
    }

    /**
     * Null unless the fragment's plugin is an IEJSAppletPlugin.
     */
    override fun getAppletId(): String? = (webFragment?.getPlugin() as? IEJSAppletPlugin)?.getAppid()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for the default request code reach the page; other codes stay with the base
        // activity.
        if (requestCode == PermissionRequestCodes.DEFAULT) webFragment?.onPermissionResult(grantResults)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are skipped when no such service is registered.
        ServiceLocator.getService(IEjsWebLoaderServiceProvider::class.java)?.onActivityResult(requestCode, resultCode, data)
    }

    /** Page control whose content root is a RelativeLayout drawn over the page's fragment. */
    private class OverlayPageControl(activity: FragmentActivity) : PageControl(activity) {
        /**
         * The positive translationZ draws the overlay above sibling views at the default zero,
         * whatever their order of adding.
         */
        private val overlay = RelativeLayout(activity).apply { translationZ = 1f }

        init {
            // Added once to the base content root and filling it. Callers of getContentRoot then
            // add their views to the overlay instead.
            super.getContentRoot().addView(overlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }

        override fun getContentRoot(): ViewGroup = overlay
    }
}
