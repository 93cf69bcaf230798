/*
 * Implements the UI abilities a mini-program can call on the native host: action sheets, confirm
 * and prompt dialogs, date and time pickers, popup menus, waiting dialogs, toasts, watermarks and
 * pull-to-refresh. Most methods take the calling LifecycleOwner and derive a Context from it when
 * it is a Fragment, Activity or ECWeexCardView. They read their options from a Gson JsonObject and
 * answer through an optional callback, either with a JSON result or with a localized error string.
 * The waiting-dialog methods share one weakly held dialog: showWaiting reuses it, and closeWaiting
 * dismisses and forgets it. List choices are reported as a "which" index, with -1 when the dialog
 * is cancelled.
 */
package com.quaralia.ec.api

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.R
import com.quaralia.ec.ui.widget.view.ECRegexEditText
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.ec.weex.ECWeexCardView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import unnamed.ArcPopup
import unnamed.ConfirmDialog
import unnamed.DateUtil
import unnamed.DensityUtil
import unnamed.DialogFactory
import unnamed.ApiAccess as JsApiHandler
import unnamed.PopAdapter
import unnamed.PopItem
import unnamed.ToastHelper
import unnamed.WaitDialog
import unnamed.WaterMarkDrawable
import unnamed.WeexFragment
import unnamed.application
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString
import unnamed.log
import androidx.core.content.ContextCompat

open class ECAppletUIApi : JsApiHandler {

    val eventLiveData = SingleLiveData<Pair<Int, JsonObject>>()

    /**
     * 回调方法缓存
     */
    private val callbackPool = HashMap<String, (JsonObject) -> Unit>()

    /**
     * 等待框的弱引用
     */
    var waitingDialogRef = WeakReference<WaitDialog>(null)


