/*
 * Language settings page. initData reads the language list and the current language and builds the
 * adapter, and row clicks record the chosen value. Save is enabled only when the chosen value
 * differs from the current one. Save stores the choice locally and calls loadTabList; the view
 * model's loadStatus then reports the outcome. On success the language is committed and the main
 * activity restarts in a fresh task. On failure the previous language is saved back.
 */
package com.quaralia.workplatform.features.setting.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.app.R
import com.quaralia.app.databinding.WplActivitySettingLanguageBinding
import com.quaralia.base.mvvm.view.ActivityViewBindingProperty
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.workplatform.base.WplBaseActivity
import com.quaralia.workplatform.features.setting.adapter.WplLanguageSettingAdapter
import com.quaralia.workplatform.service.provider.IWplLanguageServiceProvider
import com.quaralia.workplatform.widget.view.WplTBTextView
import unnamed.ComponentRegistry
import unnamed.ContextHelper
import unnamed.ItemClickListener
import unnamed.ServiceLocator
import unnamed.TabListViewModel
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * 功能描述：语言设置页面
 */
@Route(path = "/activity/languages")
class WplLanguageSettingActivity : WplBaseActivity() {

    /**
     * The binding is inflated by ActivityBindingInflater, which also adds it to the base
     * activity's content container.
     */
    private val bindingProperty = ActivityViewBindingProperty(ActivityBindingInflater(this))
    private val binding: WplActivitySettingLanguageBinding by bindingProperty
    private var languageNames: Array<String>? = null  //语言名称
    private var languageAdapter: WplLanguageSettingAdapter? = null
    lateinit var nbRight: TextView //状态栏右侧按钮
    /**
     * currentLanguage is read once in initData and is the value the saved language is reverted to
     * on failure.
     */
    private var currentLanguage: String = ""  //当前使用的语言
    /**
     * selectedLanguage stays empty until a row is clicked; it is taken from the row tag, which is
     * the part after the colon.
     */
    private var selectedLanguage: String = ""  //用户选择的语言
    /**
     * loadingStatus drives the loading dialog, and loadStatus reports whether saving the language
     * succeeded.
     */
    private val viewModel: TabListViewModel by lazyViewModel(ViewModelClassProvider)
    /**
     * This may be null; in that case a successful save skips setLanguage but still restarts the
     * main activity.
     */
    private val languageService = ServiceLocator.getOrNull(IWplLanguageServiceProvider::class.java)


    override fun onViewReady() {
        viewModel.loadingStatus.observe(this) {
            onLoadingChanged(it)
        }
    }

    override fun initListener() {
        //加载语言结果监听
        viewModel.loadStatus.observe(this) {
            onSetLanguageResult(it)
        }
    }

    override fun initData() {
        currentLanguage = ContextHelper.getCurrentLanguage()
        // Entries follow the adapter's "name:value" format.
        languageNames = resources.getStringArray(R.array.wpl_language_name)
        // The adapter is created by name through ComponentRegistry with the list and current
        // language as constructor arguments; the cast yields null if nothing is registered, and
        // the later adapter calls then do nothing.
        languageAdapter = ComponentRegistry.newInstance(
            "LanguageSettingAdapter",
            languageNames!!, currentLanguage
        ) as WplLanguageSettingAdapter?

        binding.rvList.setAdapter(languageAdapter)
        // The position argument is not used; the chosen value comes only from the clicked view's
        // tag.
        languageAdapter?.setItemClickListener(ItemClickListener { adapter, view, position ->
            if (view != null) {
                selectedLanguage = view.tag.toString()
                // This uses nbRight, so initView must have run before any row can be clicked.
                nbRight.isClickable = currentLanguage != selectedLanguage
            }
        })
    }

    override fun initView() {
        toolbarHelper.setTitle(getString(R.string.wpl_setting_language_title))
        nbRight = WplTBTextView(this)
        nbRight.text = getString(R.string.save)
        nbRight.setOnClickListener(View.OnClickListener { view: View ->
            saveLanguage()
        })
        // Save starts disabled and becomes clickable only after a row with a different language is
        // chosen.
        nbRight.isClickable = false
        toolbarHelper.addRightView(nbRight, -1)
        binding.rvList.layoutManager = LinearLayoutManager(this)
        binding.rvList.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
    }

    private fun onSetLanguageResult(status: Boolean) {
        // A true status means the view model finished; the order is to commit the language, tell
        // the language service, then restart.
        if (status) {
            //保存语言
            ContextHelper.onLanguageSaved()
            languageService?.setLanguage(selectedLanguage)
            // NEW_TASK together with CLEAR_TASK removes every existing activity, so all pages are
            // recreated under the new language.
            PageRouter.getsInstance()
                .build("/activity/mainActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation()
        } else {
            val msg = getString(R.string.wpl_setting_language_set_error)
            toast(msg)
            // saveLanguage already stored the new choice locally, so it is overwritten with the
            // old value to keep storage consistent with what is shown.
            ContextHelper.saveLanguage(currentLanguage)
        }
    }

    /**
     * 加载状态
     */
    fun onLoadingChanged(it: Int) {
        // Any positive count shows the loading dialog; zero or below hides it.
        if (it > 0) {
            val loadingMsg = getString(R.string.wpl_setting_language_loading)
            showLoading(loadingMsg)
        } else {
            hideLoading()
        }
    }


    /**
     * 保存语言
     */
    private fun saveLanguage() {
        //1.先保存多语言到本地
        ContextHelper.saveLanguage(selectedLanguage)
        //2.再保存多语言到引擎
        viewModel.loadTabList()
    }

}
