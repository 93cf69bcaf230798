/*
 * Abstract RecyclerView adapter base that holds a list of map rows, a multi-select flag and two
 * listener slots for subclasses to use; the item count and getItem read straight from the held
 * list.
 */
package com.quaralia.app.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import unnamed.ItemChildListener;
import unnamed.ItemClickListener;

public abstract class BaseMainMessageAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public Context context;
    public List<Map<String,Object>> dataList=null;
    public boolean multiSelect = false;

    public ItemClickListener itemClickListener = null;
    public ItemChildListener itemChildListener = null;

    public BaseMainMessageAdapter(List<Map<String,Object>> dataList){
        setDataList(dataList);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView does not reuse
        // a holder made for one position at another, and onCreateViewHolder receives the position
        // as viewType.
        return position;
    }

    public Map<String,Object> getItem(int position){
        return dataList.get(position);
    }

    public void setDataList(List<Map<String,Object>> dataList){
        // The first list passed is kept by reference, and later lists are copied into it with
        // clear() and addAll(). For example, the constructor gets A, then setDataList(B) empties A
        // and refills it with B's rows; passing A again changes nothing.
        if(this.dataList==null){
            this.dataList=dataList;
        }
        if(this.dataList!=dataList){
            this.dataList.clear();
            this.dataList.addAll(dataList);
        }
    }

    public void setItemChildListener(ItemChildListener itemChildListener) {
        this.itemChildListener = itemChildListener;
    }

    public List<Map<String,Object>> getDataList(){
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
