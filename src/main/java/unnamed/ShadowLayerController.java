/*
 * Drives a paint's shadow layer from five animated drop-shadow properties of a layer. The
 * constructor creates each animation, subscribes to it and registers it with the layer. Any value
 * change sets needsUpdate and is passed on to the outer listener. applyShadow recomputes the
 * shadow only after something changed, and the add methods let callers override single values.
 */
package unnamed;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.parser.DropShadowEffect;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;
import android.graphics.Color;
import android.graphics.Paint;

public class ShadowLayerController implements BaseKeyframeAnimation.AnimationListener {
  public final BaseKeyframeAnimation.AnimationListener listener;

  public final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
  public final BaseKeyframeAnimation<Float, Float> directionAnimation;
  public final BaseKeyframeAnimation<Float, Float> distanceAnimation;
  public final BaseKeyframeAnimation<Float, Float> blurAnimation;
  public final BaseKeyframeAnimation<Float, Float> opacityAnimation;

  /**
   * Starts true so that the first applyShadow always sets the shadow.
   */
  public boolean needsUpdate = true;

  public ShadowLayerController(BaseKeyframeAnimation.AnimationListener listener, BaseLayer layer,
      DropShadowEffect properties) {
    this.listener = listener;
    colorAnimation = properties.getColor().createAnimation();
    colorAnimation.addUpdateListener(this);
    layer.addAnimation(colorAnimation);

    opacityAnimation = properties.getOpacity().createAnimation();
    opacityAnimation.addUpdateListener(this);
    layer.addAnimation(opacityAnimation);

    directionAnimation = properties.getDirection().createAnimation();
    directionAnimation.addUpdateListener(this);
    layer.addAnimation(directionAnimation);

    distanceAnimation = properties.getDistance().createAnimation();
    distanceAnimation.addUpdateListener(this);
    layer.addAnimation(distanceAnimation);

    blurAnimation = properties.getRadius().createAnimation();
    blurAnimation.addUpdateListener(this);
    layer.addAnimation(blurAnimation);
  }

  @Override public void onValueChanged() {
    needsUpdate = true;
    listener.onValueChanged();
  }

  public void applyShadow(Paint paint) {
    if (!needsUpdate) {
      return;
    }
    needsUpdate = false;

    // The direction becomes an offset. At 0, dx is 0 and dy is -distance, since the cosine of pi
    // is -1. At 90, the product is pi/2, so dx equals the distance and dy is about 0.
    double radians = directionAnimation.getValue() * 0.017453292519943295;
    float distance = distanceAnimation.getValue();
    float dx = (float) Math.sin(radians) * distance;
    float dy = (float) Math.cos(radians + Math.PI) * distance;

    int color = colorAnimation.getValue();
    // Opacity is used directly as the alpha after rounding, so it must already be on the 0..255
    // scale; the color's own alpha is dropped.
    int shadowColor =
        Color.argb(Math.round(opacityAnimation.getValue()), Color.red(color), Color.green(color),
            Color.blue(color));

    paint.setShadowLayer(blurAnimation.getValue(), dx, dy, shadowColor);
  }

  public void addColorListener(LottieValueCallback<Integer> callback) {
    colorAnimation.setValueCallback(callback);
  }

  public void addDirectionListener(LottieValueCallback<Float> callback) {
    directionAnimation.setValueCallback(callback);
  }

  public void addDistanceListener(LottieValueCallback<Float> callback) {
    distanceAnimation.setValueCallback(callback);
  }

  /**
   * A null callback removes the override; otherwise each value is scaled, so 100 becomes 255 and
   * 50 becomes 127.5 before rounding.
   */
  public void addOpacityListener(final LottieValueCallback<Float> callback) {
    if (callback == null) {
      opacityAnimation.setValueCallback(null);
      return;
    }
    opacityAnimation.setValueCallback(new LottieValueCallback<Float>() {
      @Override public Float getValue(LottieFrameInfo<Float> frameInfo) {
        Float rawValue = callback.getValue(frameInfo);
        // A null from the caller's callback is passed through unchanged.
        if (rawValue == null) {
          return null;
        }
        // percent to 0..255
        return rawValue * 2.55f;
      }
    });
  }

  public void addBlurListener(LottieValueCallback<Float> callback) {
    blurAnimation.setValueCallback(callback);
  }
}
