/*
 * Shows a list of languages with one checkbox each, where only one language is checked at a time.
 * Each array entry is either "name:value" or a plain string that serves as both name and value.
 * onBindViewHolder stores the value in the row's tag and checks the row whose value equals
 * currentLocale. Each row's click handler moves the check from the remembered box to the clicked
 * one and then notifies the listener.
 */
package com.quaralia.workplatform.features.setting.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import unnamed.ItemClickListener
import unnamed.WplLanguageItemBinding

/**
 * 功能描述：语言设置适配器
 */
open class WplLanguageSettingAdapter(
    private val dataList: Array<String>, private val currentLocale: String
) : RecyclerView.Adapter<WplLanguageSettingAdapter.LanguageViewHolder>() {

    /**
     * Holds the checkbox that is currently checked; a click changes the checks only when this is
     * set and differs from the clicked row's box.
     */
    private var selectedCheckBox: CheckBox? = null


    fun getCurrentLocale(): String? {
        return currentLocale
    }

    private var itemClickListener: ItemClickListener? = null

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val item = dataList[position]
        val name: String
        val value: String
        // The entry is split on every colon, and only the first two parts are used: "English:en"
        // gives name "English" and value "en", and "a:b:c" gives "a" and "b".
        if (item.contains(":")) {
            name = item.split(":")[0]
            value = item.split(":")[1]
        } else {
            name = item
            value = item
        }
        holder.binding.tvTitle.text = name
        holder.binding.root.tag = value
        // The checkbox cannot take touches itself, so the row's click handler is the only path
        // that changes checks.
        holder.binding.cbSelected.isClickable = false
        // If no entry's value equals currentLocale, no box is ever remembered, and clicks then
        // change nothing.
        if (getCurrentLocale() == value) {
            setSelectedCheckBox(holder.binding.cbSelected)
        }
        holder.binding.cbSelected.isChecked = getCurrentLocale() == value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val binding =
            WplLanguageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = LanguageViewHolder(binding)
        binding.root.setOnClickListener { v ->
            if (selectedCheckBox != null && selectedCheckBox != holder.binding.cbSelected) {
                // This flips the previously checked box, which unchecks it.
                selectedCheckBox?.isChecked = !selectedCheckBox?.isChecked!!
                holder.binding.cbSelected.isChecked = !holder.binding.cbSelected.isChecked
                setSelectedCheckBox(holder.binding.cbSelected)
                if (itemClickListener != null) {
                    itemClickListener?.onItemClick(this, v, viewType)
                }
            }

        }
        return holder
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    class LanguageViewHolder(val binding: WplLanguageItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    fun setSelectedCheckBox(selectedCheckBox: CheckBox?) {
        this.selectedCheckBox = selectedCheckBox
    }

    fun setItemClickListener(listener: ItemClickListener?) {
        itemClickListener = listener
    }
}
