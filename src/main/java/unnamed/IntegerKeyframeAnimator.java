/*
 * Computes integer animation values for the current keyframe. A value callback can override the
 * result; otherwise the clamped progress goes to GammaEvaluator.
 */
package unnamed;

import java.util.List;

public class IntegerKeyframeAnimator extends KeyframeAnimation<Integer> 
{
    public IntegerKeyframeAnimator(List<Keyframe<Integer>> keyframes) 
    {
        super(keyframes);
    }


    public int getIntValue() 
    {
        return this.computeValue(this.getCurrentKeyframe(), this.getInterpolatedCurrentKeyframeProgress());
    }

    /**
     * Needs both startValue and endValue, or it throws IllegalStateException. A non-null result
     * from valueCallback is returned as is. A null result falls through to the default evaluation.
     */
    public int computeValue(Keyframe<Integer> keyframe, float progress) 
    {
        if(keyframe.startValue == null || keyframe.endValue == null) 
        {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        else 
        {
            if(this.valueCallback != null)
            {
                Keyframe<Integer> frame = keyframe;

                Integer value = this.valueCallback.getValueInternal(
                    frame.startFrame, 
                    frame.endFrame, 
                    frame.startValue, 
                    frame.endValue, 
                    progress, 
                    this.getLinearCurrentKeyframeProgress(), 
                    this.getProgress()
                );

                if(value != null)
                {
                    return value;
                }
            }

            // Clamping happens after the callback, so the callback sees the raw progress. The
            // default path uses 1.3 as 1.0 and -0.2 as 0.0.
            progress = MiscUtils.clamp(progress, 0.0F, 1.0F);
            int startValue = keyframe.startValue.intValue();
            int endValue = keyframe.endValue.intValue();
            return GammaEvaluator.evaluate(progress, startValue, endValue);
        }
    }

    @Override
    public Integer getValue(Keyframe<Integer> keyframe, float progress) 
    {
        return this.computeValue(keyframe, progress);
    }


}
