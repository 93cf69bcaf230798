/*
 * Draws a downward arrow that fills the drawable's bounds, using the inherited paint. A vertical
 * shaft runs from the top edge to two 45-degree arms, which meet at a tip at the bottom centre.
 * The path depends only on the bounds' size, so draw rebuilds it only when the width or height
 * changes.
 */
package unnamed;

import com.scwang.smart.drawable.PaintDrawable;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

public class TriangleArrowDrawable extends PaintDrawable {

	public Path path;
	/**
	 * The cached size starts at 0x0, so a drawable whose bounds stay empty never builds the path
	 * and draws an empty one.
	 */
	public int cachedWidth = 0;
	public int cachedHeight = 0;

	public TriangleArrowDrawable() {
		path = new Path();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect rect = getBounds();
		int width = rect.width();
		int height = rect.height();

		if (cachedWidth != width || cachedHeight != height) {
			// Stroke width is 30/225 of the width, using integer division; for width 225 that is
			// 30, and for width 100 it is 13.
			int lineWidth = (width * 30) / 225;
			// 0.70710677 is cos 45°, which turns the stroke width into the horizontal and vertical
			// offset along a diagonal arm; 30 gives about 21.2.
			float corssLineLength = lineWidth * 0.70710677F;

			path.reset();
			// The path starts at the tip, goes to the left edge at mid-height, steps diagonally
			// inward to the arm's outer corner, and runs up the shaft's left side. It then crosses
			// the top and mirrors these steps on the right.
			path.moveTo(width / 2.0F, height);
			path.lineTo(0, height / 2.0F);
			path.lineTo(corssLineLength, height / 2.0F - corssLineLength);
			// The shaft ends where it meets the inner edges of the arms; for a 225x225 box this is
			// 225 − 42.4 − 15 ≈ 167.6.
			path.lineTo(width / 2.0F - lineWidth / 2.0F, height - lineWidth / 0.70710677F - lineWidth / 2.0F);
			path.lineTo(width / 2.0F - lineWidth / 2.0F, 0);
			path.lineTo(width / 2.0F + lineWidth / 2.0F, 0);
			path.lineTo(width / 2.0F + lineWidth / 2.0F, height - lineWidth / 0.70710677F - lineWidth / 2.0F);
			path.lineTo(width - corssLineLength, height / 2.0F - corssLineLength);
			path.lineTo(width, height / 2.0F);
			path.close();

			cachedWidth = width;
			cachedHeight = height;
		}

		canvas.drawPath(path, mPaint);
	}

}
