/*
 * Packs the icon, a snapshot of the fragment's root view and its arguments into FloatingData,
 * saves it with FloatingPanelManager, then finishes the hosting activity.
 */
package com.quaralia.ec.view

import android.graphics.Bitmap
import com.quaralia.ec.network.domain.ECAppletDetailEntity
import unnamed.FloatingData
import unnamed.FloatingPanelManager
import unnamed.IconCache

class FloatingBitmapCollector(
    private val appId: String?,
    private val fragment: ECWebFragment,
    private val url: String?,
    private val entity: ECAppletDetailEntity?
) {
    fun handleBitmap(bitmap: Bitmap?) {
        // A null appId throws before anything is saved or finished.
        val id = appId!!
        // apply edits the fragment's own arguments Bundle, so null arguments give a null bundle.
        // name prefers the entity's name and falls back to the existing argument.
        val bundle = fragment.arguments?.apply {
            putString("name", entity?.name ?: fragment.arguments?.getString("name"))
            fragment.toolbarBinding.tvTitle.text?.toString()?.let { putString("title", it) }
        }
        val bitmapV2 = IconCache.viewToBitmap(fragment.binding.root)
        val floatingData = FloatingData(id, url, entity, bitmap, bundle, bitmapV2)
        FloatingPanelManager.saveFloatData(floatingData)
        fragment.activity?.finish()
    }
}
