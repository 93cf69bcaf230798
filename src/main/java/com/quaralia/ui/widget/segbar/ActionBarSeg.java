/*
 * Builds a segmented tab bar: a row of transparent text buttons laid over a row of cells of the
 * same size, the first of which carries a filled highlight that slides sideways under the chosen
 * tab. The three-argument constructor stores the titles, listener and theme, and optional setters
 * such as setTabWidth adjust sizes. build then calls initLayout and creates both rows. Clicks
 * reach onClick, which maps the clicked button to its index and calls selectTab. selectTab moves
 * the highlight with a TranslateAnimation and tracks the accumulated offset and current index in
 * fields shared with animateIndicator, while theme colors go through resolveColor.
 */
package com.quaralia.ui.widget.segbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.control.ThemeBean;

import androidx.core.content.ContextCompat;
import unnamed.DensityUtil;
import unnamed.ThemeManager;

public class ActionBarSeg extends RelativeLayout implements View.OnClickListener {
    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    public ActionBarSeg(Context context) {
        super(context);
    }

    public ActionBarSeg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets up the fields that build and initLayout read; selection starts at index 0 to match the
     * highlight, which build places in the first cell.
     */
    public ActionBarSeg(Context context, String[] tabTitles, OnTabSelectedListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.tabTitles = tabTitles;
        this.selectedIndex = 0;
        this.theme = ThemeManager.getInstance().getThemeBean();
        tabWidthDp = context.getResources().getDimensionPixelSize(R.dimen.frm_nb_tab_width);
        tabHeightDp = context.getResources().getDimensionPixelSize(R.dimen.frm_nb_tab_height);
    }

    /**
     * tabWidth 单位dp
     */
    public ActionBarSeg setTabWidth(int tabWidth) {
        this.tabWidthDp = tabWidth;
        return this;
    }

    public Context context;
    public ThemeBean theme;
    public OnTabSelectedListener listener;
    public String[] tabTitles;
    public LinearLayout tabButtons;
    public View indicator;
    /**
     * Pixel width of one tab, computed from tabWidthDp in initLayout and shared by the buttons,
     * the highlight cells and the indicator step.
     */
    public int tabWidth;
    public int tabHeight;
    public int tabWidthDp = 90;
    public int tabHeightDp = 28;
    /**
     * Button text size, applied in build in sp units.
     */
    public float tabTextSize = 17;
    // -1: 少于3个标签时绘制边框，1: 始终绘制边框
    public int tabStyle = -1;
    public int selectedIndex;
    /**
     * Distance in pixels the highlight moves per tab index; initLayout sets it to one tab width.
     */
    public int indicatorStep;
    /**
     * Total horizontal shift of the highlight from its first cell, in pixels; each animation
     * starts from this value.
     */
    public float indicatorOffset;

