/*
 * Shows a drop-down portal list on an overlay, fed by the view model's portalsLiveData. refresh()
 * toggles the overlay. If the overlay is shown, refresh hides it. Otherwise it shows the overlay
 * and reloads, or, before the cache has loaded, requests a load and defers showing until data
 * arrives. While the overlay is visible, incoming data is held back and hideOverlay applies the
 * latest value after its fade-out. Selection and expand state are reported to the PortalListener,
 * and the selected guid is pushed into the adapter.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.workplatform.features.main.portal.adapter.WplPortalListAdapter
import com.quaralia.workplatform.features.main.portal.bean.WplPortalBean
import com.quaralia.workplatform.features.main.portal.bean.WplPortalChildrenBean

open class PortalListFragment : Fragment() {

    val viewModel: WplPortalChangeViewModel by viewModels()

    lateinit var binding: PortalListBinding

    var adapter: WplPortalListAdapter? = null

    // Set when new data arrives while the overlay is showing; applied once it is hidden
    var pendingUpdate = false

    // Show the overlay as soon as the requested load delivers data
    private var refreshRequested = false

    /**
     * Only a changed value is applied; it updates the adapter's selection and redraws every row.
     * Before the adapter exists, the value is kept and passed to its constructor in updateList.
     */
    var tabGuid = ""
        set(value) {
            if (value != field) {
                field = value
                adapter?.selectGuid = value
                adapter?.notifyDataSetChanged()
            }
        }

    var listener: PortalListener? = null

    /**
     * updateList clears and refills this same list object, and the adapter built over it is only
     * told notifyDataSetChanged afterwards.
     */
    val portals: MutableList<Triple<WplPortalBean?, WplPortalChildrenBean?, Boolean>> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = PortalListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.portalList.layoutManager = LinearLayoutManager(context)
        // The adapter may still be null here; updateList creates and installs it when the first
        // data arrives.
        binding.portalList.adapter = adapter
        val dm = resources.displayMetrics
        // The bottom padding is 30% of the screen height; for example, a 2400 px tall screen gives
        // 720 px.
        binding.overlay.setPadding(
            binding.overlay.paddingLeft,
            binding.overlay.paddingTop,
            binding.overlay.paddingRight,
            (dm.heightPixels * 0.3).toInt()
        )
        binding.overlay.setOnClickListener(::onOverlayClick)
        // The scope id and cache are set before observing; a missing tabguid argument yields an
        // empty id.
        viewModel.scopeId = arguments?.getString("tabguid")?:""
        viewModel.initCache()
        viewModel.portalsLiveData.observe(this){
            if (binding.overlay.visibility != View.VISIBLE) {
                updateList(it)
                if(refreshRequested){
                    refreshRequested = false
                    showOverlay()
                }
            } else {
                pendingUpdate = true
            }
        }
    }

    private fun onOverlayClick(v: View) {
        hideOverlay()
    }

    private fun onItemClick(adapter: RecyclerView.Adapter<*>?, view: View?, position: Int) {
        // position indexes portals directly; rows whose second element is null ignore the tap.
        val item = portals[position]
        item.second?.let {
            listener?.onPortalSelected(it)
            this.adapter?.selectGuid = it.portalguid
            this.adapter?.notifyDataSetChanged()
            hideOverlay()
        }
    }

    /**
     * There are three cases. A shown overlay is hidden. A loaded cache shows the overlay at once
     * and reloads, and data arriving meanwhile is deferred through pendingUpdate. Otherwise one
     * load is requested and the observer shows the overlay when data comes, and repeated calls do
     * nothing while that request is pending.
     */
    fun refresh() {
        if (binding.overlay.visibility != View.VISIBLE) {
            if(viewModel.cacheLoaded){
                showOverlay()
                viewModel.loadPortals()
            }else if(!refreshRequested) {
                refreshRequested = true
                viewModel.loadPortals()
            }
        } else {
            hideOverlay()
        }
    }

    /**
     * The overlay turns INVISIBLE only when the 200 ms animation ends, so data keeps being
     * deferred until then, while the listener hears of the collapse immediately.
     */
    fun hideOverlay() {
        val animatorSet = AnimatorSet()
        val alphaAnim = ObjectAnimator.ofFloat(binding.portalList, "alpha", 1f, 0.7f, 0f)
        val translateAnim = ObjectAnimator.ofFloat(binding.portalList, "translationY", 0f, -100f)
        animatorSet.playTogether(alphaAnim, translateAnim)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                binding.overlay.visibility = View.INVISIBLE
                if (pendingUpdate) {
                    pendingUpdate = false
                    viewModel.portalsLiveData.value?.let {
                        updateList(it)
                    }
                }
            }
        })
        animatorSet.setDuration(200).start()
        listener?.onExpandChanged(false)
    }

    fun showOverlay() {
        // Made visible before animating so that the fade-in can be seen.
        binding.overlay.visibility = View.VISIBLE
        val animatorSet = AnimatorSet()
        val alphaAnim = ObjectAnimator.ofFloat(binding.portalList, "alpha", 0f, 0.7f, 1f)
        val translateAnim = ObjectAnimator.ofFloat(binding.portalList, "translationY", -100f, 0f)
        animatorSet.playTogether(alphaAnim, translateAnim)
        animatorSet.setDuration(200).start()
        listener?.onExpandChanged(true)
    }

    /**
     * The first call builds the adapter with the current tabGuid and wires item clicks; later
     * calls only notify it.
     */
    fun updateList(portals: List<Triple<WplPortalBean?, WplPortalChildrenBean?, Boolean>>) {
        this.portals.clear()
        this.portals.addAll(portals)
        if (adapter == null) {
            adapter = WplPortalListAdapter(this.portals, tabGuid)
            binding.portalList.adapter = adapter
            adapter?.itemClickListener = ItemClickListener(::onItemClick)
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /** The portal page finished loading: the list is fetched again to match the server. */
    fun onLoadFinished() {
        viewModel.loadPortals()
    }

    interface PortalListener {
        fun onPortalSelected(portal: WplPortalChildrenBean)
        fun onExpandChanged(expand: Boolean)
    }
}
