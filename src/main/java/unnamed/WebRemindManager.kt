/*
 * Shows reminders over a web page fragment for audio playback, recording, location tracking and
 * GPS signal strength. updateRemind tracks active titles and close phrases in two sets, and a view
 * plus pulsing alpha animator per state in a map. Mini-app pages get one floating panel per state,
 * while other pages share one top banner whose text joins the active titles. updateGpsStrength
 * separately builds a colored bar above the content view with its own animator. Tapping a reminder
 * opens a confirmation dialog whose confirm button runs stop calls through the fragment's
 * jsBridge, and clear hides every reminder and resets the tracked state.
 */
package unnamed

import androidx.core.content.ContextCompat as ColorCompat
import android.animation.ObjectAnimator
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.quaralia.ec.R
import com.quaralia.ec.floating.ECFloatingPanel
import com.quaralia.ec.ui.widget.primeauxiliary.ECPrimeAuxiliaryView
import com.quaralia.ec.view.ECWebFragment
import java.util.WeakHashMap
import unnamed.DensityUtil.dp2px

/**
 * Holds views it adds to the fragment's layout together with infinite animators, which stop only
 * through the cancel calls made here, such as in clear.
 */
class WebRemindManager(val fragment: ECWebFragment) {
    /**
     * Per-state reminder view, animator, icon and title. In mini-app mode each entry holds its own
     * floating panel; otherwise every entry points at the same banner TextView, each with a
     * separate animator.
     */
    private val remindMap = WeakHashMap<RemindState, RemindItem>()

    /**
     * Close phrases of the currently shown states, joined with "/" into the banner's confirmation
     * message; as a HashSet, duplicates collapse and the join order is not fixed.
     */
    private val closeDescriptions = HashSet<String>()

    /**
     * Titles of the shown states; the banner text is built from these, and an empty set is what
     * hides the banner.
     */
    private val stateTitles = HashSet<String>()

    /**
     * Pulse animator of the GPS strength text, cancelled at the start of every GPS update so only
     * one runs at a time.
     */
    private var activeAnimator: ObjectAnimator? = null

    /**
     * Hides all three states first so the toolbar icon, panels and banner update through the
     * normal path, then cancels every stored animator and drops all tracked titles, phrases and
     * entries.
     */
    fun clear() {
        updateRemind(RemindState.STATE_PLAY, false)
        updateRemind(RemindState.STATE_RECORD, false)
        updateRemind(RemindState.STATE_LOCATION, false)
        remindMap.values.forEach {
            it?.animator?.cancel()
        }
        stateTitles.clear()
        closeDescriptions.clear()
        remindMap.clear()
    }

    /**
     * Lists icon resource and title for each tracked state that has a real icon (not -1) and a
     * non-empty title, in map iteration order.
     */
    fun getRemindInfos(): List<Pair<Int, String>> {
        return remindMap.values.asSequence().filter {
            it.iconRes != -1 && it.title.isNotEmpty()
        }.map {
            Pair(it.iconRes, it.title)
        }.toList()
    }

    /**
     * The positive button is labeled cancel and only dismisses; the negative button is labeled
     * confirm and, through ConfirmAction, runs onConfirm before dismissing.
     */
    private fun showConfirmDialog(message: String, onConfirm: (() -> Unit)?) {
        SocketCloseDialog(fragment.requireContext()).apply {
            setMessage(message)
            setPositiveButton(AppContext.getApplication().getString(R.string.ec_cancel), DismissDialogAction)
            setNegativeButton(
                AppContext.getApplication().getString(R.string.ec_confirm), ConfirmAction(onConfirm)
            )
            show()
        }
    }

    /**
     * Both this and update are plain aliases of updateGpsStrength.
     */
    fun updateStrength(strengthState: SignalStrength) = updateGpsStrength(strengthState)

    fun update(strengthState: SignalStrength) = updateGpsStrength(strengthState)

