/*
 * Animates a TextView's scale between two scenes. The start and end captures record scaleX under
 * one key. createAnimator reads both values, using 1 when one is missing, and returns an animator
 * that applies the interpolated value to both axes, or null when there is nothing to animate.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

import java.util.Map;

public class TextScaleTransition extends Transition {

	private static final String PROPERTY_SCALE = "android:textscale:scale";
	
	@Override
	public void captureStartValues(TransitionValues transitionValues) {
		captureTextScale(transitionValues);
	}

	@Override
	public void captureEndValues(TransitionValues transitionValues) {
		captureTextScale(transitionValues);
	}

	public final void captureTextScale(TransitionValues transitionValues) {
		if (transitionValues.view instanceof TextView) {
			TextView tv = (TextView) transitionValues.view;
			transitionValues.values.put(PROPERTY_SCALE, tv.getScaleX());
		}
	}

	@Override
	public Animator createAnimator(ViewGroup sceneRoot,
			TransitionValues startValues, TransitionValues endValues) {
		// Both ends must be TextViews; otherwise there is no animator.
		if (startValues == null || endValues == null || !(startValues.view instanceof TextView)
				|| !(endValues.view instanceof TextView)) {
			return null;
		}
		final TextView view = (TextView) endValues.view;
		Map<String, Object> startVals = startValues.values;
		Map<String, Object> endVals = endValues.values;
		// A missing value means no scale was captured for that end, so it counts as 1.
		float startScale = startVals.get(PROPERTY_SCALE) != null ? (Float) startVals
				.get(PROPERTY_SCALE) : 1.0f;
		float endScale = endVals.get(PROPERTY_SCALE) != null ? (Float) endVals
				.get(PROPERTY_SCALE) : 1.0f;
		// Equal scales, for example 1 to 1, need no animation.
		if (startScale == endScale) {
			return null;
		}
		ValueAnimator animator = ValueAnimator.ofFloat(startScale, endScale);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float scale = (Float) animation.getAnimatedValue();
				// scaleY follows scaleX, so a view that starts with uneven scales becomes uniform.
				view.setScaleX(scale);
				view.setScaleY(scale);
			}
		});
		return animator;
	}
	
}
