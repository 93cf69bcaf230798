package com.quaralia.workarea.project.widget

import android.content.Context
import com.quaralia.app.widget.card.gridcard.GridCardView

/** The application grid card of the NQT home page (see NqtMainFragment.createGridCard). */
open class NQTGridCardView(context: Context) : GridCardView(context)
