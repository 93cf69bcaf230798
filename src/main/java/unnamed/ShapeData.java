package unnamed;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.Mask;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * For each Lottie mask, builds one path animation from its mask path and one opacity animation.
 * Both lists stay index-aligned with items, so entry i of each list belongs to mask i.
 */
public class ShapeData {

    public final List<Mask> items;
    public final List<BaseKeyframeAnimation<com.airbnb.lottie.model.content.ShapeData, Path>> pathKeyframes;
    public final List<BaseKeyframeAnimation<Integer, Integer>> intKeyframes;

    /**
     * Both lists are presized to the mask count and filled in order. An empty mask list gives two
     * empty lists.
     */
    public ShapeData(List<Mask> items) {
        this.items = items;
        pathKeyframes = new ArrayList<>(items.size());
        intKeyframes = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            pathKeyframes.add(items.get(i).getMaskPath().createAnimation());
            intKeyframes.add(items.get(i).getOpacity().createAnimation());
        }
    }

    public List<BaseKeyframeAnimation<com.airbnb.lottie.model.content.ShapeData, Path>> getPathKeyframes() {
        return pathKeyframes;
    }

    public List<Mask> getItems() {
        return items;
    }


    public List<BaseKeyframeAnimation<Integer, Integer>> getIntKeyframes() {
        return intKeyframes;
    }
}
