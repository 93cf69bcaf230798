/*
 * Sets a view's alpha from its enabled and pressed state, using a normal alpha and theme-supplied
 * pressed and disabled alphas. applyEnabledState works from an enabled value and applyPressedAlpha
 * from a pressed value, and two switches decide whether the disabled and pressed alphas are used
 * at all.
 */
package unnamed;

import com.qmuiteam.qmui.util.QMUIResHelper;
import android.view.View;

import com.qmuiteam.qmui.R;

import java.lang.ref.WeakReference;

/**
 * 辅助 {@link View} 的 alpha 属性的改变。
 */
public class ViewAlphaHelper {

    /**
     * Held weakly so the helper does not keep the view alive; every method returns early once the
     * view is collected.
     */
    public WeakReference<View> viewRef;

    public boolean clickableAlphaEnabled = true;

    public boolean disabledAlphaEnabled = true;

    public float normalAlpha = 1f;

    public float pressedAlpha = 0.5f;

    public float disabledAlpha = 0.5f;

    public ViewAlphaHelper(View view) {
        viewRef = new WeakReference<>(view);
        pressedAlpha = QMUIResHelper.getAttrFloatValue(view.getContext(), R.attr.qmui_alpha_pressed);
        disabledAlpha = QMUIResHelper.getAttrFloatValue(view.getContext(), R.attr.qmui_alpha_disabled);
    }

    public void applyEnabledState(View changeView, boolean enabled) {
        View view = viewRef.get();
        if (view == null) {
            return;
        }
        float alpha = normalAlpha;
        if (disabledAlphaEnabled) {
            alpha = enabled ? normalAlpha : disabledAlpha;
        }
        // The enabled state is synced only when the change came from another view, so the view
        // that reported the change is not set again.
        if (changeView != view && view.isEnabled() != enabled) {
            view.setEnabled(enabled);
        }
        view.setAlpha(alpha);
    }

    public void applyPressedAlpha(View self, boolean pressed) {
        View view = viewRef.get();
        if (view == null) {
            return;
        }
        if (self.isEnabled()) {
            float alpha = normalAlpha;
            if (clickableAlphaEnabled && pressed && self.isClickable()) {
                alpha = pressedAlpha;
            }
            view.setAlpha(alpha);
        } else {
            // A disabled view keeps whatever alpha it had when the disabled alpha is switched off.
            if (disabledAlphaEnabled) {
                view.setAlpha(disabledAlpha);
            }
        }
    }

    public void setDisabledAlphaEnabled(boolean disabledAlphaEnabled) {
        this.disabledAlphaEnabled = disabledAlphaEnabled;
        View view = viewRef.get();
        if (view != null) {
            applyEnabledState(view, view.isEnabled());
        }
    }

    public void setClickableAlphaEnabled(boolean clickableAlphaEnabled) {
        // Unlike the disabled switch, this does not reapply alpha; it takes effect on the next
        // pressed change.
        this.clickableAlphaEnabled = clickableAlphaEnabled;
    }
}
