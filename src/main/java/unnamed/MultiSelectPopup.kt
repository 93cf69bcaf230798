/*
 * Transparent full-screen dialog, pinned to the top without dimming, that lists strings through
 * MultiSelectAdapter with the first row preselected. Taps on the bar and bottom views close it.
 * setItemClickListener dismisses the popup itself after calling back, while setOnItemClickListener
 * leaves dismissing to the caller. Both move the selection and refresh the whole list before
 * calling back. The setters that return the popup allow chaining.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.ec.R

class MultiSelectPopup(context: Context) : BaseDialog(context) {
    private val adapter: MultiSelectAdapter = MultiSelectAdapter()
    /**
     * Inflated on first access, which is the setContentView call in init.
     */
    private val binding: MenuListBinding by lazy {
        val view: View = View.inflate(this@MultiSelectPopup.context, R.layout.ec_multi_select_pop, null)
        MenuListBinding.bind(view)
    }

    init {
        setContentView(binding.root)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setDimAmount(0f)
        // With no dim and a match-parent window, the bar and bottom views fill the space around
        // the list and act as the outside-tap area.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window?.setGravity(Gravity.TOP)
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = params
        binding.rvMenuList.setLayoutManager(LinearLayoutManager(this.context))
        // The selection is set before any data arrives, so row 0 shows as chosen by default.
        adapter.setSelectedPosition(0)
        binding.rvMenuList.setAdapter(adapter)
        binding.bar.setOnClickListener { dismiss() }
        binding.bottom.setOnClickListener { dismiss() }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItemClickListener(listener: OnItemClickListener): MultiSelectPopup {
        adapter.setItemClickListener { data: MultiSelectItem, view: View, position: Int ->
            adapter.setSelectedPosition(position)
            adapter.notifyDataSetChanged()
            listener.onItemClick(data, view, position)
            dismiss()
        }
        return this
    }

    fun setData(data: List<String>?): MultiSelectPopup {
        // A null list is passed on to the adapter as null.
        adapter.setData(data?.toMutableList())
        return this
    }

    fun setCancelListener(listener: View.OnClickListener): MultiSelectPopup {
        return this
    }

    /** A tap marks the row chosen and goes to [listener] with the adapter (the caller dismisses). */
    fun setOnItemClickListener(listener: com.chad.library.adapter.base.listener.OnItemClickListener) {
        adapter.setOnItemClickListener { a, view, position ->
            adapter.setSelectedPosition(position)
            adapter.notifyDataSetChanged()
            listener.onItemClick(a, view, position)
        }
    }

    /** A tap outside the list closes the popup and goes to [listener]. */
    fun setCancelClickListener(listener: View.OnClickListener?) {
        // Replaces the dismiss-only listeners set in init. The listener runs before dismiss, and a
        // null listener just dismisses.
        binding.bar.setOnClickListener { listener?.onClick(it); dismiss() }
        binding.bottom.setOnClickListener { listener?.onClick(it); dismiss() }
    }
}
