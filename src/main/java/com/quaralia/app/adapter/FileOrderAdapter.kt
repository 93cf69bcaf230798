/*
 * Shows a single-choice list of labels in which each entry pairs a name with a flag, and the value
 * 1 marks the selected entry. A row click first reports the check icon view and position to
 * clickMonitor. It then rewrites the flag of every entry in the caller's own list, so that only
 * the clicked entry holds 1, and rebinds all rows. Binding shows the check icon and blue text only
 * for the flagged entry.
 */
package com.quaralia.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import androidx.core.content.ContextCompat as ColorCompat
import unnamed.DensityUtil
import unnamed.FileOrderItemBinding

open class FileOrderAdapter(val context: Context, val data: MutableList<Pair<String, Int>>) :
    RecyclerView.Adapter<FileOrderAdapter.ViewHolder>() {

    /**
     * Defaults to a no-op. It runs before the flags are rewritten, so during the callback the list
     * still holds the previous selection.
     */
    var clickMonitor: ((View, Int) -> Unit) = { _, _ -> }

    class ViewHolder(val binding: FileOrderItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * Inflated without a parent, so the root's XML layout params are not applied;
         * onBindViewHolder sets them explicitly on every bind.
         */
        val binding = FileOrderItemBinding.inflate(LayoutInflater.from(context), null, false)
        val holder = ViewHolder(binding)
        binding.root.setOnClickListener { view ->
            onItemClick(holder, binding, view)
        }
        return holder
    }

    // Marks the clicked row as the only selected one
    private fun onItemClick(holder: ViewHolder, binding: FileOrderItemBinding, view: View) {
        // If the holder has no current position (-1), no index matches in the loop below and every
        // flag becomes 0.
        val position = holder.adapterPosition
        clickMonitor(binding.ivRight, position)
        for (i in data.indices) {
            val item = data[i]
            // Pair is immutable, so each slot is replaced with a copy rather than edited.
            if (i == position) data[i] = item.copy(second = 1)
            else data[i] = item.copy(second = 0)
        }
        // A full refresh is needed because the previously selected row must also lose its check
        // icon.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val binding = holder.binding
        // Gives the row full width and a fixed 52dp height, replacing the params lost at
        // inflation.
        binding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 52.0f))
        binding.tvName.visibility = View.VISIBLE
        val item = data[position]
        binding.tvName.text = item.first
        // Only the exact value 1 counts as selected; every other value renders as unselected.
        if (item.second == 1) {
            binding.ivRight.setImageResource(R.mipmap.img_checked_btn)
            binding.ivRight.visibility = View.VISIBLE
            binding.tvName.setTextColor(ColorCompat.getColor(context, R.color.card_indicator_selected_blue))
        } else {
            binding.ivRight.visibility = View.GONE
            binding.tvName.setTextColor(ColorCompat.getColor(context, R.color.black_2e3033))
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
