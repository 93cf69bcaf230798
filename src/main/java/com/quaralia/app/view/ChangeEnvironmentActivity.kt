/*
 * Lets the user edit the platform environment (name, URL, key), fill it from a recommended or a
 * user-saved list, or scan the URL or key, and then save or reset it through a presenter. onCreate
 * first inflates the binding and wires the buttons, then initView creates and starts the presenter
 * and loads both lists from stored JSON. Save checks the three fields and sends only URL and key
 * to the presenter. The presenter answers through onChangeSuccess or onChangeFail. On success the
 * name becomes the current app name and, unless a recommended entry has it, is added to the user's
 * own list.
 */
package com.quaralia.app.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import com.quaralia.app.R
import com.quaralia.app.bean.PlatformBean
import com.quaralia.app.impl.`IChangeEnv$IPresenter` as IPresenter
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.ui.component.scan.CaptureHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import unnamed.ChangeEnvBinding
import unnamed.ChangeEnvView
import unnamed.ComponentFactory
import unnamed.DensityUtil
import unnamed.DialogUtil
import unnamed.JsonBoolUtil
import unnamed.CacheStore
import unnamed.ListPopup
import unnamed.PrefsStore
import unnamed.ToastUtil

@Route(path = "/activity/changeenv")
class ChangeEnvironmentActivity : FrmBaseActivity(), ChangeEnvView {

    private var _binding: ChangeEnvBinding? = null
    /**
     * Throws if read before setupListeners inflates the binding or after onDestroy clears it.
     */
    private val binding: ChangeEnvBinding get() = _binding!!

    /**
     * The pair is (value, message): ("", "URL") shows "URL" as a toast and returns false.
     */
    fun isInfoValid(info: Pair<String, String>): Boolean {
        if (JsonBoolUtil.isNotEmpty(info.first)) {
            return true
        }
        ToastUtil.show(info.second)
        return false
    }

    /**
     * Falls back to the app_name resource when no name is stored or the stored one is empty.
     */
    fun getAppName(): String {
        var name = PrefsStore.getString("current-env-app-name")
        if (TextUtils.isEmpty(name)) {
            name = getString(R.string.app_name)
        }
        return name
    }

    /**
     * Both lists stay null until initView loads them; the popups, isNameAvailable and
     * saveMyselfPlatform read them.
     */
    var recommendList: List<PlatformBean>? = null

    var myselfList: List<PlatformBean>? = null

    /**
     * A null result from Gson becomes an empty list. Malformed JSON throws, so each caller catches
     * it.
     */
    fun parsePlatformList(str: String): List<PlatformBean> {
        return Gson().fromJson<List<PlatformBean>>(str, object : TypeToken<List<PlatformBean>>() {}.type) ?: ArrayList()
    }

    fun loadMyselfPlatforms(): List<PlatformBean> {
        val myselfStr = PrefsStore.getString("platform-environment-myself")
        var resultList1 = try {
            parsePlatformList(myselfStr)
        } catch (e: Exception) {
            ArrayList()
        }
        return resultList1
    }

    fun toNameList(list: List<PlatformBean>?): ArrayList<String> {
        var list1 = ArrayList<String>()
        list?.forEach {
            list1.add(it.name)
        }
        return list1
    }

    /**
     * Prefers "platform-environment-list", copying it to "platform-environment-local" before
     * parsing. The local copy is read only when that string is empty. A parse failure still yields
     * a non-null empty list, so it does not fall back to the local copy.
     */
    fun loadRecommendPlatforms(): List<PlatformBean>{
        var netOrEmptyStr: String? = PrefsStore.getString("platform-environment-list")
        // Empty counts as null so that the elvis branch below takes over.
        if (!JsonBoolUtil.isNotEmpty(netOrEmptyStr)) {
            netOrEmptyStr = null
        }
        var resultList1 = netOrEmptyStr?.let {
            CacheStore.putString("platform-environment-local", it)
            try {
                parsePlatformList(it)
            } catch (e: Exception) {
                ArrayList()
            }
        } ?: run {
            var localOrEmptyStr: String? = PrefsStore.getString("platform-environment-local")
            if (!JsonBoolUtil.isNotEmpty(localOrEmptyStr)) {
                localOrEmptyStr = null
            }
            localOrEmptyStr?.let {
                try {
                    parsePlatformList(it)
                } catch (e: Exception) {
                    ArrayList()
                }
            } ?: run {
                ArrayList()
            }
        }
        return resultList1
    }

