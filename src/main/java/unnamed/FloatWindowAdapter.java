/*
 * Lists FloatBean entries in a RecyclerView, each showing a title, an icon and a close button,
 * with left and right variants that differ only in their item layout. Each subclass sends
 * onCreateViewHolder to createItemHolder, which inflates getLayoutId(), removes the top margin of
 * the first item and wires the close and item clicks to the optional listeners set through the
 * setters.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ejs.R;
import com.quaralia.ejs.h5applets.bean.FloatBean;

import java.util.List;

public abstract class FloatWindowAdapter extends RecyclerView.Adapter<FloatWindowAdapter.FloatItemViewHolder> {
    public Context context;
    /**
     * Read directly by the adapter, so changes to this list show once the adapter is notified.
     */
    public List<FloatBean> items;
    //关闭事件处理
    public ItemClickListener closeListener;
    //item点击事件处理
    public ItemClickListener itemListener;


    public FloatWindowAdapter(Context context, List<FloatBean> items) {
        this.context = context;
        this.items = items;
    }



    @Override
    public void onBindViewHolder(FloatItemViewHolder holder, int position) {
        FloatBean item = items.get(position);
        holder.title.setText(item.getText());
        ImageLoader.ImageLoaderHolder.getInstance().loadImage(context, holder.icon, item.getIcon());
        // The base-app entry keeps its close button's space but hides it, so it cannot be closed
        // from here.
        if (FloatBean.APP_BASE_BEAN.equals(item)) {
            holder.closeView.setVisibility(View.INVISIBLE);
        } else {
            holder.closeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * viewType equals the adapter position (see getItemViewType), so the click callbacks report
     * the position the holder was created for, not the one it is bound to later.
     */
    public FloatItemViewHolder createItemHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        final FloatItemViewHolder holder = new FloatItemViewHolder(view);
        //第一个item的上边距设为0
        if (viewType == 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) context.getResources().getDimension(R.dimen.float_list_item_height));
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
                margin.topMargin = 0;
                view.setLayoutParams(params);
            }
        }
        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are read at click time, so setting them after holders exist still
                // works.
                if (closeListener != null) {
                    closeListener.onItemClick(FloatWindowAdapter.this, v, viewType);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(FloatWindowAdapter.this, v, viewType);
                }
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so holders are created per position and only reused
        // for that same position.
        return position;
    }

    public void setCloseListener(ItemClickListener listener) {
        closeListener = listener;
    }

    public void setItemListener(ItemClickListener listener) {
        itemListener = listener;
    }

    public abstract int getLayoutId();

    //左侧float window适配器
    public static class LeftFloatWindowAdapter extends FloatWindowAdapter {

        public LeftFloatWindowAdapter(Context context, List<FloatBean> items) {
            super(context, items);
        }

        @Override
        public int getLayoutId() {
            return R.layout.widget_float_window_left;
        }

        @Override
        public FloatItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return super.createItemHolder(parent, viewType);
        }
    }


    //右侧float window适配器
    public static class RightFloatWindowAdapter extends FloatWindowAdapter {
        public RightFloatWindowAdapter(Context context, List<FloatBean> items) {
            super(context, items);
        }

        @Override
        public int getLayoutId() {
            return R.layout.widget_float_window_right;
        }

        @Override
        public FloatItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return super.createItemHolder(parent, viewType);
        }
    }

    public static class FloatItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;
        public FrameLayout closeView;

        public FloatItemViewHolder(View item) {
            super(item);
            // The title text lives in the view with id back_item.
            title = (TextView) item.findViewById(R.id.back_item);
            icon = (ImageView) item.findViewById(R.id.icon);
            closeView = (FrameLayout) item.findViewById(R.id.close_item);
        }
    }
}
