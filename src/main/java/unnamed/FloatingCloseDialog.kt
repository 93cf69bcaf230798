/*
 * Shows a full-screen dialog that lists the values of FloatingPanelManager.floatDatas as a
 * two-column grid. Tapping an entry opens its appId through AppletOpener and then dismisses the
 * dialog. The constructor runs initView, which sets the window up, wires the listeners in
 * setupRecyclerView and then fills the adapter. Per-item close buttons and the two-tap close-all
 * icon remove entries from floatDatas and removeFloatData. They then post whether any entries
 * remain to visibleLiveData and dismiss the dialog once the map is empty.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.ec.R
import java.lang.ref.WeakReference
import kotlin.math.abs

class FloatingCloseDialog(context: Context, themeResId: Int) : BaseDialog(context, themeResId) {

    /**
     * Inflated lazily, on first access from setContentView in initView.
     */
    private val binding by lazy { ECDialogFloatingCloseBinding.inflate(LayoutInflater.from(context)) }
    private val adapter = FloatingCloseAdapter()
    /**
     * 30dp converted to pixels, used as the bound in the empty-area tap check.
     */
    private val touchSlop = DensityUtil.dp(30f)
    /**
     * The ACTION_DOWN position and time are kept across events so that ACTION_UP can compare
     * against them.
     */
    private var downX: Float = 0f
    private var downY: Float = 0f
    private var downTime: Long = 0
    /**
     * Stays null when the dialog is built with a non-Activity context.
     */
    private var activityRef: WeakReference<Activity>? = null

    init {
        if (context is Activity) {
            activityRef = WeakReference(context)
        }
        // Property initializers run in declaration order before this init block, so adapter and
        // touchSlop are already set when initView uses them.
        initView()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = GridLayoutManager(context, 2)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.isNestedScrollingEnabled = true
        // 横向间距15dp，纵向间距20dp
        binding.recyclerView.addItemDecoration(SpacingDecoration())

        // 点击事件
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            // 打开小程序
            val activity = activityRef?.get() as AppCompatActivity
            val appLaunch = AppletOpener(activity).apply {
                setAppId(item.appId)
            }
            appLaunch.open()
            dismiss()
        }
        // 点击关闭按钮
        adapter.addChildClickViewIds(R.id.iv_floating_close)
        // Fires only for view ids registered through addChildClickViewIds.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_floating_close) {
                // 点击了关闭按钮
                val item = adapter.data[position]
                // The entry leaves floatDatas before the visibility check below, so closing the
                // last item reads an empty map.
                FloatingPanelManager.floatDatas.remove(item.appId)
                FloatingPanelManager.removeFloatData(item.appId)
                adapter.removeAt(position)
                // Hides the floating panel exactly when no entries remain.
                FloatingPanelManager.visibleLiveData.value =
                    FloatingPanelManager.floatDatas.isNotEmpty()
                // 关闭弹窗
                if (FloatingPanelManager.floatDatas.isEmpty()) {
                    dismiss()
                }
            }
        }
        // 全部关闭
        // 标记用户是否确认“全部关闭”操作
        var confirm = false

        // The first tap only switches the icon and title to the confirm state; the second tap
        // removes every listed entry.
        binding.icon.setOnClickListener {
            if (confirm) {
                for (item in adapter.data) {
                    FloatingPanelManager.floatDatas.remove(item.appId)
                    FloatingPanelManager.removeFloatData(item.appId)
                }
                FloatingPanelManager.visibleLiveData.value =
                    FloatingPanelManager.floatDatas.isNotEmpty()
                if (FloatingPanelManager.floatDatas.isEmpty()) {
                    dismiss()
                }
            } else {
                // 首次点击，只弹出确认提示
                confirm = true
                binding.icon.setImageResource(R.drawable.ec_ic_recovery_light)
                binding.titleText.setText(R.string.ec_floating_close_confirm)
            }
        }
        // 监听空白处
        binding.recyclerView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                downX = event.x
                downY = event.y
                downTime = System.currentTimeMillis()
            }
            // A release within touchSlop of the press on both axes counts as a tap on the grid's
            // empty area.
            if (v is RecyclerView && event.action == MotionEvent.ACTION_UP) {
                if (abs(event.x - downX) < touchSlop &&
                    abs(event.y - downY) < touchSlop &&
                    System.currentTimeMillis() - downTime < touchSlop
                ) {
                    // 点击了空白处，恢复未确认状态
                    confirm = false
                    binding.icon.setImageResource(R.drawable.ec_ic_recovery_dark)
                    binding.titleText.setText(R.string.ec_floating_close)
                }
            }
            // Returning false leaves the event unconsumed, so item and child clicks still reach
            // the adapter.
            false
        }

        // 取消
        binding.cancelButton.setOnClickListener {
            dismiss()
        }
    }

    private fun initView() {
        setContentView(binding.root)
        val window = window
        if (null != window) {
            // -1 is MATCH_PARENT, so the dialog fills the screen in both directions.
            window.setLayout(-1, -1)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val decorView = window.decorView
                val option = decorView.systemUiVisibility
                // OR keeps the existing flags and adds dark status-bar icons.
                decorView.systemUiVisibility =
                    option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.statusBarColor = ContextCompat.getColor(window.context, R.color.ec_primary_blue)
            }
        }
        // 初始化列表及点击事件
        setupRecyclerView()
        // Entries appear in the map's iteration order.
        adapter.setList(FloatingPanelManager.floatDatas.map {
            it.value
        }.toList())
    }
}
