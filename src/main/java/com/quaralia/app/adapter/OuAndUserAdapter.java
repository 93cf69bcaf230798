/*
 * Lists organisation units and people in one RecyclerView built from string maps. A map that has
 * the key userguid is a person row (view type 1); any other map is a unit row (type 0).
 * onCreateViewHolder picks the layout by type and wires click and long-click callbacks once per
 * holder. onBindViewHolder reads fields with empty-string defaults. Unit rows show name and member
 * count, and tag the unit that matches the current user's ouguid. Person rows show name, job title
 * and avatar.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Map;

import unnamed.AvatarLoader;
import unnamed.DensityUtil;
import unnamed.ItemChildListener;
import unnamed.ItemClickListener;
import unnamed.JsonBoolUtil;
import unnamed.ServiceLocator;

public class OuAndUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ItemChildListener longClickListener;
    public ItemClickListener clickListener;
    public List<Map<String, String>> items;

    public OuAndUserAdapter(Context context, List<Map<String, String>> items) {
        this(context, items, null);
    }

    public OuAndUserAdapter(Context context, List<Map<String, String>> items, ItemClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    public Map<String, String> getItem(int position) {
        // Gives null for a null list or a position at or past the end, e.g. position 5 in a 5-item
        // list.
        if (items == null || items.size() <= position) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Map<String, String> item = items.get(position);
        // Only the key's presence matters; a userguid mapped to null still makes a person row.
        return item.containsKey("userguid") ? 1 : 0;
    }

    public void adjustTextWidth(TextView tvView) {
        // Posting defers the measurement until after layout, when the parent's width is known.
        tvView.post(() -> {
            ViewGroup parentView = (ViewGroup) tvView.getParent();
            // Example at density 3: a 1080 px parent minus 74 dp (222 px) leaves 858 px. A name
            // measuring 900 px is capped to 858, while one measuring 500 px stays wrap_content.
            int parentWidth = parentView.getWidth() - DensityUtil.dp2px(context, 74);
            float tvwidth = tvView.getPaint().measureText(tvView.getText().toString());

            ViewGroup.LayoutParams params = tvView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (tvwidth > parentWidth) {
                params.width = parentWidth;
            } else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            tvView.setLayoutParams(params);
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            viewHolder = new OuViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            viewHolder = new UserViewHolder(view);
        }
        final RecyclerView.ViewHolder finalViewHolder = viewHolder;

        view.setOnClickListener(v -> {
            if (clickListener != null) {
                // The position is read when the click happens, so it stays right after items move,
                // even though the listener is attached only once per holder.
                clickListener.onItemClick(OuAndUserAdapter.this, v, finalViewHolder.getLayoutPosition());
            }
        });
        view.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onItemChildLongClick(OuAndUserAdapter.this, v, finalViewHolder.getLayoutPosition());
            }
            // Returning false leaves the long press unconsumed, so the view's click listener can
            // still fire when the press is released.
            return false;
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Map<String, String> item = items.get(position);
        // Missing keys become empty strings; a key present with a null value still yields null.
        String name = item.containsKey("ouname") ? item.get("ouname") : "";
        String count = item.containsKey("usercount") ? item.get("usercount") : "";
        String userName = item.containsKey("displayname") ? item.get("displayname") : "";
        String title = item.containsKey("title") ? item.get("title") : "";
        String photo_url = item.containsKey("photourl") ? item.get("photourl") : "";
        String photoExist = item.containsKey("photoexist") ? item.get("photoexist") : "";
        String ouguid = item.containsKey("ouguid") ? item.get("ouguid") : "";
        if (getItemViewType(position) == 0) {
            OuViewHolder viewHolder = (OuViewHolder) holder;
            viewHolder.nameText.setText(name);
            // The person string is formatted with the count; an absent usercount fills it with an
            // empty string.
            viewHolder.countText.setText(String.format(context.getString(R.string.person), count));
            ICommonInfoProvider commonInfoProvider = ServiceLocator.get(ICommonInfoProvider.class);
            // The current user's unit is fetched on each bind and compared with the row's ouguid.
            String nowOuguid = commonInfoProvider.getUserInfo().optString("ouguid");
            // With an empty ouguid, currentTag keeps whatever visibility the holder had from its
            // previous binding.
            if (!TextUtils.isEmpty(ouguid)) {
                if (ouguid.equals(nowOuguid)) {
                    viewHolder.currentTag.setVisibility(View.VISIBLE);
                    // Name width is capped only when the tag is shown, leaving room beside it.
                    adjustTextWidth(viewHolder.nameText);
                } else {
                    viewHolder.currentTag.setVisibility(View.GONE);
                }
            }

        } else {
            // The raw photourl is converted through the info provider before the avatar loads.
            photo_url = ServiceLocator.get(ICommonInfoProvider.class).convertHeadUrl(photo_url);
            UserViewHolder viewHolder = (UserViewHolder) holder;
            viewHolder.nameText.setText(userName);
            viewHolder.titleText.setText(title);
            // 根据是否有职务调整名称位置
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewHolder.nameText.getLayoutParams();
            // This checks the text just set. An empty title hides the title view and centres the
            // name with bias 0.5; otherwise bias 0.0 pins the name to the top above the title.
            if (TextUtils.isEmpty(viewHolder.titleText.getText())) {
                viewHolder.titleText.setVisibility(View.GONE);
                params.verticalBias = 0.5f;
            } else {
                viewHolder.titleText.setVisibility(View.VISIBLE);
                params.verticalBias = 0.0f;
            }
            viewHolder.nameText.setLayoutParams(params);
            // photoexist is parsed by JsonBoolUtil; an empty or missing value is passed through
            // the same parse.
            AvatarLoader.loadAvatar(viewHolder.headImage, viewHolder.headText, userName, photo_url, JsonBoolUtil.parseBoolean(photoExist));
        }
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(ItemChildListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Holder for unit rows: name, member count and the current-unit tag.
     */
    public static class OuViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView countText;
        public TextView currentTag;

        public OuViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_text);
            countText = itemView.findViewById(R.id.tv_tips);
            currentTag = itemView.findViewById(R.id.tv_tag);
        }
    }

    /**
     * Holder for person rows; the date and tips views in this layout are hidden once, when the
     * holder is created.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView headImage;
        public TextView headText;
        public TextView nameText;
        public TextView titleText;
        public TextView dateTimeText;

        public UserViewHolder(View itemView) {
            super(itemView);
            ConstraintLayout layoutRoot = itemView.findViewById(R.id.lay_root);
            headImage = itemView.findViewById(R.id.iv_head);
            headText = itemView.findViewById(R.id.tv_head);

            ImageView onlineImage = itemView.findViewById(R.id.iv_overhead);

            nameText = itemView.findViewById(R.id.tv_title);
            titleText = itemView.findViewById(R.id.tv_content);

            dateTimeText = itemView.findViewById(R.id.tv_datetime);
            dateTimeText.setVisibility(View.GONE);

            View tvTips = itemView.findViewById(R.id.tv_tips);
            tvTips.setVisibility(View.GONE);
        }
    }
}
