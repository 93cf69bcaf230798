/*
 * Keyframe model for PointF values. Its createAnimation wraps the inherited keyframes in a
 * PointAnimation.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class PointKeyframeAnimation extends KeyframeAnimationBase<PointF, PointF> {

  public PointKeyframeAnimation(List<Keyframe<PointF>> keyframes) {
    super(keyframes);
  }

  @Override
  public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
    return new PointAnimation(keyframes);
  }
}
