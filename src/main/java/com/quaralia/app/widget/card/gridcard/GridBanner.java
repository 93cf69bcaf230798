/*
 * Pages a list of items into a swipeable banner in which each page is a RecyclerView grid. The
 * base banner calls onCreateItemView for a page index. That method takes the page's list from
 * getDatas and hands it to createRecyclerView. The grid's adapter sizes each cell from the height
 * of the view holding the RecyclerView, and bindItem fills in a cell's title, icon, hot/new mark
 * and count badge. spanCount, lineCount, fixScroll and reserveTitleSpace are read only when a page
 * or cell is created, so they must be set before pages are built to take effect.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.ui.widget.BadgeView;
import com.quaralia.ui.widget.banner.lib.widget.banner.BaseIndicatorBanner;

import java.util.List;

import unnamed.AppContext;
import unnamed.DensityUtil;
import unnamed.ImageLoaderHolder;
import unnamed.NumberParser;

public class GridBanner<T extends ApplicationBean> extends BaseIndicatorBanner<List<T>, GridBanner<T>> {
    /**
     * Overwritten by each createRecyclerView call, so it refers to the grid of the page built most
     * recently, which need not be the page on screen.
     */
    public RecyclerView recyclerView;
    /**
     * Columns per page grid; also the item-count threshold for the single-row case on page 0 in
     * onCreateViewHolder.
     */
    public int spanCount = 4;
    /**
     * Set through setIndicatorShow; when true, cell heights leave 15dp of the parent's height free
     * for the indicator.
     */
    public boolean reserveTitleSpace = false;
    public boolean fixScroll = true;
    /**
     * Rows that a page's height is divided into; GridCardView copies its maxLineCount here.
     */
    public int lineCount = 2;

    public interface GridItemClickListener<T> {
        void onItemClick(T item);
    }

    /**
     * Receives the item of a tapped cell; while null, taps do nothing.
     */
    public GridItemClickListener<T> onClickGridItem;

    public GridBanner(Context context) {
        this(context, false);
    }

    public GridBanner(Context context, boolean isAutoPlay) {
        super(context, isAutoPlay);
    }

    public void setFixScroll(boolean fixScroll) {
        this.fixScroll = fixScroll;
    }

    /**
     * The page index only affects the height rule; the adapter reads gridItems directly, with no
     * copy.
     */
    public View createRecyclerView(final int page, final List<T> gridItems) {
        recyclerView = new RecyclerView(getContext());
        // getItemCount reports this size, fixed when the page is created.
        final int gridCount = gridItems.size();
        RecyclerView.Adapter gridItemAdapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View gridItemView = View.inflate(GridBanner.this.getContext(), com.quaralia.app.R.layout.frm_card_grid_item, null);
                // parent is the RecyclerView, so its own parent supplies the height that the rows
                // split between them.
                ViewParent rvParent = parent.getParent();
                if (rvParent instanceof View) {
                    int parentHeight = ((View) rvParent).getHeight();
                    // Before the first layout the height is 0, so cells keep the inflated layout's
                    // own height and no size is forced.
                    if (parentHeight > 0) {
                        ViewGroup.LayoutParams lp = gridItemView.getLayoutParams();
                        if (lp == null) {
                            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        // 首页不足一行时，单行占满高度
                        int span = page == 0 && gridItems.size() <= spanCount ? 1 : lineCount;
                        // Example: parentHeight 300, lineCount 2 and dp2px(15) returning 45 give
                        // (300 - 45) / 2 = 127 px per cell with the indicator and 150 without;
                        // page 0 with 3 items and spanCount 4 uses span 1, so a cell gets 255 or
                        // 300.
                        if (reserveTitleSpace) {
                            // 显示指示器时为其预留高度
                            lp.height = (parentHeight - DensityUtil.dp2px(15.0F)) / span;
                        } else {
                            lp.height = parentHeight / span;
                        }
                        gridItemView.setLayoutParams(lp);
                    }
                }
                return new GridBanner.GridItemHolder(gridItemView);
            }

            @Override
            public int getItemCount() {
                return gridCount;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof GridBanner.GridItemHolder) {
                    GridBanner.GridItemHolder gridItemHolder = (GridBanner.GridItemHolder) holder;
                    bindItem(gridItemHolder, gridItems.get(position));
                    // Each bind sets a new listener, replacing the one left from the holder's
                    // previous position; the item is looked up by the position captured here.
                    gridItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onClickGridItem != null) {
                                onClickGridItem.onItemClick(gridItems.get(position));
                            }
                        }
                    });
                }
            }
        };
        recyclerView.setAdapter(gridItemAdapter);
        // No row count is set here: the rows follow from the item count and spanCount, and
        // lineCount affects only cell height.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // Keeps the inner grid out of nested scrolling with an enclosing scroll parent, and tells
        // RecyclerView that adapter changes don't alter its size.
        if (fixScroll) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
        }
        return recyclerView;
    }

    @Override
    public GridBanner<T> setIndicatorShow(boolean reserveTitleSpace) {
        this.reserveTitleSpace = reserveTitleSpace;
        super.setIndicatorShow(reserveTitleSpace);
        return this;
    }

    /**
     * A title longer than five characters is broken after the fifth, so "Calendar" shows as
     * "Calen" above "dar"; a null title becomes empty.
     */
    public void bindItem(GridBanner.GridItemHolder holder, T bean) {
        String name = bean.getTitle();
        name = name == null ? "" : name;
        if (name.length() > 5) {
            StringBuilder nameBuilder = new StringBuilder(name);
            nameBuilder.insert(5, "\n");
            name = nameBuilder.toString();
        }
        holder.nameView.setText(name);
        ImageLoaderHolder.getLoader().loadUrl(getContext(), holder.iconView, bean.getImageUrl());
        if (holder.markView != null) {
            String hotValue = bean.getHotvalue();
            String newValue = bean.getNewvalue();
            // Only the exact value "1" counts; hot is checked first, so an item flagged both hot
            // and new shows the hot label.
            if (!TextUtils.isEmpty(hotValue) && TextUtils.equals(hotValue, "1")) {
                holder.markView.setVisibility(View.VISIBLE);
                holder.markView.setText(AppContext.get().getString(R.string.wpl_hot));
            } else if (!TextUtils.isEmpty(newValue) && TextUtils.equals(newValue, "1")) {
                holder.markView.setVisibility(View.VISIBLE);
                holder.markView.setText(AppContext.get().getString(R.string.wpl_new));
            } else {
                holder.markView.setVisibility(View.GONE);
            }
        }
        if (holder.tipsView != null) {
            // 0 is passed as the fallback value, and a result of 0 hides the badge.
            int tips = NumberParser.parseInt(bean.getTips(), 0);
            if (tips != 0) {
                holder.tipsView.setVisibility(View.VISIBLE);
                // A count of 7 shows "7" and 150 shows "99+"; negative nonzero values are shown as
                // they are.
                String tipStr = tips > 99 ? "99+" : tips + "";
                holder.tipsView.setText(tipStr);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the cell layout doesn't
                // shift between items with and without a count.
                holder.tipsView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onTitleSelect(TextView tip, int position) {

    }

    @Override
    public Pair<View, ViewGroup.LayoutParams> onCreateItemView(int position) {
        // The page list for this index comes from the source GridCardView passes to setSource;
        // position must be a valid index into it.
        List<T> gridItems = getDatas().get(position);
        ViewGroup.MarginLayoutParams vlp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
        View gridView = createRecyclerView(position, gridItems);
        return new Pair<>(gridView, vlp);
    }

    /**
     * Looks up the four views of frm_card_grid_item once per holder; markView and tipsView may be
     * null, and bindItem checks for that.
     */
    public static class GridItemHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public TextView markView;
        public BadgeView tipsView;

        public GridItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(com.quaralia.app.R.id.iv_icon);
            nameView = itemView.findViewById(com.quaralia.app.R.id.tv_name);
            markView = itemView.findViewById(com.quaralia.app.R.id.tv_mark);
            tipsView = itemView.findViewById(com.quaralia.app.R.id.tv_tips);
        }
    }

    public boolean getFixScroll() {
        return fixScroll;
    }

    public int getLineCount() {
        return lineCount;
    }

    public GridItemClickListener<T> getOnClickGridItem() {
        return onClickGridItem;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setOnClickGridItem(GridItemClickListener<T> onClickGridItem) {
        this.onClickGridItem = onClickGridItem;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
