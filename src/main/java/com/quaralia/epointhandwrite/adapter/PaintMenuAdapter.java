/*
 * Supplies the rows of the sign pad's bottom menu to a list-style view: the constructor builds six
 * PaintMenuBean entries once, with the set and order chosen by the stored SIGN_ISONLYHANDWRITE
 * setting, and getView binds each bean to a recycled row. The public isWhiteBoard flag links the
 * rows: binding the white-board row copies that row's selected state into it, and the swipe row
 * and the greyed-out styling read it. Beans are edited in place while binding, so their text and
 * drawable change from one call to the next.
 */
package com.quaralia.epointhandwrite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.epointhandwrite.R;
import com.quaralia.epointhandwrite.bean.PaintMenuBean;
import com.quaralia.epointhandwrite.util.SignPad;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfigStore;

/**
 * @description: 底部菜单
 */
public class PaintMenuAdapter extends BaseAdapter {
    /**
     * Exposed both directly and through getList; getView reads and rewrites these same beans, so
     * changes made by callers show on the next bind.
     */
    public List<PaintMenuBean> list = new ArrayList<>();
    public boolean isWhiteBoard = false;
    public Context context;

    public PaintMenuAdapter(Context activity) {
        this.context = activity;
        initList();
    }

    private void initList() {
        PaintMenuBean whiteBoard = new PaintMenuBean(false, R.drawable.ic_weight_normal,
                R.drawable.ic_weight_select, context.getString(R.string.white_board),
                R.drawable.selector_type, true);
        PaintMenuBean width = new PaintMenuBean(false, R.drawable.ic_weight_normal,
                R.drawable.ic_weight_select, context.getString(R.string.paint_width),
                R.drawable.selector_width, true);
        PaintMenuBean color = new PaintMenuBean(false, R.drawable.ic_color_normal,
                R.drawable.ic_color_select, context.getString(R.string.paint_color),
                R.drawable.selector_color, true);
        PaintMenuBean swipe = new PaintMenuBean(false, R.drawable.ic_swipe_normal,
                R.drawable.ic_swipe_select, context.getString(R.string.paint_swipe),
                R.drawable.selector_swipe, true);
        PaintMenuBean cancel = new PaintMenuBean(false, R.drawable.ic_cancel_normal,
                R.drawable.ic_cancel_select, context.getString(R.string.paint_cancel),
                R.drawable.selector_cancel, false);
        PaintMenuBean clear = new PaintMenuBean(false, R.drawable.ic_clear_normal,
                R.drawable.ic_clear_select, context.getString(R.string.paint_clear),
                R.drawable.selector_clear, true);
        PaintMenuBean restore = new PaintMenuBean(false, R.drawable.img_revert_tab_btn,
                R.drawable.img_revert_clicked_tab_btn, context.getString(R.string.paint_restore),
                R.drawable.selector_restore, false);

        // Value "1" drops the white-board entry and puts restore just before clear; any other
        // value, including an unset one, keeps white board first and has no restore, so both menus
        // have six entries.
        if (TextUtils.equals("1", ConfigStore.get(SignPad.SIGN_ISONLYHANDWRITE))) {
            list.add(width);
            list.add(color);
            list.add(swipe);
            list.add(cancel);
            list.add(restore);
            list.add(clear);
        } else {
            list.add(whiteBoard);
            list.add(width);
            list.add(color);
            list.add(swipe);
            list.add(cancel);
            list.add(clear);
        }

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an entry if the list is reordered.
        return position;
    }

    public List<PaintMenuBean> getList() {
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView;
        LayoutInflater minflater = LayoutInflater.from(this.context);
        ViewHolder holder;
        // Rows are recycled through the ViewHolder stored as the view tag, so findViewById runs
        // only for newly inflated rows.
        if (convertView == null) {
            mView = minflater.inflate(R.layout.layout_bottommenu_item, null);
            holder = new ViewHolder(mView);
            mView.setTag(holder);
        } else {
            mView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        PaintMenuBean menuBean = (PaintMenuBean) getItem(position);

        // Both labels are checked because this block rewrites the bean's text: after a switch into
        // white-board mode the entry reads next_line, and the next bind must still find it to
        // switch it back.
        if (TextUtils.equals(menuBean.getText(), context.getString(R.string.paint_swipe)) ||
                TextUtils.equals(menuBean.getText(), context.getString(R.string.next_line))) {
            menuBean.setDrawableP(isWhiteBoard ? R.drawable.selector_next :
                    R.drawable.selector_swipe);
            menuBean.setText(context.getString(
                    isWhiteBoard ? R.string.next_line : R.string.paint_swipe));

            // Selection is only shown for the swipe role.
            if (!isWhiteBoard) {
                holder.img.setSelected(menuBean.isSelected());
            }
        }

        if (!menuBean.isCanClick() && !isWhiteBoard) { // 在白板模式下，只要换页可用就行了
            holder.img.setColorFilter(context.getResources().getColor(R.color.signpadbottomunclick));
            holder.text.setTextColor(context.getResources().getColor(R.color.signpadbottomunclick));
        } else {
            holder.img.clearColorFilter();
            holder.text.setTextColor(context.getResources().getColor(R.color.signpadbottomtextcolor));
        }

        // The label is picked from isWhiteBoard as it stands before this row updates it; the row's
        // selected flag then becomes the new isWhiteBoard, which rows bound after it use.
        if(TextUtils.equals(menuBean.getText(),context.getString(R.string.white_board)) ||
                TextUtils.equals(menuBean.getText(),context.getString(R.string.write_board))){
            menuBean.setText(context.getString(
                    isWhiteBoard ? R.string.white_board:R.string.write_board));

            holder.img.setSelected(menuBean.isSelected());
            setWhiteBoard(menuBean.isSelected());
        }

        // Drawable and label are applied last, after the bean may have been rewritten above, so
        // they show the current mode.
        holder.img.setImageDrawable(context.getResources().getDrawable(menuBean.getDrawableP()));
        holder.text.setText(menuBean.getText());

        return mView;
    }

    public boolean isWhiteBoard() {
        return isWhiteBoard;
    }

    public void setWhiteBoard(boolean whiteBoard) {
        isWhiteBoard = whiteBoard;
    }

    public static class ViewHolder {
        public TextView text;
        public ImageView img;

        public ViewHolder(View view) {
            text = (TextView) view.findViewById(R.id.menu_text);
            img = (ImageView) view.findViewById(R.id.menu_img);
        }
    }

}
