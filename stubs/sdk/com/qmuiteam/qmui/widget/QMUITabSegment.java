// Stand-in for QMUI 1.x QMUITabSegment (com.qmuiteam.qmui.widget; QMUI 2.x moved and reshaped the
// class): a row of text tabs bound to a ViewPager. Each tab shows its normal or selected drawable
// under (icon position 3), over, left of or right of its text.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    public interface OnTabSelectedListener {
        void onTabUnselected(int index);

        void onTabReselected(int index);

        void onTabSelected(int index);

        void onDoubleTap(int index);
    }

    public static class Tab {
        final Drawable normalIcon;
        final Drawable selectedIcon;
        final CharSequence text;
        int iconPosition = 1;
        Integer normalColor;
        Integer selectedColor;

        /**
         * dynamicChangeIconColor is ignored in this stub; in QMUI, true tints the icon with the
         * tab's current text color.
         */
        public Tab(Drawable normalIcon, Drawable selectedIcon, CharSequence text, boolean dynamicChangeIconColor) {
            this.normalIcon = normalIcon;
            this.selectedIcon = selectedIcon;
            this.text = text;
        }

        /** 0 left, 1 top, 2 right, 3 bottom. */
        public void setIconPosition(int position) {
            iconPosition = position;
        }

        public void setTextColor(int normal, int selected) {
            normalColor = normal;
            selectedColor = selected;
        }
    }

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int normalColor = 0xFF8A8F99;
    private int selectedColor = 0xFF2E3033;
    private int mode = MODE_FIXED;
    private int selected = -1;
    private long lastClick;
    private ViewPager pager;

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    /**
     * Apart from the base view attributes, attrs is not read in this stub; QMUI takes settings
     * such as the mode and the indicator from these XML attributes.
     */
    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public QMUITabSegment addTab(Tab tab) {
        final int index = tabs.size();
        tabs.add(tab);
        TextView view = new TextView(getContext());
        view.setText(tab.text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setOnClickListener(v -> onTabClick(index));
        strip.addView(view, layoutParams());
        render();
        return this;
    }

    private LinearLayout.LayoutParams layoutParams() {
        return mode == MODE_FIXED ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    private void onTabClick(int index) {
        long now = System.currentTimeMillis();
        if (index == selected) {
            for (OnTabSelectedListener l : listeners) {
                if (now - lastClick < 300) l.onDoubleTap(index);
                else l.onTabReselected(index);
            }
        }
        lastClick = now;
        selectTab(index);
    }

    /** Selects a tab (and the pager's page), telling the listeners. */
    public void selectTab(int index) {
        if (index < 0 || index >= tabs.size() || index == selected) return;
        int old = selected;
        selected = index;
        render();
        if (pager != null && pager.getCurrentItem() != index) pager.setCurrentItem(index, false);
        for (OnTabSelectedListener l : listeners) {
            if (old >= 0) l.onTabUnselected(old);
            l.onTabSelected(index);
        }
    }

    private void render() {
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            TextView view = (TextView) strip.getChildAt(i);
            boolean on = i == selected;
            view.setTextColor(on ? (tab.selectedColor != null ? tab.selectedColor : selectedColor)
                    : (tab.normalColor != null ? tab.normalColor : normalColor));
            Drawable icon = on ? tab.selectedIcon : tab.normalIcon;
            if (icon != null) icon.setBounds(0, 0, Math.max(icon.getIntrinsicWidth(), 1), Math.max(icon.getIntrinsicHeight(), 1));
            view.setCompoundDrawables(tab.iconPosition == 0 ? icon : null, tab.iconPosition == 1 ? icon : null,
                    tab.iconPosition == 2 ? icon : null, tab.iconPosition == 3 ? icon : null);
        }
    }

    public void setHasIndicator(boolean hasIndicator) {
        // The tabs' own bottom drawables mark the selection; no separate indicator is drawn.
    }

    public void setIndicatorDrawable(Drawable drawable) {
        // See setHasIndicator.
    }

    public void setDefaultNormalColor(int color) {
        normalColor = color;
        render();
    }

    public void setDefaultSelectedColor(int color) {
        selectedColor = color;
        render();
    }

    public void setMode(int mode) {
        this.mode = mode;
        for (int i = 0; i < strip.getChildCount(); i++) strip.getChildAt(i).setLayoutParams(layoutParams());
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    public Tab getTab(int index) {
        return tabs.get(index);
    }

    /** This stand-in shows no sign counts. */
    public void hideSignCountView(int index) {
    }

    /** Binds the tabs to the pager's pages; the tabs keep their own titles. */
    public void setupWithViewPager(ViewPager viewPager, boolean useAdapterTitle) {
        pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(viewPager.getCurrentItem());
    }
}