    /**
     * The fields are read again here because saveEnv never passes the name to the presenter. The
     * name is stored as current app name even when it is not added to the user's list.
     */
    override fun onChangeSuccess() {
        var name = binding.etPlatformName.text.toString().trim()
        var platformUrl = binding.etPlatformUrl.text.toString().trim()
        var platformKey = binding.etPlatformKey.text.toString().trim()
        if (isNameAvailable(name)) {
            saveMyselfPlatform(name, platformUrl, platformKey)
        }
        CacheStore.putString("current-env-app-name", name)
        hideLoading()
        ToastUtil.show(getString(R.string.change_env_success))
        finish()
    }

    /**
     * Shows the presenter's message, or the default text when it is empty. Only the first listener
     * is set, and it closes the activity; the second is null.
     */
    override fun onChangeFail(s: String?) {
        hideLoading()
        DialogUtil.showCustomButtonDialog(
            this,
            getString(R.string.prompt),
            if (TextUtils.isEmpty(s)) getString(R.string.change_env_failed) else s,
            true,
            getString(R.string.change_env_back_login),
            getString(R.string.change_env_rechange),
            { _, _ -> finish() },
            null
        )
    }

    /**
     * The name works as a key, so saving "Test" twice leaves a single "Test" at the end of the
     * list. If myselfList is still null, nothing is stored and the list stays null.
     */
    fun saveMyselfPlatform(name: String, platformUrl: String, platformKey: String) {
        var tmpList = myselfList?.filter { it.name!=name }?.toMutableList()
        tmpList?.let {
            it.add(PlatformBean(name, platformUrl, platformKey))
            CacheStore.putString("platform-environment-myself", Gson().toJson(it))
        }
        myselfList = tmpList
    }

    private var presenter: IPresenter? = null
    /**
     * The presenter's name goes into the URL field and env into the key field, while the name
     * field gets getAppName().
     */
    override fun showCurrentConfig(name: String?, env: String?) {
        fillForm(getAppName(), name, env)
    }

    override fun showDefaultConfig(name: String?, url: String?, key: String?) {
        fillForm(name, url, key)
    }

