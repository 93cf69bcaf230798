/*
 * Hooks build and load the page in a set order. initPage creates the card and adds it to the base
 * content frame; initView ties it to this fragment and sets its appId and url from the arguments;
 * initData loads the template. binding is lateinit and set only in initPage, so initView, initData
 * or binding2 used before it throw UninitializedPropertyAccessException.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quaralia.ec.weex.ECWeexCardView

/**
 * A Weex page of ECWebActivity ("h5://...weex..." or a ".js" bundle): an [ECWeexCardView] filling
 * the page renders the bundle at pageUrl (entryRouterPath, when given, is the route inside it).
 */
open class WeexFragment : BaseEcFragment() {

    /** The page's view, under the names the activity and the debug page use. */
    class Binding(val wxCardView: ECWeexCardView) {
        val weexContainer: ECWeexCardView get() = wxCardView
    }

    lateinit var binding: Binding
    val binding2: Binding get() = binding

    private val weexViewModel: ECWeexViewModel by lazyViewModel { ECWeexViewModel::class.java }

    /**
     * Both are read from the arguments on each access; null when there is no bundle or no such
     * key.
     */
    val pageUrl: String? get() = arguments?.getString("pageUrl")
    val entryRouterPath: String? get() = arguments?.getString("entryRouterPath")

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?) = WeexFragment().apply { arguments = bundle }
    }

    fun getViewModel(): ECWeexViewModel = weexViewModel

    /** The frame of a Weex page: its toolbar comes from the bundle, so none is shown. */
    open fun createStateConfig(): PageConfig = PageConfig(showTitle = false, showToolbar = false)

    override fun getPageConfig(): PageConfig = createStateConfig()

    override fun initPage() {
        val card = ECWeexCardView(requireContext())
        // The card fills the whole content frame.
        baseBinding.flContent.addView(card, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        binding = Binding(card)
    }

    override fun initView() {
        val card = binding.wxCardView
        card.bindLifecycleOwner(this)
        card.setAppId(arguments?.getString("appId"))
        // A url already on the card is kept; only a missing or empty one is filled from the
        // arguments.
        if (card.pageUrl.isNullOrEmpty()) card.pageUrl = pageUrl
    }

    override fun initData() {
        // Loads the bundle at the argument pageUrl.
        binding.wxCardView.loadTemplate(pageUrl)
    }
}

/** The Weex page under the name the page API uses. */
typealias ECWeexFragment = WeexFragment
