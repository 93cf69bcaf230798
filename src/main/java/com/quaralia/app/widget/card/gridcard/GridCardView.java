/*
 * Shows a list of apps as a paged grid banner inside a card, with an empty-state view and an
 * optional "new application" link beside the card's action view. setAppBeans copies the list, and
 * getPaginableData splits it into pages of spanCount × maxLineCount. buildBanner configures a
 * GridBanner with those pages, adds it to contentLayout and keeps the indicators in step with the
 * selected page through styleIndicators and selectIndicator. refreshAppBeans is the path for
 * replacing data: it removes the old banner, makes a new one and builds again. Click and page
 * listeners are held here, then passed to the banner or forwarded from it.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.app.bean.ApplicationBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import androidx.core.content.ContextCompat;
import unnamed.DensityUtil;
import unnamed.ImageLoaderHolder;
import unnamed.ViewLayoutUtil;

public class GridCardView extends AbsGridCardView {

    /**
     * Created in initView but only added to contentLayout by buildBanner; refreshAppBeans replaces
     * it.
     */
    public GridBanner<ApplicationBean> gridBanner;
    /**
     * Owned list: setAppBeans copies into it rather than keeping the caller's list, and the
     * banner's pages are sublist views of it.
     */
    public List<ApplicationBean> appBeans;
    /**
     * Set only in buildBanner, so it keeps its old value when buildBanner returns early for an
     * empty list.
     */
    public int pageCount;
    public int spanCount = 4;
    public int maxLineCount = 2;
    public View noDataView;
    public View newAppView;
    /**
     * Read at each page event by the wrapper that buildBanner installs, so replacing it takes
     * effect without a rebuild.
     */
    public ViewPager.SimpleOnPageChangeListener onPageChangeListener;
    /**
     * Handed to the banner only in buildBanner, so a listener set after the build doesn't reach
     * the current banner.
     */
    public GridBanner.GridItemClickListener<ApplicationBean> onClickGridItem;

    public GridCardView(Context context) {
        super(context);
    }

    public GridCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        appBeans = new ArrayList<>();
        super.init(context, attrs);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        // The banner takes lineCount from maxLineCount as it stands now; a later setMaxLineCount
        // passes a new value on.
        gridBanner = createGridBanner();
        newAppView = createNewAppView();
        if (noDataView == null) {
            noDataView = LayoutInflater.from(getContext()).inflate(com.quaralia.app.R.layout.wpl_card_no_data, null);
            TextView tvText = noDataView.findViewById(com.quaralia.app.R.id.tv_text);
            tvText.setText(context.getText(com.quaralia.app.R.string.status_no_app));
            // Added to the card itself, not to contentLayout, so refreshAppBeans removing the
            // banner leaves this view in place.
            addView(noDataView);
        }
    }

    /**
     * 获取Banner上所有有序排列的APP列表
     */
    public List<ApplicationBean> getAppBeans() {
        return appBeans;
    }

    public GridBanner<ApplicationBean> getGb() {
        return gridBanner;
    }

    public int getMaxLineCount() {
        return maxLineCount;
    }

    public GridBanner.GridItemClickListener<ApplicationBean> getOnClickGridItem() {
        return onClickGridItem;
    }

    public ViewPager.SimpleOnPageChangeListener getOnPageChangeListener() {
        return onPageChangeListener;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * 把APP列表按大小分成多页
     */
    public List<List<ApplicationBean>> getPaginableData() {
        List<List<ApplicationBean>> paginableData = new ArrayList<>();
        int eachPageContentSize = spanCount * maxLineCount;// 设置每页内容的数量
        int appSize = appBeans.size();// 获取内容中的APP总数
        int startIndex = 0, endIndex = 0;
        boolean isLastIndex = false;
        for (int i = 0; i < appSize; i++) {
            startIndex = i * eachPageContentSize;
            endIndex = (i + 1) * eachPageContentSize;// 每页的末尾索引(不含)
            if (endIndex >= appSize) {
                endIndex = appSize;
                isLastIndex = true;
            }
            // subList returns a view backed by appBeans, not a copy, and a structural change to
            // appBeans invalidates it; after setAppBeans changes the list, updatePages hands the
            // banner new sublists.
            List<ApplicationBean> subList = appBeans.subList(startIndex, endIndex);
            paginableData.add(subList);
            if (isLastIndex) {
                break;
            }
        }
        return paginableData;
    }

    /**
     * 获取RecyclerView的列数
     */
    public int getSpanCount() {
        return spanCount;
    }

    /**
     * 隐藏"新应用"入口
     */
    public void hideNewAppView() {
        if (newAppView != null) {
            // The margin is changed only when the action view's parent is a LinearLayout. Hiding
            // the entry gives the action view its 10dp end margin back, while showNewAppView sets
            // that margin to 0.
            ViewGroup.LayoutParams lp = cardHolder.actionView.getLayoutParams();
            if (lp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) lp;
                mlp.setMarginEnd(DensityUtil.dp2px(10.0F));
                cardHolder.actionView.setLayoutParams(mlp);
            }
            newAppView.setVisibility(View.GONE);
        }
    }

    public void styleIndicators() {
        // Applies to each indicator child the banner has now: an ImageView gets FIT_XY and the
        // unselected tint, and each indicator gets width 11 and no side margins.
        // selectIndicator(0) then marks the first page.
        LinearLayout indicators = gridBanner.getIndicators();
        for (int i = 0; i < indicators.getChildCount(); i++) {
            View indicator = indicators.getChildAt(i);
            if (indicator instanceof ImageView) {
                ImageView ivIcon = (ImageView) indicator;
                ivIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                ivIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(ivIcon.getContext(), R.color.card_indicator_unselected_white)));
            }
            ViewLayoutUtil.setWidth(indicator, 11, null);
            ViewLayoutUtil.setMargin(indicator, 0, Gravity.START);
            ViewLayoutUtil.setMargin(indicator, 0, Gravity.END);
        }
        selectIndicator(0);
    }

    public GridBanner<ApplicationBean> createGridBanner() {
        // false goes to the banner's isAutoPlay argument; buildBanner also turns auto scroll off.
        GridBanner<ApplicationBean> gridBanner = new GridBanner<>(getContext(), false);
        gridBanner.lineCount = maxLineCount;
        return gridBanner;
    }

    /**
     * 新建"新应用"入口的TextView，并设置点击事件
     */
    public View createNewAppView() {
        // A tap on this link replays a click on the card's action view, so both share one handler.
        TextView textView = new TextView(getContext());
        textView.setText(AppContext.get().getString(R.string.wpl_module_new_applicaiton));
        textView.setTextColor(Color.RED);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardHolder.actionView.performClick();
            }
        });
        ViewParent parent = cardHolder.actionView.getParent();
        // The link is attached only when the action view sits in a LinearLayout; otherwise the
        // TextView is returned unattached, and show/hide only change its visibility.
        if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // This 10dp end margin matches the one hideNewAppView restores on the action view.
            llp.setMarginEnd(DensityUtil.dp2px(10.0F));
            llp.gravity = Gravity.CENTER;
            ((LinearLayout) parent).addView(textView, llp);
            textView.setVisibility(View.GONE);
        }
        return textView;
    }

    public void refreshAppBeans(List<ApplicationBean> appBeans) {
        // The old banner is removed first so contentLayout never holds two banners. The new banner
        // must exist before setAppBeans, because its updatePages call sets the source on
        // gridBanner. If the new list is empty, buildBanner returns early: no banner is added and
        // noDataView shows.
        contentLayout.removeView(gridBanner);
        gridBanner = createGridBanner();
        setAppBeans(appBeans);
        buildBanner();
    }

    public void updatePages() {
        List<List<ApplicationBean>> paginableData = getPaginableData();
        gridBanner.setSource(paginableData);
    }
    
    /**
     * 根据设置的数据构建Banner
     */
    public void buildBanner() {
        // Expects gridBanner not yet to have a parent, since the addView at the end throws for a
        // view that already has one; a second build goes through refreshAppBeans, which supplies a
        // fresh banner.
        if (appBeans == null || appBeans.isEmpty()) {
            if (noDataView != null) {
                noDataView.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        List<List<ApplicationBean>> paginableData = getPaginableData();
        // Computed before the banner settings, because setIndicatorShow depends on it.
        pageCount = paginableData.size();
        // 设置Banner参数，开始构建Banner
        gridBanner.setFixScroll(true);
        gridBanner.setSource(paginableData);
        gridBanner.setSpanCount(spanCount);
        gridBanner.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridBanner.setOnClickGridItem(onClickGridItem);
        gridBanner.setTitleShow(false);
        gridBanner.setAutoScrollEnable(false);
        gridBanner.setIndicatorHeight(3.0F);
        gridBanner.setIndicatorWidth(11.0F);
        // A single page shows no indicator, and through GridBanner.setIndicatorShow its cells then
        // use the full height without the 15dp reserve.
        gridBanner.setIndicatorShow(pageCount > 1).startScroll();
        gridBanner.getViewPager().setBackgroundColor(Color.TRANSPARENT);
        styleIndicators();
        gridBanner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The indicator is updated before the outside listener runs, so that listener
                // already sees the new selection.
                selectIndicator(position);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }
        });
        contentLayout.addView(gridBanner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 显示"新应用"入口
     */
    public void showNewAppView() {
        // While the link is visible, the action view's end margin drops to 0 and the link carries
        // its own 10dp end margin; hideNewAppView undoes both.
        if (newAppView != null) {
            ViewGroup.LayoutParams lp = cardHolder.actionView.getLayoutParams();
            if (lp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) lp;
                mlp.setMarginEnd(0);
                cardHolder.actionView.setLayoutParams(mlp);
            }
            newAppView.setVisibility(View.VISIBLE);
        }
    }

    public void setAppBeans(List<ApplicationBean> appBeans) {
        // If the caller passes the list returned by getAppBeans, clear() empties it first and
        // addAll then adds nothing.
        this.appBeans.clear();
        this.appBeans.addAll(appBeans);
        updatePages();
    }

    @Override
    public void setCardContentHeight(int height) {
        // The extra 15dp matches the indicator space GridBanner reserves once there is more than
        // one page; with 4 × 2 = 8 apps per page, 9 apps add 15dp and 8 don't.
        if (appBeans.size() > spanCount * maxLineCount) {
            super.setCardContentHeight(height + DensityUtil.dp2px(15.0F));
        } else {
            super.setCardContentHeight(height);
        }
    }

    public void setCurrentPage(int index) {
        // Does nothing when there is no banner or ViewPager.
        if (gridBanner != null) {
            ViewPager viewPager = gridBanner.getViewPager();
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            }
        }
    }

    /**
     * Changes the page size at the next getPaginableData and the cell height for grids created
     * afterwards; pages already built keep their split until updatePages or a rebuild.
     */
    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
        if (gridBanner != null) {
            gridBanner.lineCount = maxLineCount;
        }
    }

    public void setOnClickGridItem(GridBanner.GridItemClickListener<ApplicationBean> onClickGridItem) {
        this.onClickGridItem = onClickGridItem;
    }

    public void setOnPageChangeListener(ViewPager.SimpleOnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public void setSpanCount(int spanCount) {
        // Reaches the banner only in buildBanner, and the page split only at the next
        // getPaginableData.
        this.spanCount = spanCount;
    }

    public void selectIndicator(int index) {
        // Reloads contacts_bg_group_type into every ImageView indicator on each call, tints the
        // one at index blue and the rest white, and makes it width 16 instead of 11. An index out
        // of range leaves every indicator unselected.
        LinearLayout indicators = gridBanner.getIndicators();
        for (int i = 0; i < indicators.getChildCount(); i++) {
            View indicator = indicators.getChildAt(i);
            if (indicator instanceof ImageView) {
                ImageView ivIcon = (ImageView) indicator;
                ImageLoaderHolder.getLoader().loadResource(ivIcon.getContext(), ivIcon, com.quaralia.app.R.mipmap.contacts_bg_group_type);
                if (i == index) {
                    ivIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(ivIcon.getContext(), R.color.card_indicator_selected_blue)));
                } else {
                    ivIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(ivIcon.getContext(), R.color.card_indicator_unselected_white)));
                }
            }
            if (i == index) {
                ViewLayoutUtil.setWidth(indicator, 16, null);
            } else {
                ViewLayoutUtil.setWidth(indicator, 11, null);
            }
        }
    }
}
