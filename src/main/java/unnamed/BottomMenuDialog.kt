/*
 * Shows a full-width, bottom-anchored dialog that lists strings through a MenuAdapter above one
 * button. Each setter returns the dialog so calls can be chained before show. Items and the item
 * listener go straight to the adapter, while the button listener is read only when the button is
 * clicked.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.ec.R

class BottomMenuDialog(context: Context) : BaseDialog(context) {

    private var clickListener: View.OnClickListener? = null

    val binding: ECMenuDialogBinding by lazy {
        ECMenuDialogBinding.bind(View.inflate(this@BottomMenuDialog.context, R.layout.ec_menu_dialog, null))
    }
    private val adapter: MenuAdapter = MenuAdapter()

    init {
        setContentView(binding.root)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setWindowAnimations(R.style.ec_BottomAnimStyle)
        window?.setGravity(Gravity.BOTTOM)
        // A transparent background and zero decor padding let the layout reach the window edges,
        // and MATCH_PARENT width stretches it across the screen.
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.apply {
            attributes = attributes?.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
            }
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this.context)
        binding.recyclerView.adapter = adapter
        // The listener runs before dismiss; with no listener set, the button only closes the
        // dialog.
        binding.button.setOnClickListener {
            clickListener?.onClick(it)
            dismiss()
        }
    }

    fun setClickListener(listener: View.OnClickListener?): BottomMenuDialog {
        this.clickListener = listener
        return this
    }

    fun setItemListener(listener: ItemListener): BottomMenuDialog {
        adapter.setItemListener(listener)
        return this
    }

    fun setItems(items: List<String>?): BottomMenuDialog {
        // A non-null list is copied, so later changes to the caller's list do not reach the
        // adapter.
        adapter.setItems(items?.toMutableList())
        return this
    }
}
