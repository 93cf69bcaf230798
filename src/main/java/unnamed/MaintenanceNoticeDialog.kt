/*
 * A dialog fragment that lists maintenance notices and closes when its confirm button is tapped.
 * onCreateView inflates the binding. initView then sets the window animation, a layout listener
 * that caps the dialog's height, and the list with its divider and adapter. binding is assigned in
 * onCreateView, so initView and the layout listener depend on that step having run first.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.app.R
import com.quaralia.workplatform.features.helpercenter.WplMaintenanceNoticeAdapter

class MaintenanceNoticeDialog : BaseDialogFragment() {
    private lateinit var binding: DialogMaintenanceNoticeBinding
    /**
     * Created lazily and scoped to this fragment, so it is first built on the confirm click.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(MaintenanceSyncTask::class.java) }
    private var adapter: WplMaintenanceNoticeAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogMaintenanceNoticeBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun initView(rootView: View) {
        val dialog = dialog
        // Without a dialog or window, no height listener is installed and the dialog keeps its
        // default size.
        if (dialog != null && dialog.window != null) {
            val params = dialog.window!!.attributes
            params.windowAnimations = R.style.Animation_AppCompat_Dialog
            dialog.window!!.attributes = params

            // 使用ViewTreeObserver动态调整对话框大小
            binding.getRoot().viewTreeObserver.addOnGlobalLayoutListener {
                // This fires on every global layout pass, so the height is re-checked each time
                // the content changes.
                adjustDialogHeight(params, dialog.window!!)
            }
        }

        // 初始化 RecyclerView
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        context?.let {
            // The default divider drawable is replaced only when this resource resolves.
            val dw = ContextCompat.getDrawable(it, R.drawable.wpl_divider_12);
            dw?.let { resolvedDrawable ->
                divider.setDrawable(resolvedDrawable)
            }
        }
        binding.recyclerView.addItemDecoration(divider)
        // The cast is nullable: a null result is accepted, but an object of any other type throws
        // ClassCastException.
        adapter = ComponentFactory.create(
            "WplMaintenanceNoticeAdapter",
            FeatureSwitch.getMaintenanceNotices()
        ) as WplMaintenanceNoticeAdapter?
        binding.recyclerView.adapter = adapter

        // 设置监听器
        binding.confirmButton.setOnClickListener { onConfirmClick(it) }
    }

    override fun calculateSize() {
        // This assigns a pixel width, not a fraction. For example, a screen 1080 px wide gives
        // 972.
        widthRatio = AppContext.getContext().resources.displayMetrics.widthPixels * 0.9f
    }

    /**
     * 动态调整对话框高度
     */
    private fun adjustDialogHeight(params: WindowManager.LayoutParams, window: Window) {
        // 如果内容高度超过屏幕80%，则设置为80%
        val screenHeight = AppContext.getContext().resources.displayMetrics.heightPixels
        // For example, a screen 2000 px tall gives a maximum of 1600.
        val maxHeight = (screenHeight * 0.8f)

        // If the content is 1800 px tall, the window becomes 1600. The list then gets 1600 minus
        // the button container's height, such as 1400 when the buttons take 200.
        if (binding.root.height > maxHeight) {
            params.height = maxHeight.toInt()
            window.attributes = params

            // 调整RecyclerView高度，留出按钮区域
            val recyclerViewParams = binding.recyclerView.layoutParams
            recyclerViewParams.height = params.height - binding.buttonContainer.height
        }
    }

    fun showMaintainDialog(manager: FragmentManager) {
        show(manager, "maintain_dialog")
    }

    private fun onConfirmClick(view: View) {
        // The notice IDs are synced before dismissing, while the fragment is still attached.
        viewModel.syncMaintenanceIds()
        dismiss()
    }
}
