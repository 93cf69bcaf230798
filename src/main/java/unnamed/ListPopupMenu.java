/*
 * Base for an anchored drop-down list menu whose rows show a title, an optional icon and a check
 * mark on the selected row. A subclass builds popupWindow in createPopupWindow, which show calls
 * lazily. ItemAdapter renders rows from the shared titles, icons, iconColor and selectedIndex
 * fields. onItemClick closes the popup before passing the clicked index to itemListener.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.ui.R;

public abstract class ListPopupMenu implements AdapterView.OnItemClickListener {

    public PopupWindow popupWindow;
    public String[] titles;
    /**
     * Each entry is either an Integer drawable resource id or a String handed to ImageLoader; any
     * other value leaves that row's icon invisible.
     */
    public Object[] icons;
    public PopupItemListener itemListener;
    public PopupShowListener showListener;
    public Context context;

    public View anchorView;

    /**
     * Zero means no tint is applied.
     */
    public int iconColor;
    /**
     * Row whose title turns blue and shows the check mark; -1 or any out-of-range value marks no
     * row.
     */
    public int selectedIndex = -1;

    public ListPopupMenu(Context context, View anchorView, String[] titles, Object[] images, int selectedIndex, PopupItemListener itemListener) {
        this.context = context;
        this.anchorView = anchorView;
        this.titles = titles;
        this.icons = images;
        this.itemListener = itemListener;
        this.selectedIndex = selectedIndex;

        // A length mismatch is only printed; construction still completes, and getView reads icons
        // at each title position.
        if (images != null && images.length != titles.length) {
            try {
                throw new Exception("titles number can not match images count");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must assign popupWindow; show dereferences it right after this call.
     */
    public abstract void createPopupWindow();

    public void dismiss() {
        if (popupWindow == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show() {
        if (popupWindow == null) {
            createPopupWindow();
        }
        if (!popupWindow.isShowing()) {
            // The x offset right-aligns the popup with the anchor: a 300 px anchor and a 200 px
            // popup give an offset of 100.
            popupWindow.showAsDropDown(anchorView, anchorView.getWidth() - popupWindow.getWidth(), 0);
            if (showListener != null) {
                showListener.onShow(this);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        // The popup is closed before the listener sees the index.
        dismiss();
        if (itemListener != null) {
            itemListener.onTitleSelected(index);
        }
    }

    public class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // Recycled rows reuse the child views cached in the tag, so every branch below has to
            // reset the visibility and colors it may have changed.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.frm_list_pop_adapter, null);
                holder.icon = convertView.findViewById(R.id.ivIcon);
                holder.label = convertView.findViewById(R.id.tvIcon);
                holder.checkIcon = convertView.findViewById(R.id.iv_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (icons == null) {
                // 图标为空，去掉图片控件
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                // The Integer check comes first; a null entry fails both instanceof tests and
                // lands in the invisible branch.
                if (icons[position] instanceof Integer) {
                    holder.icon.setImageResource((int) icons[position]);
                } else {
                    if (icons[position] instanceof String) {
                        ImageLoader.instance.getImageLoader().load(context,holder.icon, (String) icons[position]);
                    } else {
                        holder.icon.setVisibility(View.INVISIBLE);
                    }
                }

                if (iconColor != 0) {
                    holder.icon.setColorFilter(iconColor);
                }
            }

            if (position == selectedIndex) {
                holder.label.setTextColor(ContextCompat.getColor(context,R.color.text_blue));
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.label.setTextColor(ContextCompat.getColor(context,R.color.text_black));
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }

            holder.label.setText(titles[position]);

            return convertView;
        }
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView label;
        public ImageView checkIcon;
    }
}
