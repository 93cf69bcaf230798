/*
 * Shows a drawer of portals grouped into sticky sections, built from the presenter's cached portal
 * beans: each bean becomes a section and its children become selectable items. refreshDrawer
 * rebuilds the sections. On the first call it creates the adapter through initDrawer, which also
 * reopens the last shown portal. Later calls update the adapter and only restore the selection
 * mark. Opening a portal goes through onPreShowPortal, whose getCards response sets the title and
 * background, moves the selection and records the guid under showingKey. The visible setter
 * animates the section list in or out and notifies the listener.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.app.adapter.MainDrawerItemAdapter
import com.quaralia.app.bean.MainDrawerHeaderBean
import com.quaralia.app.bean.MainDrawerItemBean
import com.quaralia.app.impl.`IMainModule$IPresenter`
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import java.util.ArrayList

/**
 *	应用抽屉
 */
open class PortalDrawerFragment : Fragment() {
    /**
     * Created once by initDrawer; refreshDrawer checks it for null to choose between first-time
     * setup and updating the existing adapter.
     */
    open var drawerAdapter: MainDrawerItemAdapter? = null

    /**
     * Supplies the cached portal beans that sections are built from and receives the getCards,
     * title and background calls; while null, buildSections returns an empty list and
     * onPreShowPortal does nothing.
     */
    open var presenter: `IMainModule$IPresenter`? = null

    open var listener: DrawerVisibilityListener? = null

    /**
     * Rebuilt on each refreshDrawer; initDrawer reads its size with !!, so it must be assigned
     * before initDrawer runs.
     */
    open var sections: List<StickySection<MainDrawerHeaderBean, MainDrawerItemBean>>? = null

    /**
     * Set in onCreateView; every later use goes through ?., so calls made before the view exists
     * skip the UI work.
     */
    open var binding: PortalDrawerBinding? = null

