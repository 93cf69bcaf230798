/*
 * toContent hands this model to a new ShapeContent together with the drawable and layer, which can
 * read the name and float value back through the getters.
 */
package unnamed;

/**
 * Named model holding a float value; creates its content for a layer.
 */
public class ContentModel implements ContentModel2 {
  public final String name;
  public final AnimatableValue<Float, Float> animatableValue;

  public ContentModel(String name, AnimatableValue<Float, Float> animatableValue) {
    this.name = name;
    this.animatableValue = animatableValue;
  }

  @Override public Content toContent(LottieDrawable drawable, BaseLayer layer) {
    return new ShapeContent(drawable, layer, this);
  }

  public AnimatableValue<Float, Float> getAnimatableValue() {
    return animatableValue;
  }

  public String getName() {
    return name;
  }
}
