/*
 * Pressed feedback is written straight into alpha after the base class updates its pressed state;
 * the flag starts off, so a plain AlphaButton acts like an AppCompatButton.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** A button that turns half transparent while pressed, once [setChangeAlphaWhenPress] is on. */
open class AlphaButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    private var changeAlphaWhenPress = false

    fun setChangeAlphaWhenPress(change: Boolean) {
        changeAlphaWhenPress = change
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        // With the flag off alpha is left alone; with it on, release always sets alpha to 1,
        // overwriting any alpha set elsewhere.
        if (changeAlphaWhenPress) alpha = if (pressed) 0.5f else 1f
    }
}
