package com.quaralia.workarea.project.widget

import android.content.Context
import com.quaralia.app.widget.card.BannerCardView

/** The banner card of the NQT home page (the project's banner: see NqtMainFragment.createBannerCard). */
open class JQTBannerCardView(context: Context, indicatorGravity: Int, cardStyle: Int) : BannerCardView(context, indicatorGravity, cardStyle)
