/*
 * Fills the main screen with an image, a message and an optional retry link chosen from the
 * fragment arguments. The listener is stored in a field so it can be set before or after the view
 * exists. The setter updates the link when the view is present, and onCreateView applies whatever
 * was set earlier.
 */
package com.quaralia.app.view

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import unnamed.DensityUtil

/**
 * Status page of the main screen. Argument "status": 1 no tab is configured, 2 the portal has no
 * cards, 3 loading failed (with a retry button); "str1" replaces the text. Retry and refresh both
 * call the listener set by the host.
 */
@Route(path = "/fragment/mainstatus")
open class MainStatusFragment : Fragment() {

    private var retryListener: View.OnClickListener? = null
    private var retryButton: TextView? = null

    fun setOnRetryClickListener(listener: View.OnClickListener?) {
        retryListener = listener
        retryButton?.visibility = if (listener != null) View.VISIBLE else View.GONE
    }

    fun setOnRefreshClickListener(listener: View.OnClickListener?) = setOnRetryClickListener(listener)

    /**
     * Without arguments or a "status" key, the page treats itself as a load failure (3).
     */
    val status: Int get() = arguments?.getInt("status", 3) ?: 3

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundResource(R.color.base_bg)
            // Clickable so that touches on the page do not reach views beneath it.
            isClickable = true
        }
        val size = DensityUtil.dp2px(120f)
        root.addView(ImageView(ctx).apply {
            // Only status 3 shows the error image; any other value shows the empty image.
            setImageResource(if (status == 3) R.mipmap.img_status_error else R.mipmap.img_status_empty)
        }, LinearLayout.LayoutParams(size, size))
        val custom = arguments?.getString("str1")
        // A str1 that is blank after trimming, such as "  ", falls back to the status text.
        val text = if (!TextUtils.isEmpty(custom?.trim())) custom else getString(
            when (status) {
                1 -> R.string.main_status_no_tab
                2 -> R.string.main_status_no_card
                else -> R.string.main_status_error
            }
        )
        root.addView(TextView(ctx).apply {
            this.text = text
            setTextColor(Color.GRAY)
            gravity = Gravity.CENTER
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        retryButton = TextView(ctx).apply {
            setText(R.string.main_status_retry)
            setTextColor(Color.parseColor("#2E6BE5"))
            val pad = DensityUtil.dp2px(12f)
            setPadding(pad, pad, pad, pad)
            visibility = if (retryListener != null) View.VISIBLE else View.GONE
            // The field is read at click time, so a listener set after the view was built still
            // runs.
            setOnClickListener { v -> retryListener?.onClick(v) }
        }
        root.addView(retryButton)
        return root
    }

    override fun onDestroyView() {
        // Cleared so that a later setter call does not touch a view that is gone.
        retryButton = null
        super.onDestroyView()
    }
}
