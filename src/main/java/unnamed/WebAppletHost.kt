/*
 * Connects an ECWebFragment to the applet API objects held by an ApiManager, and turns their
 * LiveData events into toolbar, page-state and reminder changes on that fragment. bindApis must
 * run first: it looks up each API by a string key and caches it in a field, and the other methods
 * read those fields through null-checked calls, so before binding they do nothing and
 * dispatchEvent returns null. observeApiEvents then subscribes the private handlers below, with
 * the fragment as lifecycle owner, and removeApiObservers detaches the fragment's observers.
 * Navigator events rebuild the toolbar title or search bar and answer the page through
 * callAliveEvent, echoing the request's port.
 */
package unnamed

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.quaralia.ec.R
import com.quaralia.ec.api.ECAppletAudioApi
import com.quaralia.ec.api.ECAppletDeviceApi
import com.quaralia.ec.api.ECAppletEventApi
import com.quaralia.ec.api.ECAppletIOApi
import com.quaralia.ec.api.ECAppletMiniH5Api
import com.quaralia.ec.api.ECAppletNavigatorApi
import com.quaralia.ec.api.ECAppletPageApi
import com.quaralia.ec.api.ECAppletRuntimeApi
import com.quaralia.ec.api.ECAppletStorageApi
import com.quaralia.ec.api.ECAppletUIApi
import com.quaralia.ec.api.ECAppletUtilApi
import com.quaralia.ec.view.ECWebFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import java.io.File

/**
 * Every handler writes to this fragment's views, and observers use it as lifecycle owner, so
 * LiveData only delivers events while the fragment is at least started.
 */
class WebAppletHost(val fragment: ECWebFragment) {
    /**
     * Kept so onActivityResult2 can walk every registered API, not only the ones cached in the
     * fields below.
     */
    private var wrapper: ApiManager? = null
    /**
     * These fields are publicly readable but assigned only by bindApis.
     */
    var eventApi: ECAppletEventApi? = null
        private set
    private var deviceApi: ECAppletDeviceApi? = null
    var ioApi: ECAppletIOApi? = null
        private set
    var navigatorApi: ECAppletNavigatorApi? = null
        private set
    private var pageApi: ECAppletPageApi? = null
    var runtimeApi: ECAppletRuntimeApi? = null
        private set
    var uiApi: ECAppletUIApi? = null
        private set
    var audioApi: ECAppletAudioApi? = null
        private set

    /**
     * Each lookup is cast with as T?, so a missing key leaves that field null, while an object of
     * another type under a key throws ClassCastException. Calling this again replaces every field,
     * but observers added earlier stay attached to the previous objects' LiveData.
     */
    fun bindApis(wrapper: ApiManager) {
        this.wrapper = wrapper
        eventApi = wrapper.getApi("event") as ECAppletEventApi?
        deviceApi = wrapper.getApi("device") as ECAppletDeviceApi?
        ioApi = wrapper.getApi("io") as ECAppletIOApi?
        val miniH5Api = wrapper.getApi("miniH5") as ECAppletMiniH5Api?
        navigatorApi = wrapper.getApi("navigator") as ECAppletNavigatorApi?
        pageApi = wrapper.getApi("page") as ECAppletPageApi?
        runtimeApi = wrapper.getApi("runtime") as ECAppletRuntimeApi?
        val storageApi = wrapper.getApi("storage") as ECAppletStorageApi?
        uiApi = wrapper.getApi("ui") as ECAppletUIApi?
        val utilApi = wrapper.getApi("util") as ECAppletUtilApi?
        audioApi = wrapper.getApi("audio") as ECAppletAudioApi?
    }

    /**
     * Returns callEvent's result, or null when no event API is bound, so null means nothing was
     * dispatched rather than a refusal.
     */
    fun dispatchEvent(eventName: String, paramsJson: JsonObject? = null): Boolean? {
        return eventApi?.callEvent(eventName, paramsJson)
    }

