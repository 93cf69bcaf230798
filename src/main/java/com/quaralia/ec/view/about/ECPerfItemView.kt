/*
 * Builds in code a white vertical card with a large number, a smaller unit to its right and a tip
 * line below. The three string properties hold the text and push it into their TextViews when
 * assigned. Property initializers don't run the setters, so the placeholders "0", "U" and
 * "UNKNOWN" stay until each property is set after construction.
 */
package com.quaralia.ec.view.about

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.quaralia.ec.R
import unnamed.AppContext
import androidx.core.content.ContextCompat as ColorCompat
import unnamed.DensityUtil
import androidx.annotation.Keep

@SuppressLint("ResourceType", "NewApi")
@Keep
class ECPerfItemView(context: Context) : LinearLayout(context) {
    /**
     * These are null only until init creates them, so after construction the setters always reach
     * a view.
     */
    private var unitView: TextView? = null
    private var numView: TextView? = null
    private var tipView: TextView? = null
    var unitStr: String = ""
        set(value) {
            field = value
            unitView?.let { it.text = value }
        }
    var numStr: String = ""
        set(value) {
            field = value
            numView?.let { it.text = value }
        }
    var tipStr: String = ""
        set(value) {
            field = value
            tipView?.let { it.text = value }
        }

    init {
        orientation = VERTICAL
        weightSum = 2f
        gravity = Gravity.CENTER
        setBackgroundColor(Color.WHITE)
        setPadding(0, 50, 0, 50)

        val llLayoutParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val relativeLayout = RelativeLayout(context)
        relativeLayout.gravity = Gravity.CENTER
        addView(relativeLayout, llLayoutParam)

        // -2 is WRAP_CONTENT, so the number sizes to its text.
        val numLayoutParam = RelativeLayout.LayoutParams(-2, -2)
        numView = TextView(context).apply {
            // The fixed id lets the unit's RelativeLayout rules anchor to this view, and it must
            // be set before those rules are added.
            id = 100001
            textAlignment = TEXT_ALIGNMENT_CENTER
            text = "0"
            // Sizes use COMPLEX_UNIT_PX, so 50, 20 and 25 are raw pixels that don't scale with
            // density or font settings.
            setTextSize(COMPLEX_UNIT_PX, 50f)
            setTextColor(ColorCompat.getColor(AppContext.getContext(), R.color.ec_perf_textcolor))
        }.also { relativeLayout.addView(it, numLayoutParam) }

        val unitLayoutParams = RelativeLayout.LayoutParams(-2, -2)
        // Placed right of the number with bottom edges aligned, the smaller unit trails the large
        // number.
        unitLayoutParams.addRule(RelativeLayout.RIGHT_OF, numView!!.id)
        unitLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, numView!!.id)
        unitView = TextView(context).apply {
            text = "U"
            setTextSize(COMPLEX_UNIT_PX, 20f)
            setPadding(5, 5, 5, 5)
            setTextColor(ColorCompat.getColor(AppContext.getContext(), R.color.ec_perf_textcolor))
        }.also { relativeLayout.addView(it, unitLayoutParams) }

        // -1 is MATCH_PARENT. The top margin is converted from 10dp, unlike the pixel text sizes.
        val tipLayoutParams = LinearLayout.LayoutParams(-1, -2)
        tipLayoutParams.gravity = Gravity.CENTER
        tipLayoutParams.topMargin = DensityUtil.dp2px(10f)
        tipView = TextView(context).apply {
            textAlignment = TEXT_ALIGNMENT_CENTER
            text = "UNKNOWN"
            setTextSize(COMPLEX_UNIT_PX, 25f)
            setTextColor(ColorCompat.getColor(AppContext.getContext(), R.color.ec_perf_tiptextcolor))
        }.also { addView(it, tipLayoutParams) }
    }
}
