/*
 * Sorts a contact group's members once, at construction, by initial letter and then by name. It
 * then binds them into rows that show a letter header only where the initial changes. The sort
 * works on the data's own list, which is created and stored back into the data if absent, so the
 * positions passed to the click listener index that same list. Each row also shows the member's
 * unit and title, and an avatar whose URL comes from the common info provider.
 */
package com.quaralia.app.v820.widget.contact

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.ViewCompat
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.v820.main.contact.bean.ContactData
import com.quaralia.platform.service.providers.ICommonInfoProvider
import unnamed.AvatarLoader
import unnamed.JsonBoolUtil
import unnamed.PinyinUtil
import unnamed.ServiceLocator

/**
 * Members of a contact group sorted by their initials (then name), with a letter header where the
 * initial changes. The sort is done on the data's own list, so positions reported to the listener
 * index that list.
 */
class OA_ContactSortAdapter(private val context: Context, data: ContactData) : RecyclerView.Adapter<OA_ContactSortAdapter.Holder>() {

    fun interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * When data.list is null, the new empty list is written back to data.list, so the adapter and
     * the data always share one list.
     */
    private val rows: MutableList<ContactData.ListBean> = data.list ?: ArrayList<ContactData.ListBean>().also { data.list = it }
    private var listener: OnItemClickListener? = null

    init {
        rows.sortWith(compareBy({ initial(it) }, { it.getName() }))
    }

    /**
     * Takes the first character of pinyininitials, upper-cased, if it is A to Z. Any other first
     * character, or null or empty initials, falls back to PinyinUtil.initial on the name. For
     * example, "zs" gives "Z", while "3x" uses the name.
     */
    private fun initial(b: ContactData.ListBean): String =
        b.pinyininitials?.firstOrNull()?.uppercaseChar()?.takeIf { it in 'A'..'Z' }?.toString() ?: PinyinUtil.initial(b.getName())

    fun setOnItemClickListener(listener: OnItemClickListener?) { this.listener = listener }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val letter: TextView = ViewCompat.requireViewById<TextView>(view, R.id.tv_tag)
        val head: ImageView = ViewCompat.requireViewById<ImageView>(view, R.id.iv_head)
        val headText: TextView = ViewCompat.requireViewById<TextView>(view, R.id.tv_head)
        val name: TextView = ViewCompat.requireViewById<TextView>(view, R.id.tv_title)
        val content: TextView = ViewCompat.requireViewById<TextView>(view, R.id.tv_content)
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false))
        holder.itemView.setOnClickListener {
            // The position is read at click time rather than when the holder is created, because
            // holders are rebound to other rows; a click reporting NO_POSITION is dropped.
            val p = holder.bindingAdapterPosition
            if (p != RecyclerView.NO_POSITION) listener?.onItemClick(p)
        }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val b = rows[position]
        val letter = initial(b)
        holder.letter.text = letter
        // With row initials A, A, B, the header shows at positions 0 and 2 and is hidden at 1.
        holder.letter.visibility = if (position == 0 || initial(rows[position - 1]) != letter) View.VISIBLE else View.GONE
        holder.name.text = b.getName()
        // Null or empty parts are skipped: ouname "Sales" with a null title gives "Sales", and
        // both missing give an empty text.
        holder.content.text = listOf(b.ouname, b.title).filter { !it.isNullOrEmpty() }.joinToString(" ")
        // If no ICommonInfoProvider is registered, url is null.
        val url = ServiceLocator.getOrNull(ICommonInfoProvider::class.java)?.convertHeadUrl(b.photourl)
        AvatarLoader.loadAvatar(holder.head, holder.headText, b.getName(), url, JsonBoolUtil.toBoolean(b.photoexist))
    }
}
