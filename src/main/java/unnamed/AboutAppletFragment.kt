/*
 * Shows the "about" page for one applet inside an ECWebActivity, built from a JSON string passed
 * in the fragment arguments. initView parses that JSON into appletDetail, loads the icon and wires
 * the close, share, more-info and perf-info rows. initData then uses appletDetail to ask the view
 * model for full details and to register the more-menu actions. onFirstVisible observes the view
 * model's LiveData and fills the name, description and developer-team row. Because initData only
 * reads appletDetail, which is assigned in initView, it depends on initView having run first.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import com.quaralia.base.mvvm.view.FragmentViewBindingProperty
import com.quaralia.ec.R
import com.quaralia.ec.network.domain.ECAboutAppletEntity
import com.quaralia.ec.network.domain.ECAppletDetailEntity
import com.quaralia.ec.serviceprovider.IECAboutAppletServiceProvider
import com.quaralia.ec.ui.widget.primeauxiliary.ECPrimeAuxiliaryView
import com.quaralia.ec.view.ECWebActivity
import com.google.gson.Gson

class AboutAppletFragment : BaseEcFragment() {

    companion object {
        fun newInstance(bundle: Bundle?): AboutAppletFragment {
            val fragment = AboutAppletFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var appletDetail: ECAppletDetailEntity? = null
    /**
     * On first access this inflates the layout and adds its root into the base layout's flContent
     * container, so the page content sits inside the frame the base fragment provides.
     */
    val binding: EcFragmentAboutAppletBinding by FragmentViewBindingProperty { fragment: Fragment ->
        val viewBinding = EcFragmentAboutAppletBinding.inflate(LayoutInflater.from(fragment.context))
        baseBinding.flContent.addView(viewBinding.root)
        viewBinding
    }
    internal val viewModel: AboutAppletViewModel by lazyViewModel { AboutAppletViewModel::class.java }
    /**
     * Nullable because no provider may be registered. Every use goes through ?., so with no
     * provider the share button and menu entries do nothing.
     */
    private val serviceProvider: IECAboutAppletServiceProvider? =
        ServiceLocator.getService(IECAboutAppletServiceProvider::class.java)

    /**
     * A null entity sets both texts to null, which a TextView shows as empty, and passes null to
     * the team row.
     */
    override fun onFirstVisible() {
        // 观察小程序详细信息的变化
        viewModel.appletLiveData.observe(
            this
        ) { entity: ECAboutAppletEntity? ->
            binding.tvAppletName.text = entity?.applicationname
            binding.tvAppletDesc.text = entity?.applicationdesc
            // 设置开发团队行的值
            binding.itemDevelopTeam.setValue(entity?.source)
        }

    }

    override fun getPageConfig(): PageConfig {
        return PageConfig(showToolbar = true, isStatusLightTextColor = true)
    }

    private fun setupToolbar() {
        toolbarController.setTitleVisible(-1)
        toolbarController.setRightVisible(false)
        toolbarController.setTitle(getString(R.string.ec_about_applet))
        val toolbarView = ECPrimeAuxiliaryView(context, false, true, true)
        toolbarView.setOnLeftListener { closeWebActivity() }
        toolbarController.bind(toolbarView, R.id.toolbar_left_a)
    }

    /**
     * The isNullOrEmpty check guarantees appguid is a non-empty string where the !! is applied, so
     * details are only requested when the arguments carried a guid.
     */
    override fun initData() {
        // 加载小程序详细信息
        if (!appletDetail?.appguid.isNullOrEmpty()) {
            viewModel.loadAppletDetails(appletDetail?.appguid!!)
        }

        // 设置更多菜单列表
        val menuMap = linkedMapOf<String, () -> Unit>(
            getString(R.string.ec_add_to_my_applet) to {
                serviceProvider?.onAboutEventCall(appletDetail?.appid ?: "", "addApplet")
            },
            getString(R.string.ec_settings) to {
                serviceProvider?.onAboutEventCall(appletDetail?.appid ?: "", "settings")
            },
            getString(R.string.ec_feedback) to {
                serviceProvider?.onAboutEventCall(appletDetail?.appid ?: "", "feedback")
            }
        )
        // linkedMapOf keeps insertion order (add, settings, feedback) for whatever builds the
        // menu. A missing appid is sent as "" both here and in each action.
        serviceProvider?.resetMoreMenuList(appletDetail?.appid ?: "", menuMap)
    }

    override fun initView() {
        setupToolbar()
        // 从参数中获取小程序详情信息
        val detail = arguments?.getString("detail")
        // 将 JSON 字符串转换为 ECAppletDetailEntity 对象
        if (!detail.isNullOrEmpty()) {
            // Gson throws on malformed JSON. When the argument is absent or empty, appletDetail
            // stays null and the icon URL below falls back to "".
            appletDetail = Gson().fromJson(detail, ECAppletDetailEntity::class.java)
        }

        // 使用图片加载器加载小程序图标
        ImageLoaderRegistry.getImageLoader()?.loadUrl(
            requireContext(),
            appletDetail?.icon ?: "",
            binding.ivAppletIcon,
            null,
            null
        )

        // 设置关闭点击监听器
        binding.btnClose.setOnClickListener {
            closeWebActivity()
        }
        // 设置分享点击监听器
        binding.btnShare.setOnClickListener {
            serviceProvider?.onAboutEventCall(appletDetail?.appid ?: "", "share")
        }

        binding.itemDevelopTeam.setName(getString(R.string.ec_develop_team))
        binding.itemDevelopTeam.setDetail(2)

        // 设置更多信息点击监听器
        binding.itemMoreInfo.setName(getString(R.string.ec_more_information))
        binding.itemMoreInfo.setDetail(1)
        binding.itemMoreInfo.setOnClickListener {
            // Unlike closeWebActivity, this is a hard cast, so the fragment must be hosted by
            // ECWebActivity or the click throws.
            val webActivity = activity as ECWebActivity
            webActivity.pushFragment(toFragment = AppletMoreInfoFragment.newInstance(Bundle().apply {
                // Serializes the view model's current entity, not the original argument. If
                // details have not loaded yet, value is null and Gson writes the string "null".
                putString("detail", Gson().toJson(viewModel.appletLiveData.value))
            }))
        }

        // The perf row starts hidden and is shown only when a pageUrl argument exists and
        // PageUrlHelper accepts it.
        binding.itemPerfInfo.visibility = View.GONE
        // 检查传入的参数中是否包含有效的页面URL
        val pageUrl = arguments?.getString("pageUrl")
        if (pageUrl != null && PageUrlHelper.supportsPerfInfo(pageUrl)) {
            binding.itemPerfInfo.visibility = View.VISIBLE
            binding.itemPerfInfo.setName(getString(R.string.ec_perf_information))
            binding.itemPerfInfo.setDetail(1)
            // 设置点击监听器
            binding.itemPerfInfo.setOnClickListener {
                val webActivity = activity as ECWebActivity
                webActivity.pushFragment(toFragment = AppletPerfInfoFragment.newInstance(Bundle().apply {
                    // Forwards the raw "detail" argument string unchanged, unlike the more-info
                    // row, which sends the loaded entity.
                    putString("detail", detail)
                }))
            }
        }
    }

    // 关闭当前页面
    private fun closeWebActivity() {
        // When the host is not an ECWebActivity, nothing is popped and the page stays open.
        val activity = activity
        if (activity is ECWebActivity) {
            activity.popFragment()
        }
    }
}