    /**
     * Converts the dp sizes to pixels and sizes this view to the tab height, centered within a
     * frame parent.
     */
    public final void initLayout() {
        tabWidth = DensityUtil.dp2px(context, tabWidthDp);
        tabHeight = DensityUtil.dp2px(context, tabHeightDp);
        indicatorStep = tabWidth;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, tabHeight);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        // With the default style -1, two tabs get a border and three get none; style 1 always
        // draws it, and any other value never does.
        if (tabStyle == 1 || (tabStyle == -1
                    && tabTitles.length < 3)) {
            // The stroke uses the theme's button text color, the same color that fills the
            // highlight in build.
            GradientDrawable frm_nav_tab_bg = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.frm_nav_tab_bg);
            frm_nav_tab_bg.setStroke(DensityUtil.dp2px(context, 1.0F), resolveColor(theme.topbarButtonTextColor));
            setBackgroundDrawable(frm_nav_tab_bg);
        }
    }

    /**
     * Relies on the fields set by the three-argument constructor; calling it again adds another
     * pair of rows to this view.
     */
    public ActionBarSeg build() {
        int count = tabTitles.length;
        // An empty title array yields null and adds no views, so callers must check the result
        // before using it.
        if (count < 1) {
            return null;
        }
        initLayout();
        tabButtons = new LinearLayout(context);
        tabButtons.setOrientation(LinearLayout.HORIZONTAL);
        tabButtons.setGravity(Gravity.CENTER);
        GradientDrawable frm_nav_tab_btn_bg = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.frm_nav_tab_btn_bg);
        frm_nav_tab_btn_bg.setColor(resolveColor(theme.topbarButtonTextColor));
        // The highlight row has the same cell count and cell size as the button row, so cell i
        // lies under button i and a shift of i tab widths lines the highlight up with tab i.
        LinearLayout indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer.setGravity(Gravity.CENTER);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, tabHeight);
            View view = new View(context);
            view.setPadding(0, 0, 0, 0);
            // Only the first cell is the visible highlight; the others are transparent
            // placeholders that keep this row as wide as the button row.
            if(i == 0) {
                view.setBackgroundDrawable(frm_nav_tab_btn_bg);
                indicator = view;
            }
            else {
                view.setBackgroundColor(0x00000000);
            }
            view.setLayoutParams(params);
            indicatorContainer.addView(view);
        }
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Added before the buttons, so the highlight is drawn beneath them; both rows share the
        // same centering rule.
        addView(indicatorContainer, containerParams);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, tabHeight);
            Button tab = new Button(context);
            tab.setPadding(0, 0, 0, 0);
            tab.setBackgroundColor(0x00000000);
            tab.setOnClickListener(this);
            tab.setLayoutParams(params);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
            tab.setGravity(Gravity.CENTER);
            tab.setText(tabTitles[i]);
            // The selected tab uses the bar background color for its text so it reads against the
            // filled highlight, while the other tabs use the button text color.
            if(i == 0) {
                tab.setTextColor(resolveColor(theme.topbarBackground));
            }
            else {
                tab.setTextColor(resolveColor(theme.topbarButtonTextColor));
            }
            tabButtons.addView(tab);
        }
        addView(tabButtons, containerParams);
        return this;
    }

    /**
     * Accepts a color in several forms: null or an unknown type gives opaque black, a positive
     * Integer is treated as a color resource id, and a zero or negative Integer is used as the
     * ARGB value itself. A String starting with "#" is parsed, and any other String is mapped
     * through ResManager.getColorInt and then read as a color resource.
     */
    public int resolveColor(Object obj) {
        int color;
        if(obj == null) {
            color = 0xff000000;
        }
        else if (obj instanceof Integer) {
            int color1 = (int) obj;
            // Opaque ARGB values such as 0xff000000 have the top bit set and are negative as an
            // int, so they take the else branch, while resource ids are positive.
            if(color1 > 0) {
                color = ContextCompat.getColor(getContext(), color1);
            }
            else {
                color = color1;
            }
        }
        else if (obj instanceof String) {
            String colorRes = (String) obj;
            if(colorRes.startsWith("#")) {
                color = Color.parseColor(colorRes);
            }
            else {
                color = ContextCompat.getColor(getContext(), ResManager.getColorInt(colorRes));
            }
        }
        else {
            color = 0xff000000;
        }
        return color;
    }

    /**
     * Example with a 180-pixel step: from index 0 at offset 0, selecting 2 animates from 0 to 360
     * and stores 360, and selecting 1 next animates from 360 to 180. The animation reads the
     * offset before it is updated, so these two lines must keep this order. The listener is called
     * even when index equals the current one.
     */
    public void selectTab(int index) {
        animateIndicator(200, this.indicatorOffset, this.indicatorOffset + indicatorStep * (index - selectedIndex));
        this.indicatorOffset += indicatorStep * (index - selectedIndex);
        this.selectedIndex = index;
        listener.onTabSelected(index);
    }

    public final void animateIndicator(long duration, float from, float to) {
        TranslateAnimation anim = new TranslateAnimation(from, to,0f, 0f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(duration);
        // TranslateAnimation moves only the drawing, not the layout position, so keeping the end
        // state is what holds the highlight under the chosen tab between animations.
        anim.setFillAfter(true);
        indicator.startAnimation(anim);
    }

    @Override
    public void onClick(View v) {
        View child;
        // The clicked view is matched by identity among the buttons, so its loop position is the
        // tab index; every other button is reset to the unselected color.
        for (int i = 0; i < tabButtons.getChildCount(); i++) {
            child = tabButtons.getChildAt(i);
            if (v == child) {
                selectTab(i);
                ((Button)child).setTextColor(resolveColor(theme.topbarBackground));
            }
            else {
                ((Button)child).setTextColor(resolveColor(theme.topbarButtonTextColor));
            }
        }
    }
}
