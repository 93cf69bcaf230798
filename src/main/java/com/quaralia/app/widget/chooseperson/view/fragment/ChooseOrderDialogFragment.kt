/*
 * Shows the items already chosen in ChoosePersonActivity as a bottom sheet, split into people,
 * units, chat groups and discussion groups. The user can drag the person list, clear everything or
 * confirm. initView runs initData, which copies the activity's selections into the four lists and
 * builds adapters over them, then initBinding, which attaches those adapters, then wires the
 * buttons and refreshes the summary. The adapters, the person drag callback, the clear action and
 * confirmSelection all share the same four lists.
 */
package com.quaralia.app.widget.chooseperson.view.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import com.quaralia.app.R
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderBaseAdapter
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderChatGroupAdapter
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderOuAdapter
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderPersonAdapter
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean
import com.quaralia.app.widget.chooseperson.bean.OUBean
import com.quaralia.app.widget.chooseperson.bean.UserBean
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity
import unnamed.AppContext
import unnamed.BaseDialogFragment
import unnamed.ChooseConfig
import unnamed.ChooseListUtil
import unnamed.ChooseOrderDragCallback
import unnamed.ChooseOrderFragmentBinding
import unnamed.DialogUtil
import java.util.LinkedList

/**
 * 已选择排序弹窗，个人列表通过ItemTouchHelper支持拖动和滑动操作
 */
open class ChooseOrderDialogFragment : BaseDialogFragment() {

    companion object {
        // 弹窗高度占屏幕高度的比例
        @JvmField
        var dialogHeightRatio = 0.88
    }

    /**
     * 设置dialog的布局和高度
     */
    override fun setupDialogConfig() {
        layoutResId = R.layout.wpl_choose_order_fragment
        // With a 2000 px tall screen and the default ratio, the height is 2000 × 0.88 = 1760.0 px.
        dialogHeight = (AppContext.get().resources.displayMetrics.heightPixels * dialogHeightRatio).toFloat()
    }

    /**
     * Null until initBinding; every use goes through a safe call, so updates made before binding
     * do nothing.
     */
    private var binding: ChooseOrderFragmentBinding? = null
    var chooseConfig: ChooseConfig? = null
    var ouAdapter: ChooseOrderOuAdapter? = null
    var personAdapter: ChooseOrderPersonAdapter? = null
    var groupAdapter: ChooseOrderChatGroupAdapter? = null
    var discussionAdapter: ChooseOrderChatGroupAdapter? = null
    /**
     * These list objects are handed to the adapters and the drag callback, so they are changed in
     * place rather than replaced.
     */
    val ouList = ArrayList<OUBean>()
    val userList = ArrayList<UserBean>()
    val groupList = ArrayList<ChatGroupBean>()
    val discussionList = ArrayList<ChatGroupBean>()

    /**
     * 初始化view中数据
     */
    override fun initView(view: View) {
        // 获取弹窗对应的窗口对象（通常用于修改窗口的布局参数、特性等）
        val window = dialog?.window
        if (window != null) {
            // 获取窗口的布局参数对象（包含位置、大小、透明度、样式等配置）
            val params = window.attributes
            // 设置窗口的重力（对齐方式）为底部居中，让弹窗显示在屏幕底部并水平居中
            params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            // 设置窗口的动画样式为底部弹出
            params.windowAnimations = R.style.bottomSheet_animation
            // 将修改后的布局参数重新应用到窗口上，使设置的样式生效
            window.attributes = params
        }

        // initData must come before initBinding, because initBinding assigns the adapters that
        // initData creates; updateSelectionText comes last so the binding exists when it writes
        // the summary.
        initData()
        initBinding(view)
        bindClickListeners()
        updateSelectionText()
    }

    /**
     * 绑定按钮点击监听器
     */
    open fun bindClickListeners() {
        binding?.apply {
            cancelButton.setOnClickListener(::onClick)
            confirmButton.setOnClickListener(::onClick)
            clearButton.setOnClickListener(::onClick)
        }
    }

    /**
     * 绑定视图基础配置
     */
    open fun initBinding(view: View) {
        binding = ChooseOrderFragmentBinding.bind(view).apply {
            headerLayout.visibility = View.VISIBLE
            if (chooseConfig?.isChooseOu() == true) {
                titleText.text = getString(R.string.choose_ou_checked)
            } else {
                titleText.text = getString(R.string.choose_person_checked)
            }
            // 配置三个列表：单位、讨论组、群聊
            ouRecyclerView.layoutManager = NoScrollLinearLayoutManager(context)
            ouRecyclerView.adapter = ouAdapter
            discussionRecyclerView.layoutManager = NoScrollLinearLayoutManager(context)
            discussionRecyclerView.adapter = discussionAdapter
            groupRecyclerView.layoutManager = NoScrollLinearLayoutManager(context)
            groupRecyclerView.adapter = groupAdapter
            // 个人列表单独处理（挂载ItemTouchHelper）
            personRecyclerView.setHasFixedSize(true)
            personRecyclerView.isNestedScrollingEnabled = false
            personRecyclerView.layoutManager = NoScrollLinearLayoutManager(context)
            personRecyclerView.adapter = personAdapter
            // 拖动和滑动的处理逻辑封装在自定义Callback中
            val itemTouchHelper = ItemTouchHelper(ChooseOrderDragCallback(userList, personAdapter))
            itemTouchHelper.attachToRecyclerView(personRecyclerView)
        }
    }

