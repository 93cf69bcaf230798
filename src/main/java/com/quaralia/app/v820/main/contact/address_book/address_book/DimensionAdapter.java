/*
 * Shows a list of organisation units in a RecyclerView, one row per DimensionBean.ouList entry,
 * with the unit name and a "my department" label when the entry is flagged as the user's own unit.
 * Each bound row stores its position as the tag of its content layout. The single click listener
 * attached when the holder is created reads that tag back and reports the tapped row to the
 * optional ItemClickListener.
 */
package com.quaralia.app.v820.main.contact.address_book.address_book;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.DimensionBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.ItemClickListener;
import unnamed.OrganizationViewHolder;

public class DimensionAdapter extends RecyclerView.Adapter<OrganizationViewHolder> {

    public final List<DimensionBean.ouList> dataList;
    public ItemClickListener itemClickListener;
    public final Context context;

    /**
     * A null list is replaced by an empty ArrayList, so getItemCount and binding never see null. A
     * non-null list is kept as the same reference, so later changes the caller makes to it show up
     * after a notify call.
     */
    public DimensionAdapter(Context context, List<DimensionBean.ouList> dataList) {
        if (dataList != null) {
            this.dataList = dataList;
        } else {
            this.dataList = new ArrayList<>();
        }
        this.context = context;
    }

    @Override
    public void onBindViewHolder(OrganizationViewHolder holder, int position) {

        // The tag is refreshed on every bind because holders are recycled; the click handler built
        // in onCreateViewHolder reads it to learn the current position.
        holder.getContentLayout().setTag(position);

        // Only the last row hides its divider. INVISIBLE rather than GONE keeps that row the same
        // height as the others.
        if (position == dataList.size() - 1) {
            holder.getBottomLine().setVisibility(View.INVISIBLE);
        } else {
            holder.getBottomLine().setVisibility(View.VISIBLE);
        }

        DimensionBean.ouList bean = dataList.get(position);
        String name = bean.getOuname();
        holder.getNameView().setText(name);
        // TextUtils.equals accepts a null flag, so an entry without the flag falls into the GONE
        // branch.
        if(TextUtils.equals(bean.getIsmyou(),"1")){
            holder.getDepartmentView().setVisibility(View.VISIBLE);
            holder.getDepartmentView().setText(context.getResources().getString(R.string.choose_person_mydept));
        }else {
            holder.getDepartmentView().setVisibility(View.GONE);
        }
    }

    @Override
    public OrganizationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.wpl_layout_organization_item, parent, false);
        OrganizationViewHolder holder = new OrganizationViewHolder(itemView);
        holder.getContentLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before setItemClickListener has been called are ignored.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(DimensionAdapter.this, v, (Integer) v.getTag());
                }
            }
        });

        return holder;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
