/*
 * Frame shared by the EC pages. onCreateView inflates the base layout and a separate toolbar
 * layout; initToolbar then puts the toolbar into its slot and builds the WebToolbarDelegate from
 * toolbarConfig. toolbarController is lateinit, so navBar and getNavBar throw if read before
 * initToolbar has run, or when an override skips it. The view model helpers bind to this
 * fragment's ViewModelStore.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Base of the EC container's pages: a toolbar slot, pull-to-refresh (off by default) and a state
 * layout around the page content. After the view exists the steps run in this order: [initPage],
 * [initToolbar], [initView], [initObserver], [initData], [observeAfterInit].
 */
abstract class BaseEcFragment : Fragment() {

    /**
     * Assigned in onCreateView; reading them any earlier throws.
     */
    lateinit var baseBinding: EcFragmentBaseBinding
    lateinit var toolbarBinding: EcToolbarBinding
    lateinit var toolbarController: WebToolbarDelegate
        private set

    /** How the page is framed; [getPageConfig] is asked once, when the view is created. */
    val toolbarConfig: PageConfig by lazy { getPageConfig() }

    /** The title of the toolbar, as the JS APIs set it. */
    val toolbarTitle: ToolbarTitle by lazy { ToolbarTitle(toolbarBinding.tvTitle) }

    /**
     * Set to false on the first resume, so later resumes skip onFirstVisible; the flag is not
     * reset when the view is recreated.
     */
    private var firstVisible = true

    open fun getPageConfig(): PageConfig = PageConfig()

    /** True: the page keeps clear of the status bar. */
    open fun fitsStatusBar(): Boolean = toolbarConfig.showStatusBar

    fun setToolbarDelegate(delegate: WebToolbarDelegate) {
        toolbarController = delegate
    }

    fun navBar(): WebToolbarDelegate = toolbarController
    fun getNavBar(): WebToolbarDelegate = toolbarController

    /** The view model of [initializer]'s class, created on first use and passed to [onViewModelCreated]. */
    fun <T : BaseViewModel> lazyViewModel(initializer: () -> Class<T>): Lazy<T> = lazy {
        // Keyed by class in this fragment's store, so a second lazy for the same class returns the
        // existing instance. onViewModelCreated runs on each lazy's first read, even when the
        // model already existed.
        ViewModelProvider(this)[initializer()].also { onViewModelCreated(it) }
    }

    /**
     * Same as lazyViewModel.
     */
    fun <T : BaseViewModel> viewModel(initializer: () -> Class<T>): Lazy<T> = lazyViewModel(initializer)

    open fun onViewModelCreated(viewModel: BaseViewModel) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        baseBinding = EcFragmentBaseBinding.inflate(inflater, container, false)
        // Inflated without attaching; initToolbar adds it to flToolbar later, so an override of
        // initToolbar that skips super leaves the page with no toolbar view.
        toolbarBinding = EcToolbarBinding.inflate(inflater, baseBinding.flToolbar, false)
        // Reading toolbarConfig here makes onCreateView the first call of getPageConfig, so
        // subclasses must be able to answer it at that point.
        baseBinding.root.fitsSystemWindows = fitsStatusBar()
        return baseBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPage()
        initToolbar()
        initView()
        initObserver()
        initData()
        observeAfterInit()
    }

    override fun onResume() {
        super.onResume()
        if (firstVisible) {
            firstVisible = false
            onFirstVisible()
        }
    }

    open fun initPage() {}

    open fun initToolbar() {
        baseBinding.flToolbar.addView(toolbarBinding.root)
        setToolbarDelegate(WebToolbarDelegate(toolbarBinding, toolbarConfig))
    }

    open fun initView() {}
    open fun initObserver() {}
    open fun initData() {}
    open fun observeAfterInit() {}

    /** Runs once, the first time the page is resumed. */
    open fun onFirstVisible() {}

    /** The toolbar title: [setTitleText] shows a text, [reset] clears it and its decorations. */
    class ToolbarTitle(val view: TextView) {
        fun setTitleText(text: CharSequence?): TextView = view.also {
            it.visibility = View.VISIBLE
            // Null text is shown as empty, and the view is made visible on every call.
            it.text = text ?: ""
        }

        fun reset() {
            view.text = ""
            view.setOnClickListener(null)
            view.isClickable = false
            // Removes any icons set around the title, along with its click handling.
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }
}

/** The page that shows a web page, under the name the navigator API uses. */
typealias BaseWebFragment = com.quaralia.ec.view.ECWebFragment
