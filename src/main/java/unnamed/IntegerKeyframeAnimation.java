/*
 * Integer keyframe holder whose createAnimation wraps its keyframe list in a new
 * IntegerKeyframeAnimator on every call.
 */
package unnamed;

import java.util.List;

public class IntegerKeyframeAnimation extends ValueKeyframeAnimation<Integer, Integer> {


    public IntegerKeyframeAnimation(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<Integer, Integer> createAnimation() {
        return new IntegerKeyframeAnimator(keyframes);
    }
}
