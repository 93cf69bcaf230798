package unnamed

import androidx.recyclerview.widget.DefaultItemAnimator

/** Item animator of the card and message lists (the default one, tuned by its users). */
open class CardItemAnimator : DefaultItemAnimator()