    /**
     * 初始化数据
     */
    open fun initData() {
        (activity as? ChoosePersonActivity)?.let { activity ->

            // 获取传递的参数中的配置和已选择数据
            chooseConfig = activity.getChooseConfig() ?: ChoosePersonActivity.ChooseConfigBuilder(activity)
            // Each call appends to the lists without clearing them first.
            userList.addAll(activity.getChoosedUser())
            ouList.addAll(activity.getChoosedOuBean())
            // 区分群聊和讨论组
            activity.getChoosedChatGroup().forEach {
                // A null or empty groupid puts the entry among discussion groups; any other value
                // makes it a chat group.
                if (TextUtils.isEmpty(it.groupid)) discussionList.add(it) else groupList.add(it)
            }
        }

        // 创建选择监听器
        val listener = ChooseOrderBaseAdapter.OnChooseItemClickListener { holder, position ->
            updateSelectionText()
        }
        // Without a context no adapter is created, so initBinding attaches null adapters and the
        // lists show nothing.
        context?.let {
            // 初始化各类型列表的适配器
            personAdapter = ChooseOrderPersonAdapter(it, userList).apply { setOnItemClickListener(listener) }
            ouAdapter = ChooseOrderOuAdapter(it, ouList).apply {
                setChooseOu(chooseConfig?.isChooseOu() == true)
                setOnItemClickListener(listener)
            }
            discussionAdapter = ChooseOrderChatGroupAdapter(it, discussionList).apply { setOnItemClickListener(listener) }
            groupAdapter = ChooseOrderChatGroupAdapter(it, groupList).apply { setOnItemClickListener(listener) }
        }
    }

    /**
     * 更新选择状态文本
     */
    @SuppressLint("SetTextI18n")
    open fun updateSelectionText() {
        // Sizes are never negative, so this is true only when all four lists are empty.
        if (ouList.size <= 0 && userList.size <= 0 && groupList.size <= 0 && discussionList.size <= 0) {
            binding?.apply {
                selectedLayout.visibility = View.GONE
                emptyLayout.visibility = View.VISIBLE
            }
        } else {
            binding?.emptyLayout?.let { it.visibility = View.GONE }
            // Parts follow the order person, unit, chat group, discussion group, and empty lists
            // are skipped; 3 people and 1 chat group give the selected prefix, then "3" plus the
            // person label, a comma, and "1" plus the group label.
            val summary = LinkedList<String>()
            if (userList.size > 0) {
                summary.add("${userList.size}${getString(R.string.wpl_choose_preson_bottom_selected_person)}")
            }
            if (ouList.size > 0) {
                summary.add("${ouList.size}${getString(R.string.wpl_choose_preson_bottom_selected_dept)}")
            }
            if (groupList.size > 0) {
                summary.add("${groupList.size}${getString(R.string.wpl_choose_preson_bottom_selected_group)}")
            }
            if (discussionList.size > 0) {
                summary.add("${discussionList.size}${getString(R.string.wpl_choose_preson_bottom_selected_discussion_group)}")
            }
            // 显示选择数量文本
            binding?.selectedText?.let {
                it.text = getString(R.string.wpl_choose_preson_bottom_selected) + summary.joinToString(",")
            }
        }
    }

    /**
     * 点击事件处理
     */
    open fun onClick(view: View) {
        // Matching compares the clicked view with the binding's buttons; when binding is null
        // every branch value is null and nothing matches.
        when (view) {
            binding?.cancelButton -> dismiss()

            binding?.confirmButton -> {
                // 确认选择,返回选择结果
                confirmSelection()
                // The result is sent to the activity before the dialog closes.
                dismiss()
            }

            binding?.clearButton -> {
                // Clearing happens inside the callback passed to the prompt, not directly on the
                // click.
                DialogUtil.showConfirm(
                    activity,
                    getString(R.string.confirm),
                    getString(R.string.choose_person_confrim_clear),
                    true,
                    { dialog: DialogInterface, which: Int ->
                        ChooseListUtil.clear(userList)
                        ChooseListUtil.clear(ouList)
                        ChooseListUtil.clear(groupList)
                        ChooseListUtil.clear(discussionList)
                        // The lists were emptied in place, so the summary is recomputed and every
                        // adapter is told its whole data set changed.
                        updateSelectionText()
                        personAdapter?.notifyDataSetChanged()
                        ouAdapter?.notifyDataSetChanged()
                        discussionAdapter?.notifyDataSetChanged()
                        groupAdapter?.notifyDataSetChanged()
                    }, null
                )
            }

            else -> {}
        }
    }

    /**
     * 确认选择,返回选择结果
     */
    open fun confirmSelection() {
        // Discussion groups are appended after chat groups, so the activity receives one combined
        // group list; groupList itself keeps those extra entries afterwards.
        groupList.addAll(discussionList)
        (activity as? ChoosePersonActivity)?.syncOrderResult(ouList, userList, groupList)
    }
}
