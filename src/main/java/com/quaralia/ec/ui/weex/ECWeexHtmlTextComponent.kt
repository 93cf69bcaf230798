/*
 * Renders an HTML string as single-line rich text in a Weex component. Each constructor calls the
 * WXComponent constructor and then buildBasicControls, which copies the text, size and color
 * attributes into fields. initComponentHostView styles the TextView from the size and color
 * fields, and updateExtra parses the stored text with Html.fromHtml and sets the result on the
 * host view. Before Android N the text first goes through convertHtmlText, which rewrites rgb(...)
 * colors as hex.
 */
package com.quaralia.ec.ui.weex

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.widget.TextView
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXVContainer
import unnamed.EcLogTag
import unnamed.EmitterFactory
import unnamed.JsonConverter

/**
 * @description 用于渲染html格式的富文本
 */
class ECWeexHtmlTextComponent : WXComponent<TextView> {

    /**
     * Raw HTML from the text attribute; when it is null or empty, updateExtra sets nothing.
     */
    @JvmField
    var mTextLabel: String? = null
    /**
     * Matches text such as rgb(12, 34, 56); with exactly one space after each comma and a trailing
     * semicolon, and group 1 captures the three numbers.
     */
    @JvmField
    val htmlRGBFindRegex = "rgb\\((\\d+, \\d+, \\d+)\\);".toRegex()
    /**
     * Text size in pixels, read only when the host view is created.
     */
    @JvmField
    var fontSize: Double? = null
    /**
     * Passed to Color.parseColor, which throws on a color string it does not accept.
     */
    @JvmField
    var textColor: String? = null

    // region 构造函数
    constructor(
        instance: WXSDKInstance?,
        parent: WXVContainer<*>,
        type: String,
        lazy: Boolean,
        basicComponentData: BasicComponentData<*>?
    ) : super(
        instance,
        parent,
        type,
        lazy,
        basicComponentData
    ) {
        // Each constructor runs this after the super call, so the attribute fields come from the
        // component data.
        buildBasicControls(basicComponentData)
    }

    constructor(
        instance: WXSDKInstance,
        parent: WXVContainer<*>,
        lazy: Boolean,
        basicComponentData: BasicComponentData<*>?
    ) : super(
        instance,
        parent,
        lazy,
        basicComponentData
    ) {
        buildBasicControls(basicComponentData)
    }

    constructor(
        instance: WXSDKInstance,
        parent: WXVContainer<*>,
        basicComponentData: BasicComponentData<*>?
    ) : super(
        instance,
        parent,
        basicComponentData
    ) {
        buildBasicControls(basicComponentData)
    }

    constructor(
        instance: WXSDKInstance,
        parent: WXVContainer<*>,
        index: Int,
        basicComponentData: BasicComponentData<*>?
    ) : super(
        instance,
        parent,
        index,
        basicComponentData
    ) {
        buildBasicControls(basicComponentData)
    }
    // endregion

    private fun convertColor(color: String, default: String): String {
        // 分割字符串
        val list = color.split(",").map { it.trim() }
        // Any count other than three returns default, which convertHtmlText sets to the original
        // match, so the text stays unchanged.
        if (list.size == 3) {
            // A part that is not an Int makes toInt throw, and the catch then returns default.
            return try {
                val colorBuilder = StringBuilder("#")
                list.forEach {
                    // Example: "255, 0, 16" gives ff, 0 and 10, the single digit gets a leading
                    // zero, and the result is #FF0010.
                    val hex = Integer.toHexString(it.toInt())
                    colorBuilder.append(if (hex.length == 1) "0" else "")
                        .append(hex)
                }
                colorBuilder.toString().uppercase()
            } catch (ignore: Throwable) {
                default
            }
        }
        return default
    }

