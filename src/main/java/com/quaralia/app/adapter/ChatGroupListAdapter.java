/*
 * RecyclerView adapter that shows one flat list of chat groups or rooms with the same row layout
 * and binding as the expandable adapter. listType 1 reads roomname and may use the group head
 * image, and any other type reads groupname. Clicks on a row's root view are forwarded to the
 * optional itemClickListener with the adapter, the view and the position given to that bind.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.BadgeView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Map;

import androidx.core.content.ContextCompat;
import unnamed.ImageLoader;
import unnamed.ItemClickListener;
import unnamed.UserSession;

public class ChatGroupListAdapter extends RecyclerView.Adapter<ChatGroupListAdapter.ViewHolder> {

    public final Context context;
    public List<Map<String, String>> dataList;
    public ItemClickListener itemClickListener;
    public int listType;
    public boolean isOfficial;

    public ChatGroupListAdapter(Context context, int listType, List<Map<String, String>> dataList){
        this.context = context;
        this.dataList = dataList;
        this.listType = listType;
        // The official or privileged check is made once here and decides the default head image
        // for listType 1.
        isOfficial = UserSession.getInstance().isOfficialAccount() || UserSession.getInstance().isPrivilegedUser();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The date and badge views are hidden on every bind because holders are recycled and this
        // adapter never shows them.
        holder.datetimeView.setVisibility(View.GONE);
        holder.tipsBadge.setVisibility(View.GONE);
        Map<String,String> item = dataList.get(position);
        // Example: with listType 1, {roomname=A} shows A; with listType 0 the same map shows an
        // empty title, since groupname is missing.
        String title = item.get(listType == 1 ? "roomname" : "groupname");
        if(title == null){
            title = "";
        }
        String content = item.get("introduction");
        if(content == null){
            content = "";
        }
        String headUrl = item.get("photourl");
        holder.titleView.setText(title);
        holder.contentView.setText(content);
        // The title bias is 0.5 to centre it when the introduction is empty and 0 to put it at the
        // top when the content line is visible; setLayoutParams applies the change.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.titleView.getLayoutParams();
        if (TextUtils.isEmpty(content)) {
            holder.contentView.setVisibility(View.GONE);
            lp.verticalBias = 0.5f;
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            lp.verticalBias = 0f;
        }
        holder.titleView.setLayoutParams(lp);
        holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
        int bg;
        // Only listType 1 for a non-official user uses img_group_head_bg; every other case uses
        // img_flock_head_bg.
        if(listType == 1 && !isOfficial){
            bg = R.mipmap.img_group_head_bg;
        } else {
            bg = R.mipmap.img_flock_head_bg;
        }
        if (TextUtils.isEmpty(headUrl)) {
            holder.headImage.setImageResource(bg);
        } else {
            // The default image serves as both placeholder and error image when the head URL is
            // loaded.
            ImageLoader.Holder.getInstance().display(context, holder.headImage, headUrl, bg, bg);
        }
        // Each bind sets a new listener that replaces the old one; while itemClickListener is
        // null, clicks do nothing.
        holder.layoutRoot.setOnClickListener(v -> {
            if(itemClickListener!=null){
                itemClickListener.onItemClick(ChatGroupListAdapter.this, v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates wpl_text_photo_adapter regardless of viewType.
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter,parent,false);
        return new ChatGroupListAdapter.ViewHolder(view);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout layoutRoot;
        public RoundedImageView headImage;
        public TextView titleView;
        public TextView contentView;
        public TextView datetimeView;
        public BadgeView tipsBadge;

        public ViewHolder(View view) {
            super(view);
            CheckBox cb = (CheckBox) view.findViewById(R.id.choose_person_group_cb);
            headImage = view.findViewById(R.id.iv_head);
            TextView headName = view.findViewById(R.id.tv_head);
            contentView = view.findViewById(R.id.tv_content);
            datetimeView = view.findViewById(R.id.tv_datetime);

            titleView = view.findViewById(R.id.tv_title);
            // tv_tips is bound as a BadgeView here, while the other adapters use the same id as a
            // TextView.
            tipsBadge = view.findViewById(R.id.tv_tips);
            layoutRoot = view.findViewById(R.id.lay_root);
        }
    }
}