    /**
     * Finds or lazily builds the GPS bar, restyles it for the given strength and starts a pulsing
     * alpha animation while it is visible; the layout setup runs only when the bar id is not yet
     * in the tree.
     */
    fun updateGpsStrength(strengthState: SignalStrength) {
        val animator = activeAnimator
        // Stop the previous pulse first so a hidden state does not keep animating the old text.
        animator?.cancel()
        activeAnimator = null
        var remindGroup = fragment.binding.root.findViewById<RelativeLayout?>(R.id.ec_remind_layout)
        if (remindGroup == null) {
            remindGroup = RelativeLayout(fragment.requireContext()).apply {
                setBackgroundColor(ColorCompat.getColor(AppContext.getApplication(), R.color.ec_primary_blue))
                gravity = Gravity.CENTER_HORIZONTAL
                setPadding(0, dp2px(5f), 0, dp2px(5f))
                id = R.id.ec_remind_layout
                fragment.binding.root.addView(
                    this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                )
            }
            // Pins the bar to the parent's top and chains the content view beneath it down to the
            // parent's bottom, so the content shrinks instead of being covered.
            val set = ConstraintSet().apply {
                clone(fragment.binding.constraintLayout)
                connect(
                    R.id.ec_remind_layout,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP
                )
                connect(
                    R.id.ec_remind_layout,
                    ConstraintSet.BOTTOM,
                    fragment.binding.contentView.id,
                    ConstraintSet.TOP
                )
                connect(fragment.binding.contentView.id, ConstraintSet.TOP, R.id.ec_remind_layout, ConstraintSet.BOTTOM)
                connect(
                    fragment.binding.contentView.id,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM
                )
            }
            set.applyTo(fragment.binding.constraintLayout)
            val layoutParams = fragment.binding.contentView.layoutParams as ConstraintLayout.LayoutParams
            // Height 0 means match constraints in ConstraintLayout, letting the content view fill
            // the space between the bar and the bottom.
            layoutParams.height = 0
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // This id is also used by updateRemind's banner, whose lookup searches the whole root, so
        // both paths can end up styling the same TextView.
        var infoView = remindGroup.findViewById<TextView?>(R.id.ec_remind_view)
        if (infoView == null) {
            infoView = TextView(fragment.requireContext()).apply {
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
                setPadding(0, dp2px(5f), 0, dp2px(5f))
                id = R.id.ec_remind_view
                remindGroup.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }
        var visibility = View.VISIBLE
        var content = ""
        var textColor = 0
        var bgColor = 0
        var drawable = -1
        // Unlisted strengths hide the text and leave textColor and bgColor at 0, a fully
        // transparent color, so the bar background goes transparent too.
        when (strengthState) {
            SignalStrength.NO_SIGNAL -> {
                content = AppContext.getApplication().getString(R.string.ec_gps_strength_no_singal)
                drawable = R.drawable.ec_ic_gps_none
                textColor = ColorCompat.getColor(AppContext.getApplication(), R.color.ec_text_gps_no_signal)
                bgColor = ColorCompat.getColor(AppContext.getApplication(), R.color.ec_bg_gps_no_signal)
            }

            SignalStrength.WEAK -> {
                content = AppContext.getApplication().getString(R.string.ec_gps_strength_weak)
                drawable = R.drawable.ec_ic_gps_low
                textColor = ColorCompat.getColor(AppContext.getApplication(), R.color.ec_text_gps_weak)
                bgColor = ColorCompat.getColor(AppContext.getApplication(), R.color.ec_bg_gps_weak)
            }

            SignalStrength.STRONG -> {
                content = AppContext.getApplication().getString(R.string.ec_gps_strength_strong)
                drawable = R.drawable.ec_ic_gps_high
                textColor = ColorCompat.getColor(AppContext.getApplication(), R.color.ec_text_gps_strong)
                bgColor = ColorCompat.getColor(AppContext.getApplication(), R.color.ec_bg_gps_strong)
            }

            else -> {
                visibility = View.GONE
            }
        }
        infoView.visibility = visibility
        infoView.text = content
        infoView.setTextColor(textColor)
        remindGroup.setBackgroundColor(bgColor)
        // With -1 the compound icon is left unchanged, so a hidden state keeps the last icon that
        // was set.
        if (-1 != drawable) {
            val d = ColorCompat.getDrawable(AppContext.getApplication(), drawable)
            // setCompoundDrawables needs explicit bounds; the intrinsic size draws the icon at its
            // natural size.
            d?.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
            infoView.setCompoundDrawables(d, null, null, null)
            infoView.compoundDrawablePadding = dp2px(4f)
        }
        if (visibility == View.VISIBLE) {
            val animator = activeAnimator
            animator?.cancel()
            // Alpha runs from 0.2 to 1 over 1000 ms and back again, forever, until the next update
            // or cancel.
            activeAnimator = ObjectAnimator.ofFloat(infoView, "alpha", 0.2f, 1f).apply {
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
                duration = 1000
                start()
            }
        }
    }

    /**
     * Shows or hides the reminder for one state: updates the mini-app toolbar icon, adds or
     * removes the state's title and close phrase, then either manages a per-state floating panel
     * on mini-app pages or rebuilds the shared banner from all active states.
     */
    fun updateRemind(remindState: RemindState, show: Boolean) {
        // stateOffset picks the panel's vertical slot: play 1, record 2, location keeps 3, any
        // other state 1.
        var stateOffset = 3
        var remindHint = ""
        var closeHint = ""
        var drawable = -1
        var remindStopClickListener: (() -> Unit)? = null
        when (remindState) {
            RemindState.STATE_PLAY -> {
                stateOffset = 1
                remindHint = AppContext.getApplication().getString(R.string.ec_play)
                closeHint = AppContext.getApplication().getString(R.string.ec_close_playing_desc)
                drawable = R.drawable.ec_ic_play_dark
                remindStopClickListener = {
                    fragment.jsBridge?.audioApi?.stopPlay(fragment, null, null)
                }
            }

            RemindState.STATE_RECORD -> {
                stateOffset = 2
                remindHint = AppContext.getApplication().getString(R.string.ec_record)
                closeHint = AppContext.getApplication().getString(R.string.ec_close_recording_desc)
                drawable = R.drawable.ec_ic_record_dark
                remindStopClickListener = {
                    fragment.jsBridge?.audioApi?.stopRecord(fragment, null, null)
                }
            }

            RemindState.STATE_LOCATION -> {
                remindHint = AppContext.getApplication().getString(R.string.ec_locate)
                closeHint = AppContext.getApplication().getString(R.string.ec_close_locating_desc)
                drawable = R.drawable.ec_ic_location_dark
                remindStopClickListener = {
                    fragment.jsBridge?.runtimeApi?.stopLocationUpdate(
                        fragment, null, null
                    )
                }
            }

            else -> {
                stateOffset = 1
            }
        }

        // Mini-app toolbars may carry an auxiliary view that mirrors the reminder icon; any other
        // view at that id is ignored.
        if (MiniAppNavigator.Companion.isMiniApp(fragment)) {
            fragment.toolbarBinding.toolbarLayout.findViewById<View?>(R.id.toolbar_right_a).let {
                if (it is ECPrimeAuxiliaryView) {
                    it.updateRemindIcon(
                        fragment,
                        show,
                        drawable
                    )
                }
            }
        }

        // The sets are keyed by string, so showing a state twice adds nothing, and one hide
        // removes the entry no matter how many shows came before.
        if (show) {
            closeDescriptions.add(closeHint)
        } else {
            closeDescriptions.remove(closeHint)
        }

        if (show) {
            stateTitles.add(remindHint)
        } else {
            stateTitles.remove(remindHint)
        }

        if (MiniAppNavigator.Companion.isMiniApp(fragment)) {
            // Hiding keeps the panel and animator in remindMap, so a later show restarts them
            // instead of building a new panel.
            if (!show) {
                remindMap[remindState]?.animator?.cancel()
                remindMap[remindState]?.view?.visibility = View.GONE
            } else if (remindMap.containsKey(remindState) && remindMap[remindState] != null) {
                remindMap[remindState]?.animator?.start()
                remindMap[remindState]?.view?.visibility = View.VISIBLE
            } else {
                val item = ECFloatingPanel(fragment.requireContext()).apply {
                    this.setUsingSelfLocation(true)
                    // Places the panel 32dp from the right edge and stacks states downward from
                    // two thirds of the screen height; if dp2px(32f) returns 96, a recording panel
                    // (offset 2) on a 2400-pixel-tall screen sits at y = 1600 + 2 * 96 = 1792.
                    this.setSelfX(AppContext.getApplication().resources.displayMetrics.widthPixels.toFloat() - dp2px(32f))
                    this.setSelfY(AppContext.getApplication().resources.displayMetrics.heightPixels * 2 / 3f + dp2px(32f) * stateOffset)
                    // Tapping asks for confirmation with prefix + this state's close phrase +
                    // suffix; confirming runs only this state's stop call.
                    this.setOnFloatingClickListener {
                        showConfirmDialog(
                            AppContext.getApplication().getString(R.string.ec_close_prefix) + closeHint + AppContext.getApplication().getString(
                                R.string.ec_close_suffix
                            ),
                            remindStopClickListener
                        )
                    }
                    // If the icon cache has no bitmap for the drawable, the panel is left without
                    // an icon.
                    IconCache.getBitmap(drawable)?.let {
                        this.setIconList(arrayListOf(it))
                    }
                }
                // Added last to the page root, so the panel floats above the web content.
                fragment.binding.root.addView(item)
                val remindAnimator = ObjectAnimator.ofFloat(item, "alpha", 0.2f, 1f).apply {
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.REVERSE
                    duration = 1000
                }
                remindAnimator.start()
                remindMap[remindState] = RemindItem(item, remindAnimator, drawable, remindHint)
            }
        } else {
            // findViewById searches the whole root, so this may return the TextView already placed
            // inside the GPS bar.
            var remindView = fragment.binding.root.findViewById<TextView?>(R.id.ec_remind_view)
            if (remindView == null) {
                remindView = TextView(fragment.requireContext()).apply {
                    setTextColor(Color.WHITE)
                    setBackgroundColor(
                        ColorCompat.getColor(
                            AppContext.getApplication(),
                            R.color.ec_primary_blue
                        )
                    )
                    gravity = Gravity.CENTER_HORIZONTAL
                    setPadding(0, dp2px(5f), 0, dp2px(5f))
                    id = R.id.ec_remind_view
                    fragment.binding.root.addView(
                        this,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )
                }
            }

            var stopContent = ""
            // Appends prefix + each close phrase + "/", then cuts at the last "/" to drop the
            // trailing slash; for phrases {a, b} the message becomes prefix + "a/b" + suffix.
            val stopSb = StringBuilder().apply {
                append(AppContext.getApplication().getString(R.string.ec_close_prefix))
                closeDescriptions.forEach {
                    append(it + "/")
                }
                if (this.isNotEmpty()) {
                    stopContent =
                        this.toString().substringBeforeLast("/") + AppContext.getApplication().getString(R.string.ec_close_suffix)
                }
            }
            if (remindView is TextView) {
                // Joins the active titles the same way and appends the ec_ing text, so titles {x,
                // y} give "x/y" followed by that text.
                val contentSb = StringBuilder().apply {
                    stateTitles.forEach {
                        append(it + "/")
                    }
                }
                remindView.text =
                    contentSb.toString().substringBeforeLast("/") + AppContext.getApplication().getString(R.string.ec_ing)
            }

            // The shared banner covers every state, so this listener replaces the per-state one:
            // it stops playback, recording and location through the jsBridge, then hides each
            // state, re-entering this method three times.
            remindStopClickListener = {
                fragment.jsBridge?.audioApi?.stopPlay(fragment, null, null)
                fragment.jsBridge?.audioApi?.stopRecord(fragment, null, null)
                fragment.jsBridge?.runtimeApi?.stopLocationUpdate(fragment, null, null)
                updateRemind(RemindState.STATE_PLAY, false)
                updateRemind(RemindState.STATE_RECORD, false)
                updateRemind(RemindState.STATE_LOCATION, false)
            }
            remindView.setOnClickListener {
                onRemindClick(stopContent, remindStopClickListener, it)
            }

            // The banner hides only once no titles remain, even when several states were shown and
            // just one is being hidden.
            if (stateTitles.isEmpty()) {
                remindMap[remindState]?.animator?.cancel()
                remindView.visibility = View.GONE
                remindMap[remindState]?.view?.visibility = View.GONE
            } else if (remindMap.containsKey(remindState) && remindMap[remindState] != null) {
                remindMap[remindState]?.animator?.start()
                remindMap[remindState]?.view?.visibility = View.VISIBLE
            } else {
                remindView.visibility = View.VISIBLE
                val remindAnimator = ObjectAnimator.ofFloat(remindView, "alpha", 0.2f, 1f).apply {
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.REVERSE
                    duration = 1000
                }
                remindAnimator.start()
                remindMap[remindState] = RemindItem(remindView, remindAnimator, drawable, remindHint)
            }
        }
    }

    private fun onRemindClick(
        stopContent: String,
        remindStopClickListener: (() -> Unit)?,
        view: View
    ) {
        showConfirmDialog(stopContent, remindStopClickListener)
    }

    /**
     * Confirm handler: runs the optional stop action first, then dismisses; a null action just
     * dismisses.
     */
    private class ConfirmAction(
        private val onConfirm: (() -> Unit)?
    ) : (SocketCloseDialog) -> Unit {
        override fun invoke(it: SocketCloseDialog) {
            onConfirm?.invoke()
            it.dismiss()
        }
    }

    /**
     * Stateless handler for the cancel button that only dismisses the dialog.
     */
    private object DismissDialogAction : (SocketCloseDialog) -> Unit {
        override fun invoke(it: SocketCloseDialog) {
            it.dismiss()
        }
    }
}
