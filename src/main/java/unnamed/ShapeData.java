package unnamed;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class ShapeData {

    public final List<AnimatableShapeValue> items;
    public final List<BaseKeyframeAnimation<ShapeValue, Path>> pathKeyframes;
    public final List<BaseKeyframeAnimation<Integer, Integer>> intKeyframes;

    /**
     * Creates one path animation and one int animation per item, in item order, so index i of each
     * list belongs to items.get(i). The items list is kept as passed.
     */
    public ShapeData(List<AnimatableShapeValue> items) {
        this.items = items;
        pathKeyframes = new ArrayList<>(items.size());
        intKeyframes = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            pathKeyframes.add(items.get(i).getPathValue().createAnimation());
            intKeyframes.add(items.get(i).getIntValue().createAnimation());
        }
    }

    public List<BaseKeyframeAnimation<ShapeValue, Path>> getPathKeyframes() {
        return pathKeyframes;
    }

    public List<AnimatableShapeValue> getItems() {
        return items;
    }


    public List<BaseKeyframeAnimation<Integer, Integer>> getIntKeyframes() {
        return intKeyframes;
    }
}
