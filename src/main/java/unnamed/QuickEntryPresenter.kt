/*
 * Fills a parent view with at most three quick-entry icons from a loaded list and keeps the rest
 * for a popup. onQuickBeansLoaded drops create-group beans and inserts a synthetic "show_more"
 * bean when more than three remain. It then binds a click on each icon. Tapping that bean opens a
 * popup of the hidden beans; every other tap goes through openQuickItem. Subclasses may override
 * icon creation, popup building, click binding and opening.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.quaralia.app.R
import com.quaralia.workplatform.features.main.portal.bean.WplQuickBean
import com.quaralia.workplatform.service.provider.IWplPageJumpServiceProvider
import androidx.lifecycle.LifecycleOwner

open class QuickEntryPresenter(val parentView: ViewGroup, private val lifecycleOwner: LifecycleOwner) : QuickListCallback {
    private val context: Context = parentView.context
    /**
     * Resolved once from the lifecycle owner. When it is null, createHiddenPopup returns null and
     * no popup is shown.
     */
    private val activity: FragmentActivity? =
        ActivityResolver.resolveActivity(lifecycleOwner)
    private val jumpProvider = ServiceLocator.get(IWplPageJumpServiceProvider::class.java)

    override fun onQuickBeansLoaded(list: MutableList<WplQuickBean>) {
        // Create-group beans are removed from the caller's list in place, so the passed list is
        // changed.
        val createGroupList = list.filter {
            it.isCreateGroup()
        }
        list.removeAll(createGroupList)

        // This list is handed to each click listener before it is filled, and it is filled by the
        // end of the loop. By the time the user taps, it holds every bean from index 3 onward.
        val hideBeans: MutableList<WplQuickBean> = ArrayList()

        val nameMore = context.getString(R.string.wpl_portal_quick_more)

        val more = WplQuickBean(iconRes = R.mipmap.img_more_add, name = nameMore, rowguid = "show_more")

        // Example: five beans remain after filtering, so more is inserted at index 2, making six.
        // Indexes 0 and 1 show real beans, index 2 shows more, and the original third to fifth
        // beans (now at 3 to 5) go to the popup. With three or fewer beans, all of them show and
        // no more icon appears.
        if (list.size > 3) {
            list.add(2, more)
        }
        // Clears icons from a previous load so that repeated calls do not stack views.
        parentView.removeAllViews()

        list.forEachIndexed { index, quickBean ->
            if (index < 3) {
                val iconView = createIconView(index, quickBean)
                bindItemClick(iconView, quickBean, hideBeans)
                parentView.addView(iconView)
            } else {
                hideBeans.add(list[index])
            }
        }
    }

    /**
     * @param index 位置
     */
    open fun createIconView(index: Int, quickBean: WplQuickBean): View {
        val iconView = ImageView(context)
        ImageLoaderHolder.getImageLoader().loadImage(context, iconView, quickBean.imgurl, null, quickBean.iconRes)
        // The view id comes from the bean's hashCode, so two beans with equal hashes get the same
        // id.
        iconView.id = quickBean.hashCode()
        (LinearLayout.LayoutParams(
            context.resources.getDimensionPixelSize(R.dimen.wpl_quick_icon_size),
            context.resources.getDimensionPixelSize(R.dimen.wpl_quick_icon_size)
        ).apply {
            // Width and height use the same dimension, and a right margin separates adjacent
            // icons.
            rightMargin = context.resources.getDimensionPixelSize(R.dimen.wpl_portal_icon_margin)
        }).apply {
            iconView.layoutParams = this
        }
        return iconView
    }

    open fun createHiddenPopup(hideBeans: List<WplQuickBean>): ListPopup? {
        return if (activity != null) {
            val popup = ListPopup(context, 1)
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.VERTICAL
            hideBeans.forEach {
                val view: View = LayoutInflater.from(activity).inflate(R.layout.wpl_quick_enter_item, null)
                val ivIcon = view.findViewById<ImageView>(R.id.iv_icon)
                // The double-bang throws if the inflated layout has no tv_text view.
                val tvText: TextView = view.findViewById<TextView>(R.id.tv_text)!!
                ImageLoaderHolder.getImageLoader().loadImage(activity, ivIcon, it.imgurl, null, it.iconRes)
                tvText.text = it.name
                // The bean is stored as the tag so onPopupItemClick can recover it from the
                // clicked view.
                view.tag = it
                view.setOnClickListener { v ->
                    onPopupItemClick(
                        this,
                        popup,
                        v
                    )
                }
                layout.addView(view)
            }
            // The offset is -10 dp converted to pixels.
            popup.setOffset(DensityUtil.dp2px(AppContext.getContext(), -10))
            popup.setContentView(layout)
            return popup

        } else {
            null
        }
    }

    open fun showHiddenPopup(itemView: View, hideBeans: List<WplQuickBean>) {
        // An empty hidden list shows no popup.
        if (!hideBeans.isNullOrEmpty()) {
            val popup = createHiddenPopup(hideBeans)
            popup?.let {
                val anchorNew: View = itemView
                it.position = 3
                it.animationStyle = 1
                it.showAtAnchor(anchorNew)
                it.setDimAmount(0.3f)
            }
        }
    }

    open fun bindItemClick(itemView: View, quickBean: WplQuickBean, hideBeans: List<WplQuickBean>) {
        itemView.setOnClickListener {
            // The listener closes over the bean and the shared hideBeans list and dispatches to
            // the companion's onItemClick.
            onItemClick(quickBean, this, itemView, hideBeans, it)
        }
    }

    open fun openQuickItem(quickBean: WplQuickBean) {
        // A bean with isclickneedlogin equal to 1 opens only when canJump returns false for this
        // lifecycle owner. Any other bean opens directly.
        if (quickBean.isclickneedlogin == 1) {
            if (!jumpProvider.canJump(lifecycleOwner)) {
                WplRouter.openEntrance(lifecycleOwner, quickBean)
            }
        } else {
            WplRouter.openEntrance(lifecycleOwner, quickBean)
        }
    }

    companion object {
        private fun onItemClick(
            quickBean: WplQuickBean,
            presenter: QuickEntryPresenter,
            itemView: View,
            hideBeans: List<WplQuickBean>,
            v: View
        ) {
            // The marker rowguid set on the synthetic more bean opens the popup instead of an
            // entrance.
            if (quickBean.rowguid == "show_more") {
                presenter.showHiddenPopup(itemView, hideBeans)
            } else {
                presenter.openQuickItem(quickBean)
            }
        }

        private fun onPopupItemClick(
            presenter: QuickEntryPresenter,
            popupHeaderWindow: ListPopup,
            view: View
        ) {
            // Views without a bean tag are ignored. The popup is dismissed only after the bean has
            // been opened.
            if (view.tag is WplQuickBean) {
                presenter.openQuickItem(view.tag as WplQuickBean)
                popupHeaderWindow.dismiss()
            }
        }
    }

}
