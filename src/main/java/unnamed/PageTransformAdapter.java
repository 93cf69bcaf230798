/*
 * Turns ViewPager2 scroll callbacks into calls on a page transformer. On each scroll event it
 * walks the children the LinearLayoutManager has laid out and hands each one its offset from the
 * current page. The transformer can be swapped at any time through the setter. While it is null,
 * scrolling does nothing. Scroll-state and selection events are ignored.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import java.util.Locale;

public final class PageTransformAdapter extends ViewPager2.OnPageChangeCallback {
    public final LinearLayoutManager layoutManager;
    public ViewPager2.PageTransformer pageTransformer;

    public PageTransformAdapter(LinearLayoutManager linearLayoutManager) {
        this.layoutManager = linearLayoutManager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.pageTransformer == null) {
            return;
        }
        // A child's value is its adapter position minus the current page, minus the scroll
        // fraction. For example, position 3 with current page 2 at fraction 0.25 gives 0.75.
        float offset = -positionOffset;
        for (int index = 0; index < this.layoutManager.getChildCount(); index++) {
            View childAt = this.layoutManager.getChildAt(index);
            // A null child inside the reported child count is treated as a broken layout state and
            // stops the transform with an exception.
            if (childAt == null) {
                throw new IllegalStateException(String.format(Locale.US, "LayoutManager returned a null child at pos %d/%d while transforming pages", Integer.valueOf(index), Integer.valueOf(this.layoutManager.getChildCount())));
            }
            this.pageTransformer.transformPage(childAt, (this.layoutManager.getPosition(childAt) - position) + offset);
        }
    }

    @Override
    public void onPageScrollStateChanged(int value) {
    }

    @Override
    public void onPageSelected(int value) {
    }

    public ViewPager2.PageTransformer getPageTransformer() {
        return this.pageTransformer;
    }

    public void setPageTransformer(ViewPager2.PageTransformer pageTransformer) {
        this.pageTransformer = pageTransformer;
    }
}
