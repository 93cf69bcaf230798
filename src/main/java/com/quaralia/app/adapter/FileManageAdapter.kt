package com.quaralia.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import unnamed.DateUtil
import unnamed.FileUtil
import java.io.File
import java.util.Date

/** Downloaded files: icon, name, size and time; a tap opens, a long press asks to delete. */
class FileManageAdapter(private val context: Context, private val files: List<File>,
                        private val onOpen: (File) -> Unit, private val onDelete: (File) -> Unit) :
    RecyclerView.Adapter<FileManageAdapter.Holder>() {

    class Holder(val root: android.view.View) : RecyclerView.ViewHolder(root) {
        val icon: ImageView = ViewCompat.requireViewById(root, R.id.iv_head)
        val name: TextView = ViewCompat.requireViewById(root, R.id.tv_title)
        val info: TextView = ViewCompat.requireViewById(root, R.id.tv_content)
    }

    override fun getItemCount() = files.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val f = files[position]
        val icon = FileUtil.getFileIconType(f.name)
        holder.icon.setImageResource(if (icon == 0) R.mipmap.document_default else icon)
        holder.name.text = f.name
        holder.info.text = FileUtil.formatSize(f.length()) + "  " + DateUtil.format(Date(f.lastModified()), DateUtil.DATE_PATTERN)
        holder.root.setOnClickListener { onOpen(f) }
        holder.root.setOnLongClickListener { onDelete(f); true }
    }
}
