/*
 * Gives an activity a fixed frame: a root layout holding a status layout and a container, into
 * which the content layout is inflated and added. A ControlConfig from the overridable
 * createConfig drives orientation, status bar style and closing animations. shouldInitialize
 * applies these settings in order and then returns true, so the base class always runs its init
 * steps.
 */
package com.quaralia.base.mvvm.view

import android.view.View
import unnamed.ContentBinding
import unnamed.ControlConfig
import unnamed.RootBinding
import unnamed.StatusBarHelper
import unnamed.ToolbarController

abstract class BaseControlActivity : SuperBaseActivity() {

    val rootBinding: RootBinding by lazy {
        RootBinding.inflate(layoutInflater)
    }

    val config: ControlConfig by lazy {
        createConfig()
    }

    open fun createConfig(): ControlConfig {
        return ControlConfig()
    }

    /**
     * This is only assigned in setupContent, so reading it before shouldInitialize runs throws.
     */
    lateinit var toolbarHelper: ToolbarController

    val contentBinding: ContentBinding by lazy {
        ContentBinding.inflate(layoutInflater)
    }

    fun applyOrientation() {
        // An "orientation" extra in the launching intent overrides the config value.
        requestedOrientation = if (intent.hasExtra("orientation")) intent.getIntExtra("orientation", config.orientation()) else config.orientation()
    }

    open fun isFullScreen() = false

    fun applyStatusBar() {
        if (config.isTransparentStatus()) {
            StatusBarHelper.makeTransparent(this)
        }
        if (config.isDarkStatus()) {
            StatusBarHelper.setDarkMode(this)
        } else {
            StatusBarHelper.setLightMode(this)
        }
    }

    override fun finish() {
        super.finish()
        // The transition is applied only when both animation ids differ from -1.
        if(-1 != config.enterAnim() && -1 != config.exitAnim()) {
            overridePendingTransition(config.enterAnim(), config.exitAnim())
        }
    }

    override fun shouldInitialize(): Boolean {
        applyOrientation()
        applyStatusBar()
        // setupContent must run before any use of toolbarHelper or of the content inside the
        // container.
        setupContent()
        rootBinding.statusLayout.setFullScreen(isFullScreen())
        return true
    }

    override fun createContentView(): View {
        return rootBinding.root
    }

    fun setupContent() {
        rootBinding.container.addView(contentBinding.root)
        toolbarHelper = ToolbarController(contentBinding, config)
    }

}
