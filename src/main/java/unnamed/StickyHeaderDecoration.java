/*
 * Pins a copy of the current section's header in a separate container view above a RecyclerView.
 * On each draw pass it takes the first visible item, asks the adapter for that item's header
 * position, and binds that header into the container with a view holder it creates and reuses. It
 * then moves the container up when the next header reaches the container's bottom edge, so the old
 * header looks pushed out. An adapter observer registered at construction rebinds the pinned
 * header when its item changes and hides it when its item is removed. Only a LinearLayoutManager
 * is handled; with any other layout manager the container is hidden.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class StickyHeaderDecoration<VH extends StickySectionAdapter.ViewHolder> extends RecyclerView.ItemDecoration {

    /**
     * 当前粘性头部显示的item position
     */
    public int stickyPosition = RecyclerView.NO_POSITION;

    /**
     * A reference to hold the currently existing header view holder.
     */
    public VH currentHolder;

    /**
     * A simple weak reference to the container.
     */
    public WeakReference<ViewGroup> containerRef;

    /**
     * The adapter providing the sticky header.
     */
    public StickyHeaderAdapter<VH> adapter;

    /**
     * The current sticky header's top offset measured down from the parent's top.
     */
    public int headerOffset = 0;

    /**
     * The container is held weakly, so each use checks containerRef.get() for null, and drawing
     * and visibility changes do nothing once it is gone.
     */
    public StickyHeaderDecoration(ViewGroup container, StickyHeaderAdapter<VH> adapter) {
        this.adapter = adapter;
        containerRef = new WeakReference<>(container);
        this.adapter.registerObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                // Acts only when the changed range covers the pinned position; for example, start
                // 3 with count 2 covers positions 3 and 4.
                if (stickyPosition >= positionStart && stickyPosition < positionStart + itemCount) {
                    // 更新头部数据
                    if (currentHolder != null && containerRef.get() != null) {
                        bindHeader(containerRef.get(), currentHolder, stickyPosition);
                    }
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                // Resetting stickyPosition makes onDrawOver bind again on the next draw, even if
                // the same header position comes back.
                if (stickyPosition >= positionStart && stickyPosition < positionStart + itemCount) {
                    // 移除旧的头部
                    stickyPosition = RecyclerView.NO_POSITION;
                    applyVisibility(false);
                }
            }
        });
    }

    /**
     * Value last set in onDrawOver: parent.getTop() when the header is not pushed, smaller while
     * the next header pushes it up.
     */
    public int getHeaderOffset() {
        return headerOffset;
    }

    /**
     * Builds the holder through the adapter for the view type at position and sets isStickyHeader
     * on it.
     */
    public final VH createHolder(RecyclerView parent, int position) {
        int type = adapter.getItemViewType(position);
        final VH holder = adapter.createViewHolder(parent, type);
        holder.isStickyHeader = true;
        return holder;
    }

    public final void bindHeader(ViewGroup container, VH holder, int position) {
        adapter.bindViewHolder(holder, position);
        // The container holds only the header view; removing first detaches the itemView so that
        // adding it again does not fail because it already has a parent.
        container.removeAllViews();
        container.addView(holder.itemView);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final ViewGroup container = containerRef.get();
        if (container == null || parent.getChildCount() == 0 || parent.getAdapter() == null) {
            return;
        }
        final RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            applyVisibility(false);
            return;
        }
        final LinearLayoutManager mgr = (LinearLayoutManager) lm;

        int itemPosition = mgr.findFirstVisibleItemPosition();
        if (itemPosition == RecyclerView.NO_POSITION) {
            applyVisibility(false);
            return;
        }
        // NO_POSITION from the adapter means the first visible item belongs to no section, so the
        // header is hidden.
        int headerPosition = adapter.getHeaderPosition(itemPosition);
        if (headerPosition == RecyclerView.NO_POSITION) {
            applyVisibility(false);
            return;
        }

        final RecyclerView.ViewHolder currentHoldView = currentHolder;
        // One holder is reused across sections and recreated only when the header's view type
        // changes.
        if (currentHoldView == null || currentHoldView.getItemViewType() != adapter.getItemViewType(headerPosition)) {
            currentHolder = createHolder(parent, headerPosition);
        }

        // Binds only when the pinned section changes, not on every frame.
        if (stickyPosition != headerPosition) {
            stickyPosition = headerPosition;
            bindHeader(container, currentHolder, headerPosition);
        }

        applyVisibility(true);

        // find the child lying under the bottom edge of the sticky header
        View section = parent.findChildViewUnder(parent.getWidth() / 2, container.getHeight());
        // No child under that point, so the container is placed at the parent's top.
        if (section == null) {
            headerOffset = parent.getTop();
            ViewUtil.offsetTopAndBottom(container, headerOffset - container.getTop());
            return;
        }
        if (adapter.isHeader(parent.getChildAdapterPosition(section))) {
            // Example: parent top 0, container height 100 and next header top 60 give an offset of
            // -40, so the header sits 40 px higher.
            headerOffset = section.getTop() + parent.getTop() - container.getHeight();
            // shift the header up by the number of pixels the next header overlaps it
            ViewUtil.offsetTopAndBottom(container, headerOffset - container.getTop());
        } else {
            // A regular row under the edge means there is no push, so the container goes back to
            // the parent's top.
            headerOffset = parent.getTop();
            ViewUtil.offsetTopAndBottom(container, headerOffset - container.getTop());
        }
    }

    /**
     * Hides with GONE rather than INVISIBLE and tells the adapter the same visibility through
     * setHeaderVisible.
     */
    public final void applyVisibility(boolean visible) {
        ViewGroup container = containerRef.get();
        if (container == null) {
            return;
        }

        container.setVisibility(visible ? View.VISIBLE : View.GONE);
        adapter.setHeaderVisible(visible);
    }

    /**
     * Contract the list adapter must meet for the decoration; every position here is an adapter
     * position of the RecyclerView.
     */
    public interface StickyHeaderAdapter<ViewHolder extends StickySectionAdapter.ViewHolder> {
        void setHeaderVisible(boolean visible);

        /**
         * 当前item是否为头部
         */
        boolean isHeader(int position);

        /**
         * 获取头部的position
         */
        int getHeaderPosition(int itemPosition);

        ViewHolder createViewHolder(ViewGroup parent, int type);

        void bindViewHolder(ViewHolder itemHolder, int itemPosition);

        int getItemViewType(int itemPosition);

        /**
         * Used once, by the constructor, to watch range changes and removals that affect the
         * pinned header.
         */
        void registerObserver(RecyclerView.AdapterDataObserver observer);
    }
}
