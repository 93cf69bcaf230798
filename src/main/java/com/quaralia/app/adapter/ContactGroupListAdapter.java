/*
 * Plain ListView adapter that shows one inner list chosen from a list of group lists. groupIndex
 * selects which inner list supplies the rows, and each row is bound like the chat group adapters.
 * Index 1 reads roomname and can use the group head image; other indexes read groupname. Row views
 * keep their holder in the view tag.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Map;

import androidx.core.content.ContextCompat;
import unnamed.ImageLoader;
import unnamed.UserSession;

public class ContactGroupListAdapter extends BaseAdapter {

    public final Context context;
    public List<List<Map<String, String>>> groups;
    /**
     * groupIndex starts at 0 and is read by both getCount and getView; after changing it, the list
     * must be refreshed to show the other inner list.
     */
    public int groupIndex;
    public boolean isOfficial;

    public ContactGroupListAdapter(Context context, List<List<Map<String, String>>> groups) {
        this.context = context;
        this.groups = groups;
        isOfficial = UserSession.getInstance().isOfficialAccount() || UserSession.getInstance().isPrivilegedUser();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every row; row data comes from
        // getChild(groupIndex, position).
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public Map<String, String> getChild(int groupPosition, int childPosition) {
        // The outer list is indexed by group and the inner list by row.
        return groups == null ? null : groups.get(groupPosition).get(childPosition);
    }

    @Override
    public int getCount() {
        // Example: with groups = [[a, b], [c]], groupIndex 1 gives one row and groupIndex 0 gives
        // two.
        return groups.get(groupIndex).size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            holder = new MemberViewHolder(convertView);
            // The date and tips views are hidden once at inflation and stay hidden on reuse.
            holder.datetimeView.setVisibility(View.GONE);
            holder.tipsView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        Map<String, String> item = getChild(groupIndex, position);
        // Index 1 reads roomname and any other index reads groupname; a missing key gives an empty
        // title.
        String title = item.get(groupIndex == 1 ? "roomname" : "groupname");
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

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.titleView.getLayoutParams();
        // An empty introduction hides the content line and centres the title (bias 0.5); otherwise
        // the title sits at the top (bias 0).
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
        // Only index 1 for a non-official user uses img_group_head_bg; every other case uses
        // img_flock_head_bg, which also serves as placeholder and error image.
        if(groupIndex == 1 && !isOfficial){
            bg = R.mipmap.img_group_head_bg;
        } else {
            bg = R.mipmap.img_flock_head_bg;
        }
        if (TextUtils.isEmpty(headUrl)) {
            holder.headImage.setImageResource(bg);
        } else {
            ImageLoader.Holder.getInstance().display(context, holder.headImage, headUrl, bg, bg);
        }
        return convertView;
    }

    /**
     * Row holder whose views are looked up once when the row is inflated.
     */
    public static class MemberViewHolder {
        public RoundedImageView headImage;
        public TextView titleView;
        public TextView contentView;
        public TextView datetimeView;
        public TextView tipsView;

        public MemberViewHolder(View view) {
            ConstraintLayout layoutRoot = view.findViewById(R.id.lay_root);
            headImage = view.findViewById(R.id.iv_head);
            titleView = view.findViewById(R.id.tv_title);
            contentView = view.findViewById(R.id.tv_content);
            datetimeView = view.findViewById(R.id.tv_datetime);
            tipsView = view.findViewById(R.id.tv_tips);
            CheckBox cb = (CheckBox) view.findViewById(R.id.choose_person_group_cb);
        }
    }
}
