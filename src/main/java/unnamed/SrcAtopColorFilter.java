/*
 * Color filter that draws content in one color with SRC_ATOP, keeping the drawn content's alpha
 * while replacing its color.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class SrcAtopColorFilter extends PorterDuffColorFilter {

	public SrcAtopColorFilter(int color) {
		super(color, PorterDuff.Mode.SRC_ATOP);
	}
	
}