    /**
     * 小程序 ui 能力弹出actionSheet
     *
     * @param lifecycleOwner 宿主环境（活动）
     * @param parameter 默认参数
     * @param callback 回调
     */
    open fun actionSheet(lifecycleOwner: LifecycleOwner, parameter: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Only Fragment, Activity and ECWeexCardView owners yield a Context. Any other owner, or a
        // Fragment whose context is null, leaves ctx null and ends in the error callback.
        var ctx: Context? = null
        when (lifecycleOwner) {
            is Fragment -> {
                ctx = lifecycleOwner.context
            }
            is Activity -> {
                ctx = lifecycleOwner
            }
            is ECWeexCardView -> {
                ctx = lifecycleOwner.context
            }
        }
        if (ctx == null) {
            callback?.invokeWithJsonString(application.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }

        // items must be a non-empty JSON array. If it is absent or empty, a parameter error is
        // reported and no dialog is built.
        val items = parameter?.getAsJsonArray("items")
        if (items == null || items.size() == 0) {
            callback?.invokeWithJsonString(application.getString(R.string.ec_error_params_not_correct))
            return
        }
        // Each entry is read with asString, so an entry that Gson cannot read as a string throws
        // here before the dialog exists.
        val newItems = items.map { it.asString }
        // Choosing a row returns its index as which. The second lambda runs on cancel and returns
        // which = -1, so JS can tell a dismissal from a choice.
        val dialog = DialogFactory.createListDialog(ctx, newItems, { _, _, which ->
            callback?.invokeWithJsonElement(JsonObject().apply { addProperty("which", which) })
        }, { _ ->
            callback?.invokeWithJsonElement(JsonObject().apply { addProperty("which", -1) })
        })
        dialog.show()
    }


    /**
     * @param lifecycleOwner 宿主环境（活动）
     * @param parameter 默认参数
     * @param callback 回调
     */
    open fun addWaterMark(lifecycleOwner: LifecycleOwner, parameter: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // A missing title becomes an empty string, which skips both branches and reports the
        // error.
        var content = parameter?.get("title")?.asString ?: ""
        // The foreground is set only on API 23 (M) and newer. Older devices go straight to the
        // error callback.
        if (content.isNotEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (lifecycleOwner is ECWebFragment) {
                // The watermark is drawn as a foreground over the web view container, so it covers
                // the page content.
                lifecycleOwner.wvContainer.foreground = WaterMarkDrawable(content)
                callback?.invokeWithJsonElement()
                return
            }
            if (lifecycleOwner is ECWeexCardView) {
                lifecycleOwner.foreground = WaterMarkDrawable(content)
                callback?.invokeWithJsonElement()
                return
            }
        }
        // Reached for an empty title, for an API level below M, or for an owner that is neither
        // ECWebFragment nor ECWeexCardView.
        callback?.invokeWithJsonString(application.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
    }


    /**
     * Looks up the callback stored under port and passes backParams to it. A port with no stored
     * callback does nothing.
     */
    open fun callEvent(port: String, backParams: JsonObject) {
        callbackPool[port]?.invokeWithJsonElement(backParams)
    }


    /**
     * 小程序 ui 能力关闭等待框
     *
     * @param lifecycleOwner 宿主环境（活动）
     * @param parameter 默认参数
     * @param callback 回调
     */
    open fun closeWaiting(lifecycleOwner: LifecycleOwner, parameter: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Dismisses the dialog showWaiting left, if it has not been collected, then clears the
        // reference so the next showWaiting builds a fresh one. The callback runs even when no
        // dialog was showing.
        waitingDialogRef.get()?.dismiss()
        waitingDialogRef = WeakReference(null)
        callback?.invokeWithJsonElement()
    }


    /**
     * 小程序 ui 能力的弹出确认框
     *
     * @param lifecycleOwner 宿主环境（活动）
     * @param parameter 默认参数，包含 title，message，buttonLabels（是一个字符串数组），cancelable
     * @param callback 回调
     */
    open fun confirm(lifecycleOwner: LifecycleOwner, parameter: JsonObject?, callback: ((JsonObject) -> Unit)?) {

        var ctx: Context? = null
        when (lifecycleOwner) {
            is Fragment -> {
                ctx = lifecycleOwner.context
            }
            is Activity -> {
                ctx = lifecycleOwner
            }
            is ECWeexCardView -> {
                ctx = lifecycleOwner.context
            }
        }
        if (ctx == null) {
            callback?.invokeWithJsonString(application.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        // A missing title or message becomes an empty string.
        val title = parameter?.get("title")?.asString ?: ""
        val message = parameter?.get("message")?.asString ?: ""
        val buttonLabels = parameter?.getAsJsonArray("buttonLabels")
        // size is null when buttonLabels is absent. That falls into the else branch like any count
        // other than one or two: no dialog is shown and the callback is not called.
        val size = buttonLabels?.size()

        when (size) {
            1 -> {
                val dialog = ConfirmDialog(ctx)
                dialog.setTitle(title)
                dialog.setMessage(message)
                val cancelable = parameter?.get("cancelable")
                // Only the string "0" turns off cancel on outside touch. A missing value or any
                // other string keeps it on.
                dialog.setCancelableOnTouch(if ("0" == cancelable?.asString) false else true)
                // With one label, the positive button gets an empty label and the single action
                // goes on the negative button with SingleButtonListener.
                dialog.setPositiveButton("")
                dialog.setNegativeButton(
                    buttonLabels?.get(0)?.asString ?: application.getString(R.string.ec_confirm),
                    SingleButtonListener(callback)
                )
                dialog.show()
            }
            2 -> {
                val dialog = ConfirmDialog(ctx)
                dialog.setTitle(title)
                dialog.setMessage(message)
                val cancelable = parameter?.get("cancelable")
                dialog.setCancelableOnTouch(if ("0" == cancelable?.asString) false else true)
                // Two labels map in order: the first goes to the positive button with
                // CancelButtonListener, the second to the negative button with
                // ConfirmButtonListener.
                dialog.setPositiveButton(
                    buttonLabels?.get(0)?.asString ?: application.getString(R.string.ec_cancel),
                    CancelButtonListener(callback)
                )
                dialog.setNegativeButton(
                    buttonLabels?.get(1)?.asString ?: application.getString(R.string.ec_confirm),
                    ConfirmButtonListener(callback)
                )
                dialog.show()
            }
            else -> {
            }
        }
    }

    /**
     * Converts a JSON array to strings, skipping with a printed stack trace any element Gson
     * cannot read as a string. For example, ["a", {}, "b"] gives ["a", "b"], and a null array
     * gives an empty list.
     */
    fun parseStringJson(items: JsonArray?): List<String> {
        val result = ArrayList<String>()
        if (items == null) {
            return result
        }
        for (item in items) {
            try {
                result.add(item.asString)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * 显示 日期选择框
     */
    open fun pickDate(lifecycleOwner: LifecycleOwner, parameter: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Unlike actionSheet, a missing Context here reports the parameter error string rather
        // than the unbound-owner one.
        var ctx: Context? = null
        when (lifecycleOwner) {
            is Fragment -> {
                ctx = lifecycleOwner.context
            }
            is Activity -> {
                ctx = lifecycleOwner
            }
            is ECWeexCardView -> {
                ctx = lifecycleOwner.context
            }
        }
        if (ctx == null) {
            callback?.invokeWithJsonString(application.getString(R.string.ec_error_params_not_correct))
            return
        }

        val title = parameter?.get("title")?.asString ?: ""
        val datetime = parameter?.get("datetime")?.asString

        // The picked date is returned under "date" in yyyy-MM-dd form through DateUtil.format. The
        // setType array, in the order year, month, day, hours, minutes, seconds, shows only the
        // year, month and day wheels.
        val builder = TimePickerBuilder(ctx, OnTimeSelectListener { date, _ ->

            callback?.invokeWithJsonElement(JsonObject().apply { addProperty("date", DateUtil.format(date, "yyyy-MM-dd")) })

        })
            .setTitleText(title)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setItemVisibleCount(5)
            .setLineSpacingMultiplier(3f)
            .setOutSideCancelable(true)

        // An optional datetime in yyyy-MM-dd form presets the wheels. A parse failure is printed
        // and the picker opens on its default date instead.
        if (!datetime.isNullOrEmpty()) {
            kotlin.runCatching {
                val calendar = Calendar.getInstance()
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                calendar.time = sdf.parse(datetime)
                builder.setDate(calendar)
            }.onFailure { it.printStackTrace() }
        }
        builder.build().show()
    }

    /**
     * Logs the epoch millis of the picked Date, then formats it as yyyy-MM-dd HH:mm with
     * Locale.CHINA. pickDateTime and pickMonth both build their results with it.
     */
    private fun getDateTime(date: Date): String? {
        "EC".log("choice date millis: " + date.time)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        return format.format(date)
    }

    /**
     * 显示 日期时间选择框
     */
    open fun pickDateTime(lifecycleOwner: LifecycleOwner, parameter: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        var ctx: Context? = null
        when (lifecycleOwner) {
            is Fragment -> {
                ctx = lifecycleOwner.context
            }
            is Activity -> {
                ctx = lifecycleOwner
            }
            is ECWeexCardView -> {
                ctx = lifecycleOwner.context
            }
        }
        if (ctx == null) {
            callback?.invokeWithJsonString(application.getString(R.string.ec_error_params_not_correct))
            return
        }

        val title = parameter?.get("title")?.asString ?: ""
        val datetime = parameter?.get("datetime")?.asString

        // Shows the year, month, day, hour and minute wheels. The result key is "datetime",
        // formatted by getDateTime.
        val builder = TimePickerBuilder(ctx, OnTimeSelectListener { date, _ ->

            callback?.invokeWithJsonElement(JsonObject().apply { addProperty("datetime", getDateTime(date)) })

        })
            .setTitleText(title)
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setItemVisibleCount(5)
            .setLineSpacingMultiplier(3f)
            .setOutSideCancelable(true)
        // The preset must match yyyy-MM-dd HH:mm. Any other form is caught and ignored, leaving
        // the picker's default date.
        if (!datetime.isNullOrEmpty()) {
            kotlin.runCatching {
                val calendar = Calendar.getInstance()
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                calendar.time = sdf.parse(datetime)
                builder.setDate(calendar)
            }.onFailure { it.printStackTrace() }
        }
        val dialog = builder.build()
        dialog.show()
    }

    /**
     * 显示 月份选择框
     */
    open fun pickMonth(
        lifecycleOwner: LifecycleOwner, parameter: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        var ctx: Context? = null
        when (lifecycleOwner) {
            is Fragment -> {
                ctx = lifecycleOwner.context
            }
            is Activity -> {
                ctx = lifecycleOwner
            }
            is ECWeexCardView -> {
                ctx = lifecycleOwner.context
            }
        }
        if (ctx == null) {
            callback?.invokeWithJsonString(application.getString(R.string.ec_error_params_not_correct))
            return
        }
        val title = parameter?.get("title")?.asString ?: ""
        val datetime = parameter?.get("datetime")?.asString
        // Shows only the year and month wheels, with two visible items per wheel. The result key
        // is "month", filled by getDateTime.
        val builder = TimePickerBuilder(ctx, OnTimeSelectListener { date, _ ->

            callback?.invokeWithJsonElement(JsonObject().apply { addProperty("month", getDateTime(date)) })

        })
            .setTitleText(title)
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setItemVisibleCount(2)
            .setLineSpacingMultiplier(3f)
            .setOutSideCancelable(true)
        // The preset is parsed with the yyyy-MM pattern. DateFormat.parse ignores any text after
        // the month, and a failure leaves the default date.
        if (!datetime.isNullOrEmpty()) {
            kotlin.runCatching {
                val calendar = Calendar.getInstance()
                val sdf = SimpleDateFormat("yyyy-MM", Locale.getDefault())
                calendar.time = sdf.parse(datetime)
                builder.setDate(calendar)
            }.onFailure { it.printStackTrace() }
        }
        val dialog = builder.build()
        dialog.show()
    }

    /**
     * Logs the epoch millis, then formats only the hour and minute of the picked Date with
     * Locale.CHINA.
     */
    private fun getTime(date: Date): String? {
        "EC".log("choice date millis: " + date.time)
        val format = SimpleDateFormat("HH:mm", Locale.CHINA)
        return format.format(date)
    }

    /**
     * 显示 时间选择框
     */
    open fun pickTime(lifecycleOwner: LifecycleOwner, parameter: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        var ctx: Context? = null
        when (lifecycleOwner) {
            is Fragment -> {
                ctx = lifecycleOwner.context
            }
            is Activity -> {
                ctx = lifecycleOwner
            }
            is ECWeexCardView -> {
                ctx = lifecycleOwner.context
            }
        }

        val title = parameter?.get("title")?.asString ?: ""
        val datetime = parameter?.get("datetime")?.asString
        // Shows only the hour and minute wheels. The result key is "time", in HH:mm form from
        // getTime.
        val builder = TimePickerBuilder(ctx, OnTimeSelectListener { date, _ ->

            callback?.invokeWithJsonElement(JsonObject().apply { addProperty("time", getTime(date)) })

        })
            .setTitleText(title)
            .setType(booleanArrayOf(false, false, false, true, true, false))
            .setItemVisibleCount(5)
            .setLineSpacingMultiplier(3f)
            .setOutSideCancelable(true)
        if (!datetime.isNullOrEmpty()) {
            kotlin.runCatching {
                var calendar: Calendar?
                // 先按 HH:mm 解析，失败时按 yyyy-MM-dd HH:mm 解析
                try {
                    calendar = Calendar.getInstance()
                    val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
                    calendar.time = sdf.parse(datetime)
                } catch (e: ParseException) {
                    // A ParseException from this second pattern escapes the try-catch. runCatching
                    // then prints it, and no preset is applied.
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                    calendar = Calendar.getInstance()
                    calendar.time = sdf.parse(datetime)
                }
                builder.setDate(calendar)
            }.onFailure { it.printStackTrace() }
        }
        builder.build().show()
    }


    /**
     * 弹出自定义的 popWindow
     */
    open fun popWindow(lifecycleOwner: LifecycleOwner, parameter: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Only ECWebFragment and ECWeexCardView owners can host the popup, because the anchor is
        // taken from a toolbar title container.
        val isFragmentContext = lifecycleOwner is ECWebFragment
        val isECWeexCardView = lifecycleOwner is ECWeexCardView
        if (!isFragmentContext && !isECWeexCardView) {
            callback?.invokeWithJsonString(application.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        val titleItems = parameter?.getAsJsonArray("titleItems")
        val iconItems = parameter?.getAsJsonArray("iconItems")

        // Both arrays must be present, even if empty. Empty lists are handled when the items are
        // built.
        if (titleItems == null || iconItems == null) {
            callback?.invokeWithJsonString(application.getString(R.string.ec_error_params_not_correct))
            return
        }

        var titleStringList: List<String>? = null
        var iconStringList: List<String>? = null
        var ctx: Context? = null
        var anchorPoint: android.view.View? = null

        if (isFragmentContext) {
            val webFragment = (lifecycleOwner as ECWebFragment)
            titleStringList = webFragment.viewModel.parseStringList(titleItems)
            iconStringList = webFragment.viewModel.parseStringList(iconItems)
            ctx = webFragment.requireContext()
            anchorPoint = webFragment.toolbarBinding.titleContainer
        }
        if (isECWeexCardView) {
            val ecWeexCardView = lifecycleOwner as ECWeexCardView
            // For a Weex card, the popup belongs to the card's outer host. Only a WeexFragment
            // host supplies the lists, context and anchor. Any other host leaves ctx and
            // anchorPoint null, and the method ends in the error branch.
            val hostOwner = ecWeexCardView.outerLifecycleOwner
            if (hostOwner is WeexFragment) {
                titleStringList = hostOwner.getViewModel().parseStringArray(titleItems)
                iconStringList = hostOwner.getViewModel().parseStringArray(iconItems)
                ctx = hostOwner.requireContext()
                anchorPoint = hostOwner.toolbarBinding.titleContainer
            }
        }

        val datas = ArrayList<PopItem>()
        if (!titleStringList.isNullOrEmpty()) {
            // Icons are used only when both lists have the same length. For example, three titles
            // with two icons give three items with a null resName. Empty titles give an empty
            // list, and the popup is still shown.
            if (iconStringList == null || titleStringList.size != iconStringList.size) {
                titleStringList.forEachIndexed { _, title ->
                    datas.add(PopItem(title = title, resName = null))
                }
            } else {
                titleStringList.forEachIndexed { index, title ->
                    datas.add(PopItem(title = title, resName = iconStringList[index]))
                }
            }
        }
        // popupWindow is declared before the listener so the click handler can dismiss it. build()
        // assigns it before any click can arrive.
        var popupWindow: ArcPopup? = null
        if (ctx != null && anchorPoint != null) {
            val builder = ArcPopup.Builder(ctx, anchorPoint)
            val adapter = PopAdapter(datas)
            // A click reports the row position as which, then closes the popup.
            adapter.setOnItemClickListener { adapter, view, position ->
                callback?.invokeWithJsonElement(JsonObject().apply { addProperty("which", position) })
                popupWindow?.dismiss()
            }
            builder.setAdapter(baseRVAdapter = adapter)
            popupWindow = builder.build()
            popupWindow?.show()
        } else {
            callback?.invokeWithJsonString(application.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
        }
    }


    /**
     * 显示 输入框对话框
     */
    open fun prompt(lifecycleOwner: LifecycleOwner, parameter: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        var ctx: Context? = null
        when (lifecycleOwner) {
            is Fragment -> {
                ctx = lifecycleOwner.context
            }
            is Activity -> {
                ctx = lifecycleOwner
            }
            is ECWeexCardView -> {
                ctx = lifecycleOwner.context
            }
        }
        // Defaults are an empty title, hint and text, cancelable unless cancelable is "0", one
        // line, and maxLength -1.
        val title = parameter?.get("title")?.asString ?: ""
        val hint = parameter?.get("hint")?.asString ?: ""
        val text = parameter?.get("text")?.asString ?: ""
        val isCancelable = parameter?.get("cancelable")?.asString != "0"
        val lines = parameter?.get("lines")?.asInt ?: 1
        val maxLength = parameter?.get("maxLength")?.asInt ?: -1
        val buttonLabels = parameter?.getAsJsonArray("buttonLabels")?.asJsonArray

        if (ctx == null) {
            callback?.invokeWithJsonString(application.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }

        // 自定义布局
        val input = ECRegexEditText(context = ctx)
        // An empty hint falls back to the localized please-enter text.
        if (hint.isEmpty()) {
            input.hint = application.getString(R.string.ec_please_enter)
        } else {
            input.hint = hint
        }
        if (text.isNotEmpty()) {
            input.setText(text)
        }
        input.background = ContextCompat.getDrawable(ctx, R.drawable.ec_dialog_input_bg)
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        input.setPadding(
            DensityUtil.dp2px(10f),
            DensityUtil.dp2px(5f),
            DensityUtil.dp2px(10f),
            DensityUtil.dp2px(5f)
        )
        // 最大行数
        input.maxLines = lines
        // 最大输入字数
        if (maxLength > 0) {
            // A watcher is added only for a positive maxLength, so 0 and the default -1 both leave
            // the input unlimited.
            input.addTextChangedListener(MaxLengthWatcher(maxLength))
        }

        val dialog = ConfirmDialog(ctx)
        dialog.setTitle(title)
        dialog.addCustomView(input)
        dialog.bindConfirmToInput(input)
        dialog.setCancelable(isCancelable)

        val positiveListener = PromptPositiveListener(callback, input)
        val negativeListener = PromptNegativeListener(callback, input)
        // Buttons come only from buttonLabels: the first label becomes the positive button and the
        // second the negative one. With no array, or an empty one, neither button is set here.
        if (buttonLabels != null && buttonLabels.size() > 0) {
            if (buttonLabels[0] != null) {
                dialog.setPositiveButton(buttonLabels[0].asString, positiveListener)
            }
            if (buttonLabels.size() > 1 && buttonLabels[1] != null) {
                dialog.setNegativeButton(buttonLabels[1].asString, negativeListener)
            }
        }
        dialog.show()
    }

    /**
     * 启用 web 容器的下拉刷新
     */
    open fun pullToRefreshEnable(lifecycleOwner: LifecycleOwner, port: String?,
        parameter: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Only ECWebFragment owners are handled. For any other owner nothing happens and the
        // callback is not called.
        if (lifecycleOwner is ECWebFragment) {
            // 订阅，下拉刷新
            lifecycleOwner.jsBridge?.eventApi?.registerEvent(lifecycleOwner, port, JsonObject().apply {
                addProperty("port", port)
                addProperty("key", "OnSwipeRefresh")
            }, callback)
            // 启用下拉刷新
            lifecycleOwner.baseBinding.refreshLayout.setEnableRefresh(true)
            // Each pull dispatches OnSwipeRefresh through the bridge, which reaches the
            // subscription above. pullToRefreshStop is the shown way to finish the refresh
            // afterwards.
            lifecycleOwner.baseBinding.refreshLayout.setOnRefreshListener {
                lifecycleOwner.jsBridge?.dispatchEvent("OnSwipeRefresh")
            }
        }
    }

    /**
     * 停止下拉刷新
     */
    open fun pullToRefreshStop(lifecycleOwner: LifecycleOwner, parameter: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        if (lifecycleOwner is ECWebFragment) {
            // finishRefresh(true) ends the refresh as successful. Owners that are not web
            // fragments get no callback.
            lifecycleOwner.baseBinding.refreshLayout.finishRefresh(true)
            callback?.invokeWithJsonElement()
        }
    }


    /**
     * @param lifecycleOwner 宿主环境（活动）
     * @param parameter 默认参数
     * @param callback 回调
     */
    open fun removeWaterMark(
        lifecycleOwner: LifecycleOwner,
        parameter: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        // Mirrors addWaterMark: it clears the same foreground under the same API-level and owner
        // checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (lifecycleOwner is ECWebFragment) {
                lifecycleOwner.wvContainer.foreground = null
                callback?.invokeWithJsonElement()
                return
            }
            if (lifecycleOwner is ECWeexCardView) {
                lifecycleOwner.foreground = null
                callback?.invokeWithJsonElement()
                return
            }
        }
        callback?.invokeWithJsonString(application.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
    }


    open fun selectMulti(parameter: JsonObject?, callback: ((JsonObject) -> Unit)?) {

    }


    /**
     * 小程序 ui 能力弹出selectItems
     *
     * @param lifecycleOwner 宿主环境（活动）
     * @param parameter 默认参数
     * @param callback 回调
     */
    open fun select(lifecycleOwner: LifecycleOwner, parameter: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        var ctx: Context? = null
        when (lifecycleOwner) {
            is Fragment -> {
                ctx = lifecycleOwner.context
            }
            is Activity -> {
                ctx = lifecycleOwner
            }
            is ECWeexCardView -> {
                ctx = lifecycleOwner.context
            }
        }
        if (ctx == null) {
            callback?.invokeWithJsonString(application.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }

        val title = parameter?.get("title")?.asString ?: ""
        // These flags are strings in which "1" means on, and missing values default to "0".
        val isMultiSelect = parameter?.get("isMultiSelect")?.asString ?: "0"
        val isShowSelectAll = parameter?.get("isShowSelectAll")?.asString ?: "0"
        val items = parameter?.get("items")?.asJsonArray
        val selectItems = parameter?.get("choiceState")?.asJsonArray
        val selectedPos = ArrayList<Int>()
        if (items == null || items.size() == 0) {
            callback?.invokeWithJsonString(application.getString(R.string.ec_error_params_not_correct))
            return
        }

        val type = parameter?.get("type")?.asString   // 单选列表类型，0或者不填为普通列表，1为宫格
        val columns = parameter?.get("columns")?.asInt ?: 2  // 宫格类型的列数，默认为2
        val isCancelable = parameter?.get("cancelable")?.asString != "0"

        // Multi-select always uses a linear list. Single select uses a grid only for type "1" with
        // at least two columns, so columns 1 falls back to a list.
        val layoutManager = if (isMultiSelect == "1") LinearLayoutManager(ctx) else if (type == "1" && columns >= 2) {
            GridLayoutManager(ctx, columns)
        } else {
            LinearLayoutManager(ctx)
        }

        val newItems = JsonArray()
        // The select-all row is prepended at index 0, which shifts the real items by one.
        if (isShowSelectAll == "1") newItems.add(application.getString(R.string.ec_all_select))
        newItems.addAll(items)
        // 处理默认选择
        selectItems?.forEachIndexed { index, item ->
            try {
                // choiceState marks preselected items with "1". With select-all shown the
                // positions shift, so choiceState ["0","1","1"] gives selectedPos [2, 3]. Entries
                // that cannot be read are skipped.
                if (item?.asString == "1") {
                    selectedPos.add(if (isShowSelectAll == "1") index + 1 else index)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (isMultiSelect == "1") {
            // The multi-select dialog lists newItems, including any select-all row. The confirm
            // listener receives isShowSelectAll and the callback, while the cancel button gets
            // NoOpListener.
            val dialog = DialogFactory.createRecyclerDialog(ctx, title, parseStringJson(newItems), selectedPos,
                    onItemClick = SelectionChangedListener(isShowSelectAll),
                    pText = application.getString(R.string.ec_cancel), pClick = NoOpListener,
                    nText = application.getString(R.string.ec_confirm),
                    nClick = SelectConfirmListener(isShowSelectAll, callback))
            dialog.setCancelable(isCancelable)
            dialog.show()
        } else {
            // Single select lists the original items without any select-all row, so which indexes
            // into items, and -1 signals cancel.
            val dialog = DialogFactory.createCustomListDialog(ctx, title, layoutManager, items.map { it.asString }, { _, _, which ->
                callback?.invokeWithJsonElement(JsonObject().apply { addProperty("which", which) })
            }, { _ ->
                callback?.invokeWithJsonElement(JsonObject().apply { addProperty("which", -1) })
            })
            dialog.setCancelable(isCancelable)
            dialog.show()
        }
    }



    open fun showDebugDialog(lifecycleOwner: LifecycleOwner, parameter: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        var ctx: Context? = null
        when (lifecycleOwner) {
            is Fragment -> {
                ctx = lifecycleOwner.context
            }
            is Activity -> {
                ctx = lifecycleOwner
            }
            is ECWeexCardView -> {
                ctx = lifecycleOwner.context
            }
        }
        if (ctx == null) {
            callback?.invokeWithJsonString(application.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        // Both parameter and debugInfo are required. If either is missing, the !! or the asString
        // call throws.
        val debugInfo = parameter!!.get("debugInfo").asString
        val dialog = ConfirmDialog(ctx)
        dialog.setMessage(debugInfo)
        dialog.setPositiveButton(application.getString(R.string.ec_cancel), DismissListener)
        // Copy gets the context, the text and the callback. Cancel uses DismissListener and does
        // not receive the callback.
        dialog.setNegativeButton(application.getString(R.string.ec_copy), CopyDebugListener(ctx, debugInfo, callback))
        dialog.show()
    }


    /**
     * 小程序 ui 能力，显示阻塞性等待框
     *
     * @param lifecycleOwner 宿主环境（活动）
     * @param parameter 默认参数
     * @param callback 回调
     */
    open fun showWaiting(lifecycleOwner: LifecycleOwner, parameter: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        var ctx: Context? = null
        when (lifecycleOwner) {
            is Fragment -> {
                ctx = lifecycleOwner.context
            }
            is Activity -> {
                ctx = lifecycleOwner
            }
            is ECWeexCardView -> {
                ctx = lifecycleOwner.context
            }
        }
        if (ctx == null) {
            callback?.invokeWithJsonString(application.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        val message = parameter?.get("message")?.asString ?: ""
        // padlock defaults to true and is passed to setCancelable unchanged, so true lets a back
        // press cancel the dialog.
        val canSingle = parameter?.get("padlock")?.asBoolean ?: true
        // A new WaitDialog is built only when the reference is empty: never set, cleared by
        // closeWaiting, or collected. Otherwise the existing dialog gets the new message and is
        // shown again, keeping its original cancelable setting.
        if (waitingDialogRef.get() == null) {
            val dialog = WaitDialog(ctx)
            dialog.setMessage(message)
            dialog.setCancelable(canSingle)
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            waitingDialogRef = WeakReference(dialog)
            waitingDialogRef.get()?.show()
        } else {
            waitingDialogRef.get()?.setMessage(message)
            waitingDialogRef.get()?.show()
        }

        // The callback runs right after showing, not when the dialog closes.
        callback?.invokeWithJsonElement()
    }


    /**
     * 小程序 ui 能力，显示 toast
     */
    open fun toast(parameter: JsonObject?, callback: ((JsonObject) -> Unit)?) {

        // Without a message key nothing is shown and the callback is not called.
        if (parameter == null || !parameter.has("message")) {
            return
        }

        val message = parameter.get("message")
        // A JSON null message becomes an empty string. Any other value is read with asString.
        val content = if (message != null && message.isJsonNull) "" else parameter.get("message")?.asString
        val position = parameter.get("position")?.asInt
        // When h5UI is true the method returns before showing anything and without calling back.
        val forceNativeExe = parameter.get("h5UI")?.asBoolean == true

        if (forceNativeExe) {
            return
        }
        // position is null when absent and is passed to ToastHelper unchanged.
        ToastHelper.show(content, position)
        callback?.invokeWithJsonElement()
    }



}
