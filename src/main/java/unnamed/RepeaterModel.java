/*
 * Immutable description of a repeater element. It builds a RepeaterContent bound to this model for
 * a given drawable and layer.
 */
package unnamed;

public class RepeaterModel implements ContentModel 
{
    public final String name;
    public final AnimatableTransform thickness;
    public final AnimatableFloatValue color;
    public final AnimatableFloatValue opacity;
    public final boolean hidden;




    /**
     * The argument order differs from the field order: color and opacity come before intThickness,
     * so the transform is passed fourth.
     */
    public RepeaterModel(
        String name, 
        AnimatableFloatValue color, 
        AnimatableFloatValue opacity, 
        AnimatableTransform intThickness, 
        boolean hidden
    ) 
    {
        this.name = name;
        this.color = color;
        this.opacity = opacity;
        this.thickness = intThickness;
        this.hidden = hidden;
    }

    @Override
    public Content toContent(LottieDrawable lottieDrawable, BaseLayer baseLayer) 
    {
        // Each call creates a new RepeaterContent that receives this model.
        return new RepeaterContent(
            lottieDrawable, 
            baseLayer, 
            this
        );
    }

    public AnimatableFloatValue getColor() 
    {
        return this.color;
    }

    public String getName() 
    {
        return this.name;
    }

    public AnimatableFloatValue getOpacity() 
    {
        return this.opacity;
    }

    public AnimatableTransform getThickness() 
    {
        return this.thickness;
    }

    public boolean isHidden() 
    {
        return this.hidden;
    }
}
