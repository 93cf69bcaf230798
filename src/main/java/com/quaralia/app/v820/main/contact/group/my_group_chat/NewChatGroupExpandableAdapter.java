/*
 * Adapts two parallel lists to an ExpandableListView. groups holds one map per header, and
 * children holds, at the same index, the list of row maps for that header. Headers show the group
 * title with its row count. Each row shows a name, a member count and an avatar, taken from a URL
 * or a default background. Views are recycled through holder objects kept in the view tag, and
 * index 1 is treated differently: its rows read "roomname" and may use another default avatar.
 */
package com.quaralia.app.v820.main.contact.group.my_group_chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.app.R;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;
import java.util.Map;

import unnamed.AvatarLoader;
import androidx.core.content.ContextCompat;
import unnamed.GroupChildHolder;
import unnamed.GroupHeaderHolder;
import unnamed.JsonBoolUtil;
import unnamed.UserSession;

/**
 * 群组列表适配器
 */
public class NewChatGroupExpandableAdapter extends BaseExpandableListAdapter {
    public final Context context;
    public final List<Map<String, String>> groups;
    /**
     * Read once from the session in the constructor. When either flag is set, every group uses the
     * flock background as its default avatar.
     */
    public final boolean useGroupHeadBg;
    public List<List<Map<String, String>>> children;

    public NewChatGroupExpandableAdapter(Context context, final List<Map<String, String>> groups,
                                  List<List<Map<String, String>>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;

        useGroupHeadBg = UserSession.getInstance().isFlockHeadEnabled() || UserSession.getInstance().isFlockHeadForced();
    }

    @Override
    public Map<String, String> getChild(int groupPosition, int childPosition) {
        // With no children list every group is empty. Otherwise groupPosition and childPosition
        // must be in range for the nested lists.
        if (children == null) {
            return null;
        }
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        GroupChildHolder holder;
        // The tag and check views are hidden only at inflation. Recycled rows keep that state, so
        // later binds need not repeat it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            holder = new GroupChildHolder(convertView);
            holder.getTagView().setVisibility(View.GONE);
            holder.getCheckView().setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (GroupChildHolder) convertView.getTag();
        }

        Map<String, String> info = getChild(groupPosition, childPosition);
        // Rows under group index 1 read "roomname" and all other rows read "groupname"; a missing
        // name becomes an empty string.
        String name = info.get(groupPosition == 1 ? "roomname" : "groupname");
        name = name == null ? "" : name;

        String introduction = info.get("introduction");
        introduction = introduction == null ? "" : introduction;

        String headUrl = info.get("photourl");
        String memberCount = info.get("membercount") != null ? info.get("membercount") : "";

        holder.getTitleText().setText(name);
        holder.getContentText().setText(introduction);
        holder.getTitleText().setTextColor(ContextCompat.getColor(context, R.color.black));
        // The content line shows the member count: membercount "12" gives 共12人, and a missing
        // count gives 共人.
        holder.getContentText().setText("共" + memberCount + "人");
        holder.getRightView().setVisibility(View.VISIBLE);


        int defaultHeadBgRes;
        // Group 1 with useGroupHeadBg false gets img_group_head_bg. Any other group, or any group
        // when the flag is set, gets img_flock_head_bg.
        if (groupPosition == 1 && !useGroupHeadBg) {
            defaultHeadBgRes = R.mipmap.img_group_head_bg;
        } else {
            defaultHeadBgRes = R.mipmap.img_flock_head_bg;
        }

        // A null or empty URL shows the default background directly and skips the loader.
        if (TextUtils.isEmpty(headUrl)) {
            holder.getHeadImage().setImageResource(defaultHeadBgRes);
        } else {
            loadHeadImage(headUrl, name, info.get("photoexist"), holder.getHeadImage(),
                    holder.getHeadText());
        }
        return convertView;
    }

    public void loadHeadImage(String photoUrl, String title, String
            photoExist, ImageView parent, TextView headLetter) {
        // 头像地址可能为file:///的情况
        if (photoUrl.startsWith("file:///")) {
            AvatarLoader.loadWithDefault(parent, headLetter, title, photoUrl, R.mipmap.img_flock_head_bg);
        } else {
            boolean exist = JsonBoolUtil.toBoolean(photoExist);
            AvatarLoader.load(parent, headLetter, title, photoUrl, exist);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (children == null) {
            return 0;
        }
        // children must hold a list for every group index the list asks about.
        return children.get(groupPosition).size();
    }

    @Override
    public Map<String, String> getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHeaderHolder holder;
        // The arrow, icon and count are hidden and the background is set only when inflating. The
        // holder in the tag lets recycled headers skip this step.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            holder = new GroupHeaderHolder(convertView);
            holder.getArrow().setVisibility(View.GONE);
            holder.getIcon().setVisibility(View.GONE);
            holder.getCountText().setVisibility(View.GONE);
            holder.getContainer().setBackgroundColor(ContextCompat.getColor(context, R.color.base_bg));
            convertView.setTag(holder);
        } else {
            holder = (GroupHeaderHolder) convertView.getTag();
        }

        holder.getCountText().setText(children.get(groupPosition).size() + "");
        // The title shows the row count in parentheses: title "Work" with 3 children gives
        // "Work(3)".
        holder.getTitleText().setText(groups.get(groupPosition).get("title") + "("
                + children.get(groupPosition).size() + ")");

        ViewHelper.setRotation(holder.getArrow(), isExpanded ? 90 : 0);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