    /**
     * Streams whose API is null are skipped. The last two streams come from ImageLoaderRegistry
     * and do not depend on bindApis. Calling this again adds further observers rather than
     * replacing the existing ones, so each handler would then run once per registration.
     */
    fun observeApiEvents() {
        navigatorApi?.eventLiveData?.observe(fragment, ::onSearchEvent)
        pageApi?.eventLiveData?.observe(fragment, ::onPageEvent)
        runtimeApi?.eventLiveData?.observe(fragment, ::onRuntimeEvent)
        ioApi?.eventLiveData?.observe(fragment, ::onScreenCaptureEvent)
        eventApi?.eventLiveData?.observe(fragment, ::onEventStateChanged)
        ImageLoaderRegistry.audio?.liveData?.observe(fragment, ::onRecordPlayStateChanged)
        ImageLoaderRegistry.serviceRequest?.resultLiveData?.observe(fragment, ::onLocationStateChanged)
    }

    /**
     * Every listener receives every result, so matching requestCode is left to each listener. With
     * no wrapper bound this does nothing.
     */
    fun onActivityResult2(requestCode: Int, resultCode: Int, data: Intent?) {
        wrapper?.getApis()?.forEach {
            // provideApi is called on each entry for every result delivered.
            val api = it.value.provideApi()
            if (api is ActivityResultListener) {
                api.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Same behaviour as onActivityResult2, kept under the usual callback name.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = onActivityResult2(requestCode, resultCode, data)

    /** Sends [eventName] to the page; true when the page handled it (see [dispatchEvent]). */
    fun postEvent(eventName: String, paramsJson: JsonObject? = null): Boolean? = dispatchEvent(eventName, paramsJson)

    /**
     * These return the same objects as the properties of the same names.
     */
    fun uiApi(): ECAppletUIApi? = uiApi
    fun audioApi(): ECAppletAudioApi? = audioApi
    fun runtimeApi(): ECAppletRuntimeApi? = runtimeApi

    /**
     * removeObservers(owner) drops every observer the fragment owns on each of these streams,
     * including any added outside this class.
     */
    fun removeApiObservers() {
        uiApi?.eventLiveData?.removeObservers(fragment)
        navigatorApi?.eventLiveData?.removeObservers(fragment)
        deviceApi?.eventLiveData?.removeObservers(fragment)
        pageApi?.eventLiveData?.removeObservers(fragment)
        runtimeApi?.eventLiveData?.removeObservers(fragment)
        ioApi?.eventLiveData?.removeObservers(fragment)
    }

    /**
     * event.first selects the action, and event.second carries a port plus, for most actions, a
     * nested paramsJson object. Each reply goes back through callAliveEvent as a success response
     * with the port added, so the page can match it to its request. Codes without a branch are
     * ignored.
     */
    private fun onSearchEvent(event: Pair<Int, JsonObject?>) {
        when (event.first) {
            1 -> {
                event.second?.let {
                    // A port entry is required here: without it the lookup yields null and
                    // asString throws.
                    val port = it["port"].asString
                    // Code 1 answers at once with which = 0.
                    navigatorApi?.callAliveEvent(
                        ResponseBuilder.instance.successResponse(
                            JsonObject().apply {
                                addProperty("which", 0)
                            }
                        ).apply {
                            addProperty("port", port)
                        }
                    )
                }
            }
            2 -> {
                event.second?.let {
                    val port = it["port"].asString
                    // Defaults to 0. It picks the initially selected tab when there are two titles
                    // and the shown title when there are three or more; it is not read for a
                    // single title.
                    val position = it["position"]?.asInt ?: 0
                    val paramsJson = it["paramsJson"]
                    val titles = mutableListOf<String>()
                    val titleWidth: Int?
                    if (paramsJson != null && paramsJson.isJsonObject) {
                        titleWidth = paramsJson.asJsonObject["titleWidth"]?.asInt
                        paramsJson.asJsonObject
                            .getAsJsonArray("titles").forEach { element ->
                                var title = ""
                                try {
                                    // Numbers and booleans pass as their text, e.g. 5 becomes "5";
                                    // objects, arrays and JSON null throw, so the title stays "".
                                    title = element.asString
                                } catch (e: Exception) {
                                    // 非字符串标题按空标题处理
                                }
                                titles.add(title)
                            }
                        // The title count chooses the layout: one title gives a plain clickable
                        // title, two give tabs, and any other count, including zero, gives a
                        // dropdown list with an empty initial title.
                        when (titles.size) {
                            1 -> {
                                fragment.toolbarTitle.setTitleText(titles[0])
                                // Tapping the single title reports which = 0, the same reply as
                                // code 1.
                                fragment.toolbarBinding.titleView.setOnClickListener {
                                    // 统一处理的流程
                                    navigatorApi?.callAliveEvent(
                                        ResponseBuilder.instance.successResponse(
                                            JsonObject().apply {
                                                addProperty("which", 0)
                                            }
                                        ).apply {
                                            addProperty("port", port)
                                        }
                                    )
                                }
                            }
                            2 -> {
                                // For two titles, the text title is hidden and a TabLayout is put
                                // into titleContainer in its place.
                                fragment.toolbarTitle.reset()
                                // 隐藏 toolbar 中的标题
                                fragment.toolbarBinding.titleView.visibility = View.GONE
                                val tabLayout = TabLayout(fragment.requireContext())
                                titles.forEach {
                                    val newTab = tabLayout.newTab()
                                    newTab.text = it
                                    // Tabs are added in titles order, so a tab's position equals
                                    // its title's index and is what the page receives as which.
                                    tabLayout.addTab(newTab)
                                    tabLayout.setTabIndicatorFullWidth(false)
                                    tabLayout.setTabTextColors(
                                        ContextCompat.getColor(AppContext.application, R.color.ec_text_secondary),
                                        ContextCompat.getColor(AppContext.application, R.color.ec_text_primary)
                                    )
                                    ContextCompat.getColor(AppContext.application, R.color.ec_primary_blue)
                                    tabLayout.setTabRippleColorResource(R.color.ec_transparent)
                                }
                                // TabLayout selects its first tab as soon as that tab is added,
                                // before this listener exists. So selectTab below with position 0
                                // only reselects (no reply), while position 1 fires onTabSelected
                                // and sends which = 1.
                                tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                                    override fun onTabSelected(p0: TabLayout.Tab?) {
                                        navigatorApi?.callAliveEvent(
                                            ResponseBuilder.instance.successResponse(
                                                JsonObject().apply {
                                                    // which is the selected tab's position, or JSON null
                                                    // if the tab is null.
                                                    addProperty("which", p0?.position)
                                                }
                                            ).apply {
                                                addProperty("port", port)
                                            }
                                        )
                                        // Only a tab whose custom view is a TextView is resized:
                                        // 16sp when selected, 13sp when unselected.
                                        val tabView = p0?.customView as? TextView
                                        tabView?.let {
                                            it.textSize = 16f
                                        }
                                    }

                                    override fun onTabUnselected(p0: TabLayout.Tab?) {
                                        val tabView = p0?.customView as? TextView
                                        tabView?.let {
                                            it.textSize = 13f
                                        }
                                    }

                                    override fun onTabReselected(p0: TabLayout.Tab?) {

                                    }

                                })
                                // The fixed id lets the ConstraintSet below address this view.
                                tabLayout.id = R.id.toolbar_center_extra
                                tabLayout.selectTab(tabLayout.getTabAt(position))
                                // The height is the container's current measuredHeight, which is 0
                                // if the container has not been measured yet.
                                fragment.toolbarBinding.titleContainer.addView(
                                    tabLayout,
                                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                                    fragment.toolbarBinding.titleContainer.measuredHeight
                                )
                                // Clones the container's current constraints, adds 100dp start and
                                // end margins to the tabs, and applies the result back, which
                                // rewrites the constraints of the container's children.
                                val constraintSet = ConstraintSet()
                                constraintSet.clone(fragment.toolbarBinding.titleContainer)
                                constraintSet.setMargin(
                                    R.id.toolbar_center_extra,
                                    ConstraintSet.START,
                                    DensityUtil.dpToPx(100f)
                                )
                                constraintSet.setMargin(
                                    R.id.toolbar_center_extra,
                                    ConstraintSet.END,
                                    DensityUtil.dpToPx(100f)
                                )
                                constraintSet.applyTo(fragment.toolbarBinding.titleContainer)
                            }
                            else -> {
                                // 构建对话框列表
                                fragment.toolbarTitle.reset()
                                // For three or more titles (or none), a down arrow is drawn at the
                                // title's end; the padding of 8 is in pixels.
                                fragment.toolbarBinding.titleView.setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    null,
                                    ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ec_ic_arrow_down_dark),
                                    null
                                )
                                fragment.toolbarBinding.titleView.compoundDrawablePadding = 8

                                // A new dialog is built on each event. Picking row index shows
                                // titles[index] and reports which = index; e.g. picking the third
                                // row sends which = 2.
                                val titlePopup = DialogFactory.createListDialog(
                                    fragment.requireContext(),
                                    titles,
                                    { _, _, index -> // 处理选择逻辑
                                        fragment.toolbarTitle.setTitleText(titles[index])
                                        navigatorApi?.callAliveEvent(
                                            ResponseBuilder.instance.successResponse(
                                                JsonObject().apply {
                                                    addProperty("which", index)
                                                }
                                            ).apply {
                                                addProperty("port", port)
                                            }
                                        )
                                    },
                                    null
                                )
                                // Dismissing the dialog restores the down arrow, whether or not a
                                // row was picked.
                                titlePopup.setOnDismissListener {
                                    fragment.toolbarBinding.titleView.setCompoundDrawablesWithIntrinsicBounds(
                                        null,
                                        null,
                                        ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ec_ic_arrow_down_dark),
                                        null
                                    )
                                    fragment.toolbarBinding.titleView.compoundDrawablePadding = 8
                                }
                                // position selects the initial title text; an index outside titles
                                // gives an empty title.
                                fragment.toolbarTitle.setTitleText(titles.getOrElse(position) { "" }).setOnClickListener {
                                    // The arrow turns up while the list is open; the dismiss
                                    // listener above turns it back.
                                    fragment.toolbarBinding.titleView.setCompoundDrawablesWithIntrinsicBounds(
                                        null,
                                        null,
                                        ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ec_ic_arrow_up_dark),
                                        null
                                    )
                                    fragment.toolbarBinding.titleView.compoundDrawablePadding = 8
                                    titlePopup.show()
                                }
                            }
                        }

                    }
                }
            }
            9 -> { // 激活模式下的搜搜
                val paramsJson = event.second?.get("paramsJson")
                val port = event.second?.get("port")?.asString
                if (paramsJson != null && paramsJson.isJsonObject) {
                    // Both flags are strings and only the value "0" turns them off, so a missing
                    // key or "1" leaves them on. A numeric 0 also reads as "0" through asString.
                    val isShow = paramsJson.asJsonObject["isShow"]?.asString != "0"
                    val isSearchable = paramsJson.asJsonObject["isSearchable"]?.asString != "0"
                    val placeholder = paramsJson.asJsonObject["placeholder"]?.asString
                        ?: AppContext.application.getString(R.string.ec_please_enter)
                    val keyword = paramsJson.asJsonObject["keyword"]?.asString
                    ToolbarHelper.reset(fragment)
                    // A null keyword empties the field; otherwise the cursor is moved to the end
                    // of the text.
                    fragment.toolbarSearchView?.binding?.searchEditText?.setText(keyword)
                    keyword?.let {
                        fragment.toolbarSearchView?.binding?.searchEditText?.setSelection(it.length)
                    }
                    // Every text change sends the current text as keyword along with the port
                    // captured from this event.
                    fragment.toolbarSearchView?.setTextChangeListener { text ->
                        // 调用搜索事件
                        navigatorApi?.callAliveEvent(
                            ResponseBuilder.instance.successResponse(
                                JsonObject().apply {
                                    addProperty("keyword", text)
                                }
                            ).apply {
                                addProperty("port", port)
                            }
                        )
                    }
                    // The clear button empties the field and also sends an explicit empty keyword.
                    fragment.toolbarSearchView?.binding?.clearView?.setOnClickListener {
                        fragment.toolbarSearchView?.binding?.searchEditText?.setText("")
                        navigatorApi?.callAliveEvent(
                            ResponseBuilder.instance.successResponse(
                                JsonObject().apply {
                                    addProperty("keyword", "")
                                }
                            ).apply {
                                addProperty("port", port)
                            }
                        )
                    }
                    fragment.toolbarSearchView?.binding?.searchEditText?.setHint(placeholder)
                    // When isSearchable is false, the field cannot take focus, so the user cannot
                    // type into it.
                    fragment.toolbarSearchView?.binding?.searchEditText?.isFocusable = isSearchable
                    fragment.toolbarSearchView?.binding?.searchEditText?.isFocusableInTouchMode = isSearchable
                    fragment.toolbarSearchView?.visibility = if (isShow) View.VISIBLE else View.GONE
                }
            }
            16 -> { // 搜索栏的搜索文本更新
                val paramsJson = event.second?.get("paramsJson")
                val port = event.second?.get("port")?.asString
                if (paramsJson != null && paramsJson.isJsonObject) {
                    val keyword = paramsJson.asJsonObject["keyword"]?.asString
                    // Nothing happens, and no reply is sent, unless the toolbar has a search view.
                    if (fragment.toolbarSearchView != null) {
                        fragment.toolbarSearchView?.binding?.searchEditText?.setText(keyword)
                        keyword?.let {
                            fragment.toolbarSearchView?.binding?.searchEditText?.setSelection(it.length)
                        }
                        // Besides replying on the navigator channel, the same keyword and port go
                        // to the page as an OnSearch event through dispatchEvent.
                        navigatorApi?.callAliveEvent(
                            ResponseBuilder.instance.successResponse(
                                JsonObject().apply {
                                    addProperty("keyword", keyword)
                                }
                            ).apply {
                                addProperty("port", port)
                            }
                        )
                        val paramsJson1 = JsonObject()
                        paramsJson1.addProperty("keyword", keyword)
                        paramsJson1.addProperty("port", port)
                        dispatchEvent("OnSearch", paramsJson1)
                    }
                }
            }
            17 -> { // 搜索栏发起搜索动作
                val paramsJson = event.second?.get("paramsJson")
                val port = event.second?.get("port")?.asString
                // Stays "" unless paramsJson is an object and the search view exists; in that case
                // it takes the field's current text. A reply is sent either way.
                var keyword = ""
                if (paramsJson != null && paramsJson.isJsonObject) {
                    if (fragment.toolbarSearchView != null) {
                        keyword = fragment.toolbarSearchView?.binding?.searchEditText?.text.toString()
                    }
                }
                // 发起回调
                navigatorApi?.callAliveEvent(
                    ResponseBuilder.instance.successResponse(
                        JsonObject().apply {
                            addProperty("keyword", keyword)
                        }
                    ).apply {
                        addProperty("port", port)
                    }
                )
            }
        }
    }

    /**
     * Code 1 clears the WebView history and reloads the page; code 3 shows an error state. Other
     * codes are ignored.
     */
    private fun onPageEvent(event: Pair<Int, JsonObject?>) {
        when (event.first) {
            1 -> {
                fragment.wvContainer.clearHistory()
                fragment.wvContainer.reload()
            }
            3 -> {
                Logger.tag("EC").log(JsonConverter.toJson(event.second))
                // Maps type to a message, e.g. type 2 gives the request-timeout text; a missing
                // type or any value other than 0–2 gives the page-load text.
                val msgId = when (event.second?.get("type")?.asInt) {
                    0 -> R.string.ec_web_error_network
                    1 -> R.string.ec_web_error_server
                    2 -> R.string.ec_web_error_request_timeout
                    else -> R.string.ec_web_error_pageload
                }
                // The view state is UNKNOWN_ERROR for every type; only the message text differs.
                fragment.baseBinding.multiStateView.setCurrentViewState(PageState.UNKNOWN_ERROR)
                fragment.multiStateErrorLayout.showError(AppContext.application.getString(msgId))

            }
        }
    }

    /**
     * Code 1 wipes the WebView history, cache (including disk files, because of the true argument)
     * and form data. Codes 2 and 3 switch the same location reminder that onLocationStateChanged
     * switches, so whichever event arrives last decides its state.
     */
    private fun onRuntimeEvent(event: Pair<Int, JsonObject?>) {
        when (event.first) {
            1 -> {
                fragment.wvContainer.clearHistory()
                fragment.wvContainer.clearCache(true)
                fragment.wvContainer.clearFormData()
            }
            2 -> {
                fragment.updateRemind(RemindState.STATE_LOCATION, true)
            }
            3 -> {
                fragment.updateRemind(RemindState.STATE_LOCATION, false)
            }
        }
    }

    private fun onScreenCaptureEvent(event: Pair<Int, JsonObject?>) {
        if (event.first == 1) {
            // A missing captureType counts as 1, meaning full capture, which is passed on as "1";
            // any other value, e.g. 2, is passed as "0".
            val captureType = event.second?.get("captureType")?.asInt ?: 1
            val isFull = captureType == 1
            val mediaDir = FileHelper.tempDir
            val mediaFolder = File(mediaDir)
            // The temp folder is created first if it is absent, so the capture has a place to
            // write its file.
            if (!mediaFolder.exists()) {
                mediaFolder.mkdirs()
            }
            // The file is named after the current time in milliseconds, e.g. 1700000000000.jpg.
            val mediaName = "${System.currentTimeMillis()}.jpg"
            val screenCapture = ScreenCapture.get()
            screenCapture.capture(
                fragment.wvContainer, mediaDir, if (isFull) "1" else "0", mediaName,
                fragment.activity
            ) {
                // The capture result goes back to the page through the io API's screenshot
                // callback; start() is called only after the capture is configured.
                ioApi?.screenShotCallback(it)
            }
            screenCapture.start()
        }
    }

    /**
     * Only the value 1 acts: it switches the page state to CONTENT and cancels the fragment's
     * timer. Null and other values are ignored.
     */
    private fun onEventStateChanged(event: Int?) {
        if (event == 1) {
            fragment.viewModel.pageState.value = PageState.CONTENT
            fragment.timer.cancel()
        }
    }

    /**
     * Start and stop of playback toggle the play reminder, and start and stop of recording toggle
     * the record reminder. Null and any other action leave both unchanged.
     */
    private fun onRecordPlayStateChanged(event: AudioAction?) {
        when (event) {
            AudioAction.PLAYING_START -> {
                fragment.updateRemind(RemindState.STATE_PLAY, true)
            }
            AudioAction.PLAYING_STOP -> {
                fragment.updateRemind(RemindState.STATE_PLAY, false)
            }
            AudioAction.RECORDING_START -> {
                fragment.updateRemind(RemindState.STATE_RECORD, true)
            }
            AudioAction.RECORDING_STOP -> {
                fragment.updateRemind(RemindState.STATE_RECORD, false)
            }
            else -> {}
        }
    }

    /**
     * STARTING turns the location reminder on and STOPPING turns it off; null and other states are
     * ignored.
     */
    private fun onLocationStateChanged(event: StartStopState?) {
        when (event) {
            StartStopState.STARTING -> {
                fragment.updateRemind(RemindState.STATE_LOCATION, true)
            }
            StartStopState.STOPPING -> {
                fragment.updateRemind(RemindState.STATE_LOCATION, false)
            }
            else -> {}
        }
    }


}
