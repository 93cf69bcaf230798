/*
 * Expandable list adapter that shows group headers with a rotating arrow and a child count, and
 * under each header one row per chat group or room, built from string maps. groups and children
 * are parallel lists indexed by group position. Child rows read roomname for group position 1 and
 * groupname otherwise, and fall back to a default head image. That image depends on the same
 * position and on whether the session user is official or privileged. Row views keep their holder
 * in the view tag and are reused.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;
import java.util.Map;

import androidx.core.content.ContextCompat;
import unnamed.ImageLoader;
import unnamed.UserSession;

public class ChatGroupExpandableAdapter extends BaseExpandableListAdapter {
    
    public final Context context;
    public final List<Map<String, String>> groups;
    public List<List<Map<String, String>>> children;
    public boolean isOfficial;
    
    public ChatGroupExpandableAdapter(Context context, List<Map<String, String>> groups, List<List<Map<String, String>>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        // isOfficial is read once at construction; a later change to the session's account type is
        // not seen by this adapter instance.
        isOfficial = UserSession.getInstance().isOfficialAccount() || UserSession.getInstance().isPrivilegedUser();
    }
    
    @Override
    public Map<String,String> getChild(int groupPosition, int childPosition) {
        // A null children list gives null here and 0 from getChildrenCount, so no child rows are
        // requested for any group.
        return children == null ? null : children.get(groupPosition).get(childPosition);
    }
    
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just the position within the group; hasStableIds returns false, so the
        // list does not treat them as stable.
        return childPosition;
    }

    @Override
    public Map<String,String> getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }
    
    @Override
    public boolean hasStableIds() {
        return false;
    }
    
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            // The date and tips views are hidden once when the row is inflated; reused rows keep
            // that state because nothing here shows them again.
            holder = new MemberViewHolder(convertView);
            holder.datetimeView.setVisibility(View.GONE);
            holder.tipsView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        Map<String,String> item = getChild(groupPosition, childPosition);
        // Group position 1 reads the roomname key and every other group reads groupname; a missing
        // key shows an empty title.
        String title = item.get(groupPosition == 1 ? "roomname" : "groupname");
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
        // With no introduction the content line is hidden and the title is centred vertically
        // (bias 0.5); otherwise the title sits at the top (bias 0) above the content.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.titleView.getLayoutParams();
        if (TextUtils.isEmpty(content)) {
            holder.contentView.setVisibility(View.GONE);
            lp.verticalBias = 0.5f;
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            lp.verticalBias = 0f;
        }
        // Setting the params back applies the changed bias, which matters on reused rows whose
        // last bias may differ.
        holder.titleView.setLayoutParams(lp);
        holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
        int bg;
        // Example: group 1 for a non-official user gets img_group_head_bg, while group 1 for an
        // official user and every other group get img_flock_head_bg.
        if(groupPosition == 1 && !isOfficial){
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
        return convertView;
    }
    
    @Override
    public int getChildrenCount(int groupPosition) {
        return children == null ? 0 : children.get(groupPosition).size();
    }
    
    @Override
    public int getGroupCount() {
        return groups.size();
    }
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            holder = new GroupViewHolder(convertView);
            holder.leftIcon.setVisibility(View.VISIBLE);
            holder.rightIcon.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The tips text is this group's child count, for example "3" for three rooms, or "0" when
        // children is null.
        holder.tipsView.setText("" + getChildrenCount(groupPosition));
        holder.titleView.setText(groups.get(groupPosition).get("title"));
        // The left arrow is rotated 90 degrees while the group is expanded and 0 degrees when
        // collapsed.
        ViewHelper.setRotation(holder.leftIcon, isExpanded ? 90f : 0f);
        return convertView;
    }
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    
    /**
     * Child row holder, filled from view ids in wpl_text_photo_adapter once per inflated row.
     */
    public static class MemberViewHolder {
        public ConstraintLayout layoutRoot;
        public RoundedImageView headImage;
        public TextView titleView;
        public TextView contentView;
        public TextView datetimeView;
        public TextView tipsView;
        public CheckBox checkBox;
        
        public MemberViewHolder(View view) {
            layoutRoot = view.findViewById(R.id.lay_root);
            headImage = view.findViewById(R.id.iv_head);
            titleView = view.findViewById(R.id.tv_title);
            contentView = view.findViewById(R.id.tv_content);
            datetimeView = view.findViewById(R.id.tv_datetime);
            tipsView = view.findViewById(R.id.tv_tips);
            checkBox = view.findViewById(R.id.choose_person_group_cb);
        }
    }
    
    /**
     * Group header holder for wpl_text_simple_adapter; getGroupView shows leftIcon and hides
     * rightIcon when the header is inflated.
     */
    public static class GroupViewHolder {
        public TextView titleView;
        public ImageView leftIcon;
        public ImageView rightIcon;
        public TextView tipsView;

        public GroupViewHolder(View view){
            titleView = view.findViewById(R.id.tv_text);
            leftIcon = view.findViewById(R.id.iv_left);
            rightIcon = view.findViewById(R.id.iv_right);
            tipsView = view.findViewById(R.id.tv_tips);
        }
    }
}
