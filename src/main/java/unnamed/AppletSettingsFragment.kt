/*
 * Shows a list of authority switches for one app and saves each choice in a database under that
 * app's id. `initData` asks the view model for the authorities of the "appId" argument.
 * `initObserver` then either fills the adapter or shows the empty view. `initView` wires the
 * switch listener: switching on asks for confirmation first, while switching off writes "0"
 * straight away. Each write runs in `lifecycleScope` as a one-shot flow, and the switch is set
 * back from inside that flow.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.base.mvvm.view.FragmentViewBindingProperty
import com.quaralia.ec.R
import com.quaralia.ec.databinding.EcFragmentSettingAppletBinding
import com.quaralia.ec.ui.widget.primeauxiliary.ECPrimeAuxiliaryView
import com.quaralia.ec.view.ECWebActivity
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class AppletSettingsFragment : BaseEcFragment() {

    companion object {
        /**
         * The bundle becomes the fragment's arguments, and `initView` and `initData` read the
         * "appId" string from it.
         */
        fun newInstance(bundle: Bundle?): AppletSettingsFragment {
            val fragment = AppletSettingsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getPageConfig(): PageConfig {
        return PageConfig(showTitle = true, showToolbar = true)
    }

    // Inflates the page layout and attaches it to the base page's container
    private val binding: EcFragmentSettingAppletBinding by FragmentViewBindingProperty { fragment: Fragment ->
        val inflater = LayoutInflater.from(fragment.context)
        val viewBinding = EcFragmentSettingAppletBinding.inflate(inflater)
        baseBinding.flContent.addView(viewBinding.root)
        viewBinding
    }
    private val viewModel: ECSettingAppletViewModel by viewModel { ECSettingAppletViewModel::class.java }

    fun initNavBar() {
        navBar().setBackgroundColor(Color.WHITE)
        navBar().setLineVisible(true)
        navBar().setTitle(getString(R.string.ec_settings))
        // The left tap pops this fragment only when the host activity is an `ECWebActivity`; under
        // any other host it does nothing.
        navBar().setView(ECPrimeAuxiliaryView(context, false, true, true).apply {
            setOnLeftListener { (activity as? ECWebActivity)?.popFragment() }
        }, R.id.toolbar_left_a)
    }

    private val adapter = AppletAuthorityAdapter()

    override fun initView() {
        initNavBar()
        val appId = arguments?.getString("appId")
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        adapter.setOnSwitchChangedListener { item, view, checked ->
            val key = "ec_authority_${item.apiName}.${item.methodName}"
            if (checked) {
                // The user turning a switch on is not final until the dialog is answered, so every
                // way out of the dialog decides what the switch shows.
                val dialog = CommonDialog.Builder(context).apply {
                    setTitle(item.title)
                    setContent(item.content)
                    setPositiveListener { _, _ ->
                        lifecycleScope.launch {
                            flow {
                                DbRepository.create(appId!!).insert(key, value = "1")
                                emit(Unit)
                            }.catch {
                                // If the insert throws, the switch falls back to off; on success
                                // it stays on.
                                view.isChecked = false
                            }.collect()
                        }
                    }
                    setNegativeListener { _, _ ->
                        lifecycleScope.launch {
                            flow {
                                // Declining stores "0" and then unchecks the switch in `collect`.
                                // If the write fails, the error is only printed and the switch
                                // stays on.
                                DbRepository.create(appId!!).insert(key, value = "0")
                                emit(Unit)
                            }.catch {
                                it.printStackTrace()
                            }.collect {
                                view.isChecked = false
                            }
                        }
                    }
                }.create()
                // Dismissing the dialog without choosing writes nothing and only unchecks the
                // switch.
                dialog.setOnCancelListener {
                    view.isChecked = false
                }
                dialog.show()
            } else {
                lifecycleScope.launch {
                    flow {
                        // If this write fails, the switch is set to off again, which it already
                        // shows.
                        DbRepository.create(appId!!).insert(key, value = "0")
                        emit(Unit)
                    }.catch { view.isChecked = false }.collect()
                }
            }
        }
    }

    override fun initData() {
        viewModel.queryAuthorities(arguments?.getString("appId"))
    }

    override fun initObserver() {
        viewModel.getAuthorities().observe(this) {
            // With an empty list the adapter is not updated, so its previous items stay but are
            // hidden behind the empty view.
            if (it.size > 0) {
                adapter.setList(it)
                binding.recyclerView.visibility = View.VISIBLE
                binding.emptyView.visibility = View.GONE
            } else {
                binding.recyclerView.visibility = View.GONE
                binding.emptyView.visibility = View.VISIBLE
            }
        }
    }
}
