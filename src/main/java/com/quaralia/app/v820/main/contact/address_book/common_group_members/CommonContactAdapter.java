/*
 * Binds UsualFixBean entries to person rows in a RecyclerView. Each row shows an avatar, the
 * display name, a line joining unit name and title, and optional chat and call icons. Binding tags
 * the person row, the chat icon and the call icon with the row position. onCreateViewHolder wires
 * those three views to three separate ItemClickListener fields, which read the tag back to report
 * the position. The listeners are called directly, so each one must be set through its setter
 * before rows can be tapped.
 */
package com.quaralia.app.v820.main.contact.address_book.common_group_members;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.UsualFixBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.List;

import unnamed.AvatarLoader;
import unnamed.ItemClickListener;
import unnamed.PersonViewHolder;
import unnamed.ServiceLocator;
import unnamed.UserSession;

public class CommonContactAdapter extends RecyclerView.Adapter<PersonViewHolder> {
    public final Context context;
    public ItemClickListener thirdClickListener;
    public ItemClickListener secondClickListener;
    public ItemClickListener firstClickListener;
    /**
     * Stored as given, with no empty-list substitute, so the list passed to the constructor must
     * be non-null for getItemCount and binding to work.
     */
    public final List<UsualFixBean> dataList;


    public CommonContactAdapter(Context context, List<UsualFixBean> dataList) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull PersonViewHolder holder, int position) {
        holder.getLinPerson().setTag(position);
        holder.getIvCall().setTag(position);
        holder.getIvChat().setTag(position);
        // The divider is always hidden and the person layout always shown on bind, so a recycled
        // holder never keeps an earlier visibility state.
        holder.getLine().setVisibility(View.GONE);
        holder.getLinPerson().setVisibility(View.VISIBLE);
        UsualFixBean bean = dataList.get(position);
        String name = bean.getDisplayname();
        // The raw photo URL is converted through the ICommonInfoProvider service before the avatar
        // loader sees it. The loader also receives the name, source, background colour and an
        // existence flag, from which it renders the avatar view and its text view.
        String headUrl = ServiceLocator.getService(ICommonInfoProvider.class).convertHeadUrl(bean.getPhotourl());
        AvatarLoader.loadAvatar(holder.getIvPerson(), holder.getTvPerson(), name, bean.getSrc(), bean.getBackgroundcolor(), headUrl, bean.getPhotoexist());

        holder.getTvPersonName().setText(bean.getDisplayname());

        // Joins the non-empty parts. "Finance" and "Manager" give "Finance Manager", and a title
        // alone gives "Manager". A unit name alone gives "Finance " with a trailing space, because
        // the space follows every part except the last slot.
        String[] strs = new String[]{bean.getBaseouname(),bean.getTitle()};
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < strs.length; index++) {
            if (!TextUtils.isEmpty(strs[index])) {
                if (index != strs.length - 1) {
                    sb.append(strs[index]).append(" ");
                } else {
                    sb.append(strs[index]);
                }
            }
        }
        // When both parts are null or empty the builder stays empty, and the line is hidden
        // instead of showing blank text.
        if (TextUtils.isEmpty(sb)) {
            holder.getTvOuName().setVisibility(View.GONE);
        } else {
            holder.getTvOuName().setVisibility(View.VISIBLE);
            holder.getTvOuName().setText(sb);
        }
        // The chat icon needs both a work sequence id on the contact and a non-empty IM user id
        // for the current session.
        if (!TextUtils.isEmpty(bean.getCcworksequenceid()) && !TextUtils.isEmpty(UserSession.getInstance().getImUserId())) {
            holder.getIvChat().setVisibility(View.VISIBLE);
        } else {
            holder.getIvChat().setVisibility(View.GONE);
        }
        // A number containing an asterisk is treated as masked, so no call icon is offered for it.
        if (!TextUtils.isEmpty(bean.getMobile()) && !bean.getMobile().contains("*")) {
            holder.getIvCall().setVisibility(View.VISIBLE);
        } else {
            holder.getIvCall().setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @NonNull
    @Override
    public PersonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.wpl_contact_common_item, parent, false);
        PersonViewHolder holder = new PersonViewHolder(itemView);
        // The position comes from the view tag set in onBindViewHolder, so each click reports the
        // row the view was last bound to.
        holder.getLinPerson().setOnClickListener(v -> firstClickListener.onItemClick(CommonContactAdapter.this, v, (Integer) v.getTag()));
        holder.getIvChat().setOnClickListener(v -> secondClickListener.onItemClick(CommonContactAdapter.this, v, (Integer) v.getTag()));
        holder.getIvCall().setOnClickListener(v -> thirdClickListener.onItemClick(CommonContactAdapter.this, v, (Integer) v.getTag()));
        return holder;
    }

    public void setThirdClickListener(ItemClickListener thirdClickListener) {
        this.thirdClickListener = thirdClickListener;
    }

    public void setSecondClickListener(ItemClickListener secondClickListener) {
        this.secondClickListener = secondClickListener;
    }

    public void setFirstClickListener(ItemClickListener firstClickListener) {
        this.firstClickListener = firstClickListener;
    }
}
