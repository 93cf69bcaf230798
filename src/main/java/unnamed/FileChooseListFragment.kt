/*
 * Base page of the file chooser: subclasses supply entries through load, and the fragment shows
 * them in a RecyclerView built entirely in code. Tapping a folder row calls openDir. Tapping a
 * file row toggles its path in the shared FileChooseManager and redraws, so check marks always
 * reflect the manager rather than any local state. The fragment is registered on the default
 * EventBus while its view exists, and reloads only when an event of type 16385 names this very
 * instance.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * A page of the file chooser: folders (opened with [openDir]) and files with a check box that
 * edits [FileChooseManager]'s selection. Redrawn when the chooser shows it (event 16385).
 */
abstract class FileChooseListFragment : Fragment() {
    /**
     * Read by the adapter on every bind; reload replaces its contents as a whole.
     */
    protected val entries = ArrayList<File>()
    private var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null

    /** The entries to show now. */
    protected abstract fun load(): List<File>

    /** A folder row was tapped. */
    protected open fun openDir(dir: File) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val list = RecyclerView(ctx).apply { layoutManager = LinearLayoutManager(ctx) }
        // Rows are built by hand, so onBindViewHolder finds views by child index: 0 is the icon, 1
        // the text column (name, then size), 2 the check box. Changing the row layout means
        // changing those indexes too.
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = entries.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val pad = DensityUtil.dp2px(ctx, 14)
                val row = LinearLayout(ctx).apply {
                    gravity = android.view.Gravity.CENTER_VERTICAL
                    setPadding(pad, pad, pad, pad)
                    setBackgroundColor(0xFFFFFFFF.toInt())
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the 1 px bottom margin leaves a
                    // gap between rows.
                    layoutParams = RecyclerView.LayoutParams(-1, -2).apply { bottomMargin = 1 }
                    addView(ImageView(ctx), LinearLayout.LayoutParams(DensityUtil.dp2px(ctx, 32), DensityUtil.dp2px(ctx, 32)))
                    addView(LinearLayout(ctx).apply {
                        orientation = LinearLayout.VERTICAL
                        setPadding(pad, 0, pad, 0)
                        addView(TextView(ctx).apply { textSize = 15f; setTextColor(0xFF2E3033.toInt()) })
                        addView(TextView(ctx).apply { textSize = 12f; setTextColor(0xFF8A8F99.toInt()) })
                    }, LinearLayout.LayoutParams(0, -2, 1f))
                    // The box is not clickable, so taps fall through to the row listener, which
                    // does the toggling.
                    addView(CheckBox(ctx).apply { isClickable = false })
                }
                return object : RecyclerView.ViewHolder(row) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val f = entries[position]
                val row = holder.itemView as LinearLayout
                // 0 means no mipmap exists for the extension, so the default document icon is
                // used; folders always get the folder icon.
                val icon = FileUtil.getFileIconRes(f.name)
                (row.getChildAt(0) as ImageView).setImageResource(if (f.isDirectory) R.mipmap.img_folder else if (icon == 0) R.mipmap.document_default else icon)
                val texts = row.getChildAt(1) as LinearLayout
                (texts.getChildAt(0) as TextView).text = f.name
                (texts.getChildAt(1) as TextView).text = if (f.isDirectory) "" else FileUtil.formatSize(f.length())
                val box = row.getChildAt(2) as CheckBox
                box.visibility = if (f.isDirectory) View.GONE else View.VISIBLE
                // Checked state comes from the manager on every bind, so changes made from another
                // page show after a redraw.
                box.isChecked = FileChooseManager.getInstance().isSelected(f.absolutePath)
                row.setOnClickListener {
                    if (f.isDirectory) openDir(f) else {
                        FileChooseManager.getInstance().toggle(f.absolutePath)
                        // Redraws every row because in single-choice mode toggling one file can
                        // uncheck another.
                        notifyDataSetChanged()
                    }
                }
            }
        }
        list.adapter = adapter
        // The guard keeps a recreated view from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // Fills entries at once so the list shows without waiting for an event.
        reload()
        return list
    }

    protected fun reload() {
        entries.clear()
        entries.addAll(load())
        // adapter is null before onCreateView, so an earlier reload only refreshes entries.
        adapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(msg: EventMessage) {
        // Every registered page receives the event, but the identity check (===) makes only the
        // named page reload.
        if (msg.type == 16385 && msg.data?.get("fragment") === this) reload()
    }

    override fun onDestroyView() {
        // Pairs with the register in onCreateView so the fragment stops receiving events once its
        // view is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
