/*
 * Keeps the chooser's bottom bar in step with the selection: update rebuilds the summary from the
 * counts and sets the text and enabled state of both buttons.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.quaralia.app.R

/**
 * Bottom bar of the person chooser: the summary of the choice ([orderButton], opening the order
 * dialog) and the confirm button with the count.
 */
class BottomActionBar(private val host: HostFragment, root: View, private val navigator: ChoosePersonNavigator) {
    @JvmField val orderButton: TextView = ViewCompat.requireViewById(root, R.id.choose_bottom_order)
    @JvmField val confirmButton: TextView = ViewCompat.requireViewById(root, R.id.choose_bottom_confirm)

    fun setOrderClickListener(listener: View.OnClickListener?) = orderButton.setOnClickListener(listener)

    /** [counts] is [all, departments, groups, people]. */
    fun update(counts: IntArray, hasChoosed: Boolean, config: ChooseConfig) {
        val ctx = host.getContext()
        val parts = ArrayList<String>()
        // Parts are listed as people, then departments, then groups, and zero counts are skipped.
        // Counts of [5, 1, 0, 4] give the selected label followed by "4" plus the person label,
        // then "1" plus the department label.
        if (counts.size > 3 && counts[3] > 0) parts.add(counts[3].toString() + ctx.getString(R.string.wpl_choose_preson_bottom_selected_person))
        if (counts.size > 1 && counts[1] > 0) parts.add(counts[1].toString() + ctx.getString(R.string.wpl_choose_preson_bottom_selected_dept))
        if (counts.size > 2 && counts[2] > 0) parts.add(counts[2].toString() + ctx.getString(R.string.wpl_choose_preson_bottom_selected_group))
        orderButton.text = ctx.getString(R.string.wpl_choose_preson_bottom_selected) + parts.joinToString(",")
        orderButton.isEnabled = hasChoosed
        // An empty array counts as 0, which leaves the confirm text without a number; a total of 5
        // appends "(5)".
        val total = counts.firstOrNull() ?: 0
        confirmButton.text = ctx.getString(R.string.confirm) + if (total > 0) "($total)" else ""
        // Confirm stays enabled with nothing chosen whenever the config allows it.
        confirmButton.isEnabled = config.isEnabled() || hasChoosed
    }
}