    private fun convertHtmlText(source: String): String {
        var resultSource = source
        // Matches come from the untouched source while replacements go into resultSource, and
        // replace changes every identical occurrence at once.
        val result = htmlRGBFindRegex.findAll(source)
        result.forEach {
            val values = it.groupValues
            if (values.size == 2) {
                resultSource = resultSource.replace(
                    values[0],
                    convertColor(values[1], values[0])
                )
            }
        }
        return resultSource
    }

    private fun isHtmlTag(tag: String): Boolean {
        // Case-insensitive list of tags that the tag handler in updateExtra leaves alone; the
        // handler copies any other opening tag into the output.
        return tag.equals("html", true) ||
                tag.equals("head", true) ||
                tag.equals("title", true) ||
                tag.equals("body", true) ||
                tag.equals("header", true) ||
                tag.equals("nav", true) ||
                tag.equals("section", true) ||
                tag.equals("article", true) ||
                tag.equals("aside", true) ||
                tag.equals("footer", true) ||
                tag.equals("h1", true) ||
                tag.equals("h2", true) ||
                tag.equals("h3", true) ||
                tag.equals("h4", true) ||
                tag.equals("h5", true) ||
                tag.equals("h6", true) ||
                tag.equals("h7", true) ||
                tag.equals("p", true) ||
                tag.equals("div", true) ||
                tag.equals("span", true) ||
                tag.equals("ul", true) ||
                tag.equals("ol", true) ||
                tag.equals("li", true) ||
                tag.equals("a", true) ||
                tag.equals("img", true) ||
                tag.equals("table", true) ||
                tag.equals("tr", true) ||
                tag.equals("td", true) ||
                tag.equals("th", true) ||
                tag.equals("form", true) ||
                tag.equals("input", true) ||
                tag.equals("textarea", true) ||
                tag.equals("button", true) ||
                tag.equals("select", true) ||
                tag.equals("option", true) ||
                tag.equals("label", true)
    }

    fun buildBasicControls(data: BasicComponentData<*>?) {
        var temp = data?.attrs?.get("text")
        if (temp is String) {
            mTextLabel = temp
        }
        temp = data?.attrs?.get("size")
        if (temp is String) {
            fontSize = temp.toDouble()
        }
        temp = data?.attrs?.get("color")
        if (temp is String) {
            textColor = temp
        }
    }

    override fun updateExtra(data: Any?) {
        super.updateExtra(data)
        val text = mTextLabel ?: ""
        if (text.isNotEmpty()) {
            // From API N the raw text is parsed in legacy mode, and older versions parse it after
            // the rgb rewrite. On both paths, an opening tag that Html does not handle and that is
            // not in isHtmlTag is appended as literal text such as <custom>, and closing tags add
            // nothing.
            val html = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, null) { isBegin, tag, output, _ ->
                    if (!tag.isNullOrEmpty() && !isHtmlTag(tag) && isBegin) {
                        output?.append("<$tag>")
                    }
                }
            } else {
                Html.fromHtml(convertHtmlText(text), null) { isBegin, tag, output, _ ->
                    if (!tag.isNullOrEmpty() && !isHtmlTag(tag) && isBegin) {
                        output?.append("<$tag>")
                    }
                }
            }

            // 宿主View为空时先上报，再重新创建
            if (hostView == null) {
                // Logs the missing host view and then rebuilds it with createViewImpl, so the text
                // can still be set.
                EmitterFactory.create(EcLogTag.logTag())
                    .emit(JsonConverter.convert("null host view"))
                createViewImpl()
            }
            hostView.apply {
                this.text = html
            }
        }
    }

    override fun initComponentHostView(context: Context): TextView {
        return TextView(context).apply {
            // Shows one line and cuts overflow with an ellipsis at the end.
            isSingleLine = true
            setLines(1)
            ellipsize = TextUtils.TruncateAt.END
            // Null fields leave the TextView's default size and color.
            fontSize?.let { setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
            textColor?.let { setTextColor(Color.parseColor(it)) }
        }
    }
}
