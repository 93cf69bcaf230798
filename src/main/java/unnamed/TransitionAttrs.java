/*
 * Groups the framework attribute ids used by transitions into arrays, each meant to be passed as
 * the attrs of a styled-attribute lookup. The index comment after each entry gives that
 * attribute's position in the resulting TypedArray. @SuppressLint("InlinedApi") silences the lint
 * warning for attribute constants newer than the minimum API level.
 */
package unnamed;

import android.annotation.SuppressLint;

/**
 * Statically hold attributes used in Transitions
 */
@SuppressLint("InlinedApi")
public class TransitionAttrs {

    /**
     * 过渡通用属性: interpolator, duration, startDelay, matchOrder
     */
    public static final int[] transitionAttrs = {
            android.R.attr.interpolator, // 0
            android.R.attr.duration, // 1
            android.R.attr.startDelay, // 2
            android.R.attr.matchOrder, // 3
    };
    /**
     * 裁剪属性: android.R.attr.resizeClip
     */
    public static final int[] resizeClipAttrs = {
            android.R.attr.resizeClip // 0
    };
    /**
     * 可见性模式: android.R.attr.transitionVisibilityMode
     */
    public static final int[] transitionVisibilityModeAttrs = {
            android.R.attr.transitionVisibilityMode // 0
    };
    /**
     * 渐变模式: android.R.attr.fadingMode
     */
    public static final int[] fadingModeAttrs = {
            android.R.attr.fadingMode // 0
    };
    /**
     * 更换父布局: android.R.attr.reparent & android.R.attr.reparentWithOverlay
     */
    public static final int[] reparentAttrs = {
            android.R.attr.reparent, // 0
            android.R.attr.reparentWithOverlay // 1
    };
    /**
     * 动画边缘: android.R.attr.slideEdge
     */
    public static final int[] slideEdgeAttrs = {
            android.R.attr.slideEdge // 0
    };
    /**
     * 过渡动画排序方式: android.R.attr.transitionOrdering
     */
    public static final int[] transitionOrderingAttrs = {
            android.R.attr.transitionOrdering // 0
    };
    /**
     * Angle limits for path motion, read back at indexes 0, 1 and 2 of the TypedArray.
     */
    public static final int[] pathMotionAttrs = {
            android.R.attr.minimumHorizontalAngle, // 0
            android.R.attr.minimumVerticalAngle, // 1
            android.R.attr.maximumAngle // 2
    };
    /**
     * 图案路径数据: android.R.attr.patternPathData
     */
    public static final int[] patternPathDataAttrs = {
            android.R.attr.patternPathData // 0
    };
}