    // 应用大全界面初始状态可见
    open var visible = true
        set(visible) {
            // The listener is notified on every assignment, even when the value does not change,
            // and before any animation starts.
            field = visible
            listener?.onVisibilityChanged(field)
            if (visible) {
                binding?.sectionLayout?.let { layout ->
                    val alphaAnim = ObjectAnimator.ofFloat(layout, "alpha", 0f, 0.7f, 1f)
                    val translationAnim = ObjectAnimator.ofFloat(layout, "translationY", -100f, 0f)
                    AnimatorSet().apply {
                        playTogether(alphaAnim, translationAnim)
                        duration = 200
                        start()
                    }
                }
                // On show the root becomes visible at once, so the whole fade-in is seen: alpha
                // goes from 0 to 0.7 to 1 and the list slides from -100 to 0 over 200 ms.
                binding?.root?.visibility = View.VISIBLE
            } else {
                binding?.sectionLayout?.let { layout ->
                    val alphaAnim = ObjectAnimator.ofFloat(layout, "alpha", 1f, 0.7f, 0f)
                    val translationAnim = ObjectAnimator.ofFloat(layout, "translationY", 0f, -100f)
                    AnimatorSet().apply {
                        playTogether(alphaAnim, translationAnim)
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                // On hide the root becomes invisible only when the 200 ms
                                // animation ends; if sectionLayout is null, nothing in this branch
                                // hides the root.
                                binding?.root?.visibility = View.INVISIBLE
                            }
                        })
                        duration = 200
                        start()
                    }
                }
            }
        }

    /**
     * The adapter is expanded only when there are more sections than this: 2 sections expand,
     * while 1 or 0 do not.
     */
    val minSections = 1

    /**
     * Preference key under which the last shown portal guid is stored; it stays empty until
     * onViewCreated builds it.
     */
    var showingKey: String = ""
        private set
    /**
     * Must be set before onViewCreated so that it becomes part of showingKey and of the saved
     * title key.
     */
    var portalGuid: String = ""

    open fun refreshDrawer() {
        sections = buildSections()
        if (drawerAdapter == null) {
            initDrawer()
        } else {
            drawerAdapter?.apply {
                setData(sections)
                setExpanded(sections?.size!! > minSections)
            }
        }
        // 刷新后选中上次显示的应用
        sections?.forEach {
            for (itemIndex in 0 until it.getItemCount()) {
                val item = it.getItemAt(itemIndex)
                // Compares the stored guid with each item in section order and marks the first
                // match as selected.
                if (TextUtils.equals(PortalPrefs.getString(showingKey), item.portalguid)) {
                    item.setSelected(true)
                    drawerAdapter?.notifyDataSetChanged()
                    // forEach is inline, so this return leaves refreshDrawer itself; the notify
                    // below runs only when nothing matched.
                    return
                }
            }
        }
        drawerAdapter?.notifyDataSetChanged()
    }

    open fun initDrawer() {
        // 使用工厂方法创建adapter
        drawerAdapter = (ComponentRegistry.create("MainDrawerItemAdapter") as MainDrawerItemAdapter).apply {
            setData(sections)
            setExpanded(sections?.size!! > minSections)
            setCallback(DrawerItemClickListener(this, this@PortalDrawerFragment))
        }

        binding?.sectionLayout?.let { layout ->
            layout.setAdapter(drawerAdapter, false)
            layout.setLayoutManager(LinearLayoutManager(layout.context))

            // 禁用底部overScroll效果
            layout.recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        }

        // The last shown portal is reopened only during first setup; later refreshes only restore
        // its selection mark.
        showLastPortal(showingKey)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching to the container; the returned root is what the fragment
        // displays.
        binding = PortalDrawerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Wires the overlay, caps the section list at 60% of the screen height (2000 px gives 1200)
     * and builds showingKey from portalGuid plus the login id, so each user and portal keeps its
     * own last-shown entry.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the overlay hides the drawer through the visible setter.
        binding?.overlay?.setOnClickListener {
            visible = false
        }

        // 最大高度60%屏幕高度
        binding?.sectionLayout?.setMaxHeight((resources.displayMetrics.heightPixels * 0.6).toInt())

        // 避免多用户之间缓存混乱
        showingKey = "showing_protalguid_" + portalGuid + ServiceLocator.get(ICommonInfoProvider::class.java).getUserInfo().optString("loginid")
    }

    /**
     * 应用点击监听
     */
    class DrawerItemClickListener(private val adapter: MainDrawerItemAdapter, private val fragment: PortalDrawerFragment) : StickySectionAdapter.Callback<MainDrawerHeaderBean, MainDrawerItemBean> {
        /**
         * Header taps fold or unfold their section. Item taps open the tapped portal with cache
         * use and the callback flag on, and record it under the fragment's showingKey.
         */
        override fun onItemClick(holder: StickySectionAdapter.ViewHolder, position: Int) {
            if (holder is MainDrawerItemAdapter.HeaderViewHolder) {
                adapter.toggleFold(holder.adapterPosition, false)
            } else {
                fragment.onPreShowPortal(adapter.getSectionItem(position), fragment.showingKey, true)
            }
        }

        /**
         * Always returns false, so long presses are not consumed.
         */
        override fun onItemLongClick(holder: StickySectionAdapter.ViewHolder, position: Int): Boolean {
            if (holder is MainDrawerItemAdapter.HeaderViewHolder) {

            }
            return false
        }

        override fun onSectionChecked(section: StickySection<MainDrawerHeaderBean, MainDrawerItemBean>, checked: Boolean) {

        }
    }

    /**
     * Does nothing for a null item or a null presenter. All state changes happen in the getCards
     * response, and failures are ignored.
     */
    open fun onPreShowPortal(item: MainDrawerItemBean?, sourceKey: String?, useCache: Boolean = false, callback: Boolean = true, refreshWhenLoadFromCache: Boolean = false) {
        if (item == null)
            return
        presenter?.getCards(item.portalguid, useCache, callback, refreshWhenLoadFromCache, object : ResponseCallback<Int?> {
            override fun onResponse(result: Int?) {
                // Title, background and saved title are applied only when the result is not 1; a
                // null result also counts as not 1, while a result of 1 skips them.
                if (result == null || result != 1) {
                    presenter?.setTitle(item.title)
                    presenter?.setBackground(item.backgroundimgurl)
                    CacheStore.save("showing_protaltitle_" + portalGuid + ServiceLocator.get(ICommonInfoProvider::class.java).getUserInfo().optString("loginid"), item.title)
                }
                // Selection is cleared across every section before this item is marked, so earlier
                // selections are dropped.
                clearSelection(sections)
                item.setSelected(true)
                // 记录打开的应用
                if (!sourceKey.isNullOrEmpty()) {
                    // The guid is saved only if some cached portal bean lists a child with the
                    // same guid.
                    presenter?.getCachedPortalBeans()?.let { beans ->
                        for (portalBean in beans) {
                            for (child in portalBean.children) {
                                if (child != null && child.portalguid == item.portalguid) {
                                    PortalPrefs.putString(sourceKey, item.portalguid)
                                }
                            }
                        }
                    }
                    // The refresh and the hide happen only when a source key was given; an empty
                    // or null key leaves the drawer as it is.
                    drawerAdapter?.notifyDataSetChanged()
                    visible = false
                }
            }

            override fun onFailure(errorCode: Int, errorDes: String?, query: JsonObject?) {}
        })
    }

    open fun clearSelection(sections: List<StickySection<MainDrawerHeaderBean, MainDrawerItemBean>>?) {
        sections?.forEach { section ->
            (0 until section.getItemCount()).forEach { idx ->
                section.getItemAt(idx).setSelected(false)
            }
        }
    }

    /**
     * Copies the title, guid, icon and background of each child of the bean at portalIndex into
     * new item beans; portalIndex must be a valid index into the cached beans. Without cached
     * beans the section has an untitled header and no items.
     */
    open fun buildSection(title: String?, isHeader: Boolean, portalIndex: Int): StickySection<MainDrawerHeaderBean, MainDrawerItemBean> {
        val header = MainDrawerHeaderBean()
        val children = ArrayList<MainDrawerItemBean>()

        val beans = presenter?.getCachedPortalBeans()
        if (beans != null) {
            val bean = beans[portalIndex]
            val beanChildren = bean.children
            header.setTitle(title)
            for (i in beanChildren.indices) {
                val item = MainDrawerItemBean()
                item.setTitle(beanChildren[i].portalname)
                item.setPortalguid(beanChildren[i].portalguid)
                item.setLeftIconUrl(beanChildren[i].iconimgurl)
                item.setBackgroundimgurl(beanChildren[i].backgroundimgurl)
                children.add(item)
            }
        }
        return StickySection(header, children, isHeader)
    }

    /**
     * Builds one section per cached portal bean, in bean order, titled by its portalname; the list
     * is empty when the presenter or its cached beans are null.
     */
    open fun buildSections(): List<StickySection<MainDrawerHeaderBean, MainDrawerItemBean>> {
        val sections = ArrayList<StickySection<MainDrawerHeaderBean, MainDrawerItemBean>>()
        val beans = presenter?.getCachedPortalBeans()
        if (beans != null) {
            for (i in beans.indices) {
                sections.add(buildSection(beans[i].portalname, false, i))
            }
        }
        return sections
    }

    /**
     * Reopens the portal whose guid is stored under sourceKey, or, when none matches, item 0 of
     * the first non-empty section; both open from cache with the callback flag off. The paired
     * breaks stop after the first match, and only the matching case passes on the refresh flag.
     */
    open fun showLastPortal(sourceKey: String?, refreshWhenLoadFromCache: Boolean = false) {
        sections?.let {
            // 打开上次退出时的应用
            val lastMainPortal = PortalPrefs.getString(sourceKey)
            var showed = false
            for (section in it) {
                for (i in 0 until section.getItemCount()) {
                    val item = section.getItemAt(i)
                    if (TextUtils.equals(lastMainPortal, item.portalguid)) {
                        showed = true
                        onPreShowPortal(item, sourceKey, true, false, refreshWhenLoadFromCache)
                    }
                    if (showed) break
                }
                if (showed) break
            }
            if (!showed) {
                // 没读到上次打开的应用则默认打开分组中第一个
                for (section in it) {
                    if (section.getItemCount() > 0) {
                        onPreShowPortal(section.getItemAt(0), sourceKey, true, false)
                        break
                    }
                }
            }
        }
    }

    interface DrawerVisibilityListener {
        fun onVisibilityChanged(visible: Boolean)
    }
}
