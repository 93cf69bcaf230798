/*
 * An abstract CardView subclass that only forwards the three standard view constructors, so its
 * subclasses can be built in code or inflated from XML, with or without a default style attribute.
 */
package com.quaralia.app.widget.card.gridcard

import android.content.Context
import android.util.AttributeSet
import com.quaralia.ui.widget.card.CardView

/** Base of the cards that show application entries in their content area. */
abstract class AbsGridCardView : CardView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