    /**
     * The popup buttons become visible only for non-empty lists; otherwise they keep their layout
     * visibility.
     */
    fun initView() {
        pageControl.getNavBar().hide()
        presenter = ComponentFactory.classFactory.newInstance<IPresenter>("ChangeEnvPresenter", pageControl, this).apply {
            start()
        }
        recommendList = loadRecommendPlatforms()
        myselfList = loadMyselfPlatforms()
        if (recommendList?.isNotEmpty()==true) {
            binding.btnRecommend.visibility = View.VISIBLE
        }
        if (myselfList?.isNotEmpty()==true) {
            binding.btnMyself.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView, which reads the binding.
        setupListeners()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    /**
     * The reset reaches the presenter only after the user confirms.
     */
    fun reSet(view: View) {
        DialogUtil.showConfirmDialog(
            this,
            getString(R.string.prompt),
            getString(R.string.change_env_reset_tip),
            true
        ) { _, _ ->
            presenter?.clickReset()
        }
    }

    /**
     * The fields are checked in the order name, URL, key.
     */
    fun saveEnv(view: View) {
        var name = binding.etPlatformName.text.toString().trim()
        var url = binding.etPlatformUrl.text.toString().trim()
        var appKey = binding.etPlatformKey.text.toString().trim()
        // all stops at the first empty field, so at most one toast appears.
        if (!validateInputs(
                arrayOf(
                    name to getString(R.string.change_platform_name),
                    url to getString(R.string.change_platform_url),
                    appKey to getString(R.string.change_platform_appKey),
                )
            )) {
            return
        }
        presenter?.clickSave(url, appKey)
    }

    /**
     * The scanned text goes to the field that matches the button that started the scan.
     */
    fun scan(view: View) {
        CaptureHelper.startScan {
            if (view == binding.btnScanUrl) {
                binding.etPlatformUrl.setText(it)
            } else if (view == binding.btnScanKey) {
                binding.etPlatformKey.setText(it)
            }
        }
    }

    fun showMyselfPop(view: View) {
        showPlatformPopup(view, toNameList(myselfList))
    }

    fun showRecommendPop(view: View) {
        showPlatformPopup(view, toNameList(recommendList))
    }

    fun validateInputs(checkInfoArray: Array<Pair<String, String>>): Boolean {
        return checkInfoArray.all { isInfoValid(it) }
    }

    /**
     * Returns true when no recommended list is loaded or when no recommended entry has this name.
     */
    fun isNameAvailable(envName: String): Boolean {
        return recommendList?.none { it.name == envName } ?: true
    }

    fun fillText(textView: TextView, value: String) {
        textView.text = value
    }

    /**
     * Empty values leave their field untouched. The cursor then moves to the end of the name
     * field.
     */
    fun fillForm(name: String?, platformName: String?, platformUrl: String?) {
        if (JsonBoolUtil.isNotEmpty(name)) {
            fillText(binding.etPlatformName, name!!)
        }
        if (JsonBoolUtil.isNotEmpty(platformName)) {
            fillText(binding.etPlatformUrl, platformName!!)
        }
        if (JsonBoolUtil.isNotEmpty(platformUrl)) {
            fillText(binding.etPlatformKey, platformUrl!!)
        }
        binding.etPlatformName.setSelection(binding.etPlatformName.text.length)
    }

    /**
     * The popup is 250dp wide and 60% of the screen high, so a 2000px screen gives 1200px.
     */
    fun showPlatformPopup(v: View, data: List<String>) {
        val width = DensityUtil.dp2px(context, 250)
        val height = (DensityUtil.getScreenHeight(context) * 0.6f).toInt()
        var popup: ListPopup? = null
        val adapter = ArrayAdapter<String>(context, R.layout.layout_simple_list, data)
        val itemClick = AdapterView.OnItemClickListener { parent, view, position, id ->
            val list = if (v == binding.btnRecommend) recommendList else myselfList
            // An index out of range yields an all-empty bean, which fillForm ignores.
            val (name, platformName, platformUrl) = list!!.getOrNull(position) ?: PlatformBean("", "", "")
            fillForm(name, platformName, platformUrl)
            popup?.dismiss()
        }
        // Assigned after the listener is built; the listener reads popup only when an item is
        // clicked, so dismiss then reaches it.
        popup = ListPopup(context, 0, adapter).apply {
            create(width, height, itemClick)
            setAnimStyle(4)
            setPreferredDirection(1)
            show(v)
            setDimAmount(0.3f)
        }
    }

    /**
     * Inflates and sets the content view before wiring the buttons to the methods above.
     */
    fun setupListeners() {
        _binding = ChangeEnvBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnSave.setOnClickListener(this::saveEnv)
        binding.btnReset.setOnClickListener(this::reSet)
        binding.btnScanUrl.setOnClickListener(this::scan)
        binding.btnScanKey.setOnClickListener(this::scan)
        binding.btnRecommend.setOnClickListener(this::showRecommendPop)
        binding.btnMyself.setOnClickListener(this::showMyselfPop)
        binding.btnBack.setOnClickListener { onBackPressed() }
    }

}
