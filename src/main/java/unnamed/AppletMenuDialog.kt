/*
 * Builds the whole sheet in code in the constructor: a vertical root with the header, a hidden
 * reminder line, and one horizontal list per non-empty row, then sets it as the content. Only the
 * reminder line can change afterwards, through setRemindInfos.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The menu of an applet or web page, from the bottom: a header (icon, name and, for a web page,
 * its address; a tap runs onHeaderClick), the page's reminders (location, audio in use), then rows
 * of [ToolDialogBean]s. A tap on an item closes the menu and runs the item.
 */
class AppletMenuDialog(
    context: Context,
    name: String?,
    icon: String?,
    subtitle: String?,
    rows: List<List<ToolDialogBean>>,
    onHeaderClick: ((View) -> Unit)?
) : BottomSheetDialog(context) {

    /**
     * Kept as a field because setRemindInfos updates it after the constructor has built the
     * layout.
     */
    private val remindView = TextView(context)

    init {
        // 16dp converted to pixels; half of it spaces the titles and the reminder line.
        val pad = DensityUtil.dpToPx(16f)
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(pad, pad, pad, pad) }
        val header = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        val iv = ImageView(context)
        val size = DensityUtil.dpToPx(32f)
        header.addView(iv, LinearLayout.LayoutParams(size, size))
        // An empty icon or no registered image loader leaves the image view blank.
        icon?.takeIf { it.isNotEmpty() }?.let { ImageLoaderRegistry.getImageLoader()?.loadUrl(context, it, iv, null, null) }
        val titles = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(pad / 2, 0, 0, 0) }
        titles.addView(TextView(context).apply { text = name ?: ""; setTypeface(typeface, Typeface.BOLD) })
        subtitle?.let { titles.addView(TextView(context).apply { text = it; textSize = 11f; maxLines = 1 }) }
        header.addView(titles)
        // The sheet is dismissed before the callback runs; without a callback, taps on the header
        // do nothing.
        onHeaderClick?.let { click -> header.setOnClickListener { dismiss(); click(it) } }
        root.addView(header)
        remindView.visibility = View.GONE
        remindView.setPadding(0, pad / 2, 0, 0)
        root.addView(remindView)
        rows.filter { it.isNotEmpty() }.forEach { row ->
            val list = RecyclerView(context)
            list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            list.adapter = ToolDialogAdapter().apply {
                setList(row)
                // Each adapter captures its own row, so position indexes that row and not the
                // whole menu; an item without onClick only closes the sheet.
                setOnItemClickListener { _, _, position ->
                    dismiss()
                    row[position].onClick?.run()
                }
            }
            root.addView(list)
        }
        setContentView(root)
    }

    /** Reminders as (icon, text) pairs; none hides the line. */
    fun setRemindInfos(infos: List<Pair<Int, String>>?) {
        remindView.visibility = if (infos.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The texts are joined by two spaces: (icon, "Location") and (icon, "Audio") give
        // "Location  Audio".
        remindView.text = infos?.joinToString("  ") { it.second } ?: ""
    }
}
