package com.quaralia.ec.ui.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The EC container's text view (toolbar buttons and labels). */
open class ECTextView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    AppCompatTextView(context!!, attrs)
