/*
 * Builds count equal square regions of side childSize inside a totalSize by totalSize canvas, laid
 * out in centred rows by a fixed pattern for each count from 2 to 9. Each square's top-left corner
 * is worked out in the loop, drawn as a clockwise rectangle Path and turned into a Region clipped
 * to the canvas. For any other count, such as 1, x and y stay 0, so every square lands at the
 * top-left corner.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.Region;

/**
 * A {@link RegionProvider} which returns regions in a grid structure
 */
public class GridRegionProvider implements RegionProvider {

    @Override
    public Region[] createRegions(int totalSize, int childSize, int margin, int count) {
        // A negative count fails here with NegativeArraySizeException; a count of 0 returns an
        // empty array.
        final Region[] result = new Region[count];
        final Region canvas = new Region(0, 0, totalSize, totalSize);
        for (int n = 0; n < count; n++) {
            float x = 0;
            float y = 0;
            // Two squares sit side by side from the left margin and are centred vertically, e.g.
            // totalSize 100, childSize 40, margin 6 gives x 6 and 52, y 30.
            if (count == 2) {
                x = margin + n * (margin + childSize);
                y = (totalSize - childSize) / 2f;
            } else if (count == 3) {
                x = n == 0
                        ? (totalSize - childSize) / 2f
                        : margin + (n - 1) * (margin + childSize);
                y = n == 0
                        ? margin
                        : margin + childSize + margin;
            } else if (count == 4) {
                x = margin + n % 2 * (margin + childSize);
                y = n < 2
                        ? margin
                        : margin + childSize + margin;
            } else if (count == 5) {
                if (n == 0) {
                    x = (totalSize - 2 * childSize - margin) / 2f;
                    y = (totalSize - 2 * childSize - margin) / 2f;
                } else if (n == 1) {
                    x = (totalSize + margin) / 2f;
                    y = (totalSize - 2 * childSize - margin) / 2f;
                } else if (n > 1) {
                    x = margin + (n - 2) * (margin + childSize);
                    y = (totalSize + margin) / 2f;
                }
            } else if (count == 6) {
                x = margin + n % 3 * (margin + childSize);
                y = n < 3
                        ? (totalSize - 2 * childSize - margin) / 2f
                        : (totalSize + margin) / 2f;
            } else if (count == 7) {
                if (n == 0) {
                    x = (totalSize - childSize) / 2f;
                    y = margin;
                } else if (n < 4) {
                    x = margin + (n - 1) * (margin + childSize);
                    y = margin + childSize + margin;
                } else {
                    x = margin + (n - 4) * (margin + childSize);
                    y = margin + childSize + margin + childSize + margin;
                }
            } else if (count == 8) {
                if (n == 0) {
                    x = (totalSize - childSize * 2 - margin) / 2f;
                    y = margin;
                } else if (n == 1) {
                    x = (totalSize + margin) / 2f;
                    y = margin;
                } else if (n < 5) {
                    x = margin + (n - 2) * (margin + childSize);
                    y = margin + childSize + margin;
                } else {
                    x = margin + (n - 5) * (margin + childSize);
                    y = margin + childSize + margin + childSize + margin;
                }
            } else if (count == 9) {
                x = margin + n % 3 * (margin + childSize);
                if (n < 3) {
                    y = margin;
                } else {
                    y = n < 6
                            ? margin + childSize + margin
                            : margin + childSize + margin + childSize + margin;
                }
            }
            final Path path = new Path();
            path.addRect(x, y, x + childSize, y + childSize, Path.Direction.CW);
            final Region region = new Region();
            // Clipping to the canvas cuts off any part of a square that falls outside totalSize.
            region.setPath(path, canvas);
            result[n] = region;
        }
        return result;
    }
}
