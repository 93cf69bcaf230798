package unnamed

import android.animation.ObjectAnimator
import android.view.View

/** A shown reminder of one RemindState: its view, the pulsing [animator], icon and title (see WebRemindManager). */
class RemindItem(val view: View?, val animator: ObjectAnimator?, val iconRes: Int, val title: String)
