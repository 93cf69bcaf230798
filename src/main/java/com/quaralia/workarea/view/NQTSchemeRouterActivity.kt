/*
 * Invisible relay activity that turns a scheme URI's query parameters into SchemeParams and then
 * finishes. A URI without type or url, or with an empty url, is dropped. Otherwise ModeSwitch
 * picks the target. One path puts the parameters, as JSON, into an extra for NQTMainActivity. The
 * other stores the JSON in PrefsStore and starts WplInitActivity with only a flag. The hand-built
 * JSON always writes the same eight keys, with defaults filled in.
 */
package com.quaralia.workarea.view

import android.content.Intent
import android.os.Bundle
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.workarea.project.bean.SchemeParams
import com.quaralia.workarea.project.view.NQTMainActivity
import com.quaralia.workplatform.features.init.WplInitActivity
import androidx.annotation.Keep
import unnamed.ModeSwitch
import unnamed.PrefsStore

/**
 * Scheme 路由中转 Activity
 *
 * 解析 scheme 参数，跳转到主页或初始化页后 finish()。
 *
 * scheme 参数：
 *   type=&url=&title=&ename=&appId=&isGoBack=&topType=&userAgent=
 */
@Keep
class NQTSchemeRouterActivity : FrmBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageControl.getNavBar().hide()

        // 窗口完全透明，仅作跳转中转
        val windowAttrs = window.attributes
        windowAttrs.alpha = 0.0f
        window.attributes = windowAttrs
        run {
            val p = parseSchemeParams(intent)
            // Finishing here stops a transparent activity from being left on top when there is
            // nothing to route.
            if (p == null) {
                finish()
            } else {
                routeScheme(p)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)

        run {
            val p = parseSchemeParams(intent)
            // Unlike onCreate, a failed parse here does not finish the activity.
            if (p != null) {
                routeScheme(p)
            }
        }
    }

    fun parseSchemeParams(intent: Intent?): SchemeParams? {
        if (intent == null) return null
        val uri = intent.data ?: return null
        val type = uri.getQueryParameter("type") ?: return null
        val urlEncoded = uri.getQueryParameter("url") ?: return null
        // A value that cannot be decoded a second time is used as it came.
        val url = runCatching { java.net.URLDecoder.decode(urlEncoded, "UTF-8") }.getOrDefault(urlEncoded)
        // For example, "url=" yields "", which drops the request.
        if (android.text.TextUtils.isEmpty(url)) return null
        val titleEncoded = uri.getQueryParameter("title")
        val title = titleEncoded?.let { runCatching { java.net.URLDecoder.decode(it, "UTF-8") }.getOrDefault(it) }
        // ename and appId are taken as getQueryParameter returns them, without the second decode
        // used for url and title.
        val ename = uri.getQueryParameter("ename")
        val appId = uri.getQueryParameter("appId")
        // These defaults match the ones in toJsonString and in CstMainActivity's jsapp routing.
        val isGoBack = uri.getQueryParameter("isGoBack") ?: "0"
        val topType = uri.getQueryParameter("topType") ?: "0"
        val userAgent = uri.getQueryParameter("userAgent") ?: "lxsjssdk"
        return SchemeParams(type, url, title, ename, appId, isGoBack, topType, userAgent)
    }

    fun routeScheme(params: SchemeParams) {
        if (ModeSwitch.isEnabled()) {
            openNQTMain(params)
        } else {
            launchWplInit(params)
        }
    }

    /**
     * 暂存参数后跳转 WplInitActivity。
     */
    fun launchWplInit(params: SchemeParams) {
        val jsonStr = toJsonString(params)
        // Stored under a fixed key because WplInitActivity receives only a boolean extra, not the
        // parameters.
        PrefsStore.putString("nqt_pending_scheme_params", jsonStr)

        val intent = Intent(this, WplInitActivity::class.java)
        // With CLEAR_TOP and SINGLE_TOP, an instance already in the task has the activities above
        // it cleared and gets onNewIntent instead of being created again.
        intent.setFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        )
        intent.putExtra("extra_from_scheme_init", true)
        startActivity(intent)
        finish()
    }

    /**
     * 跳转 NQTMainActivity，参数以 JSON 放入 intent extra。
     */
    fun openNQTMain(params: SchemeParams) {
        val intent = Intent(this, NQTMainActivity::class.java)
        intent.setFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        )
        intent.putExtra("extra_scheme_params", toJsonString(params))
        startActivity(intent)
        finish()
    }

    /**
     * type and url are always quoted strings. A null or empty title, ename or appId becomes a JSON
     * null, so a null title gives "title":null.
     */
    fun toJsonString(params: SchemeParams): String {
        val sb = StringBuilder()
        sb.append("{")
        sb.append("\"type\":\"").append(escapeJsonString(params.type)).append("\",")
        sb.append("\"url\":\"").append(escapeJsonString(params.url)).append("\",")
        sb.append("\"title\":").append(quoteJsonValue(params.title)).append(",")
        sb.append("\"ename\":").append(quoteJsonValue(params.ename)).append(",")
        sb.append("\"appId\":").append(quoteJsonValue(params.appId)).append(",")
        sb.append("\"isGoBack\":\"").append(escapeJsonString(params.isGoBack ?: "0")).append("\",")
        sb.append("\"topType\":\"").append(escapeJsonString(params.topType ?: "0")).append("\",")
        sb.append("\"userAgent\":\"").append(escapeJsonString(params.userAgent ?: "lxsjssdk")).append("\"")
        sb.append("}")
        return sb.toString()
    }

    fun quoteJsonValue(value: String?): String {
        if (value == null || value.isEmpty()) return "null"
        return "\"" + escapeJsonString(value) + "\""
    }

    /**
     * Backslashes are doubled before quotes are escaped; in the reverse order, the backslash added
     * before a quote would be doubled too. For example, a"b becomes a\"b.
     */
    fun escapeJsonString(value: String): String {
        var result = value
        result = result.replace("\\", "\\\\")
        result = result.replace("\"", "\\\"")
        return result
    }
}
