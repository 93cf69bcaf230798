/*
 * Bridges navigation-bar requests from web pages into the native toolbar of an ECWebFragment,
 * building left and right buttons from JSON params and hiding them again. Each request names a
 * port. The port keys the caller's callback in callbackPool, and clicks send a JSON object
 * carrying that port to callAliveEvent. Hosts other than ECWebFragment, and the left button of a
 * fragment that has a workflow name, fall back to the inherited ECAppletNavigatorApi behaviour.
 * The search-bar helpers only set the isShow flag and delegate to the inherited setSearchBar.
 */
package com.quaralia.ec.business.businessapi

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quaralia.ec.R
import com.quaralia.ec.api.ECAppletNavigatorApi
import com.quaralia.ec.view.ECWebFragment
import com.google.gson.JsonObject
import unnamed.AppContext
import androidx.core.content.ContextCompat as ColorCompat
import unnamed.ImageLoaderRegistry
import androidx.lifecycle.LifecycleOwner
import unnamed.dp
import unnamed.dpFloat
import unnamed.invokeWithJsonString

open class ECBusinessNavigatorApi : ECAppletNavigatorApi() {
    fun showSearchBar(
        lifecycleOwner: LifecycleOwner,
        port: String?,
        params: JsonObject?,
        callback: Function1<in JsonObject?, Unit>?
    ) {
        (params ?: JsonObject()).run {
            // A non-null params object is changed in place, so the caller's JsonObject keeps
            // isShow "1" afterwards.
            addProperty("isShow", "1")
            setSearchBar(lifecycleOwner, port, this, callback)
        }
    }

    fun hideSearchBar(
        lifecycleOwner: LifecycleOwner,
        port: String?,
        params: JsonObject?,
        callback: Function1<in JsonObject?, Unit>?
    ) {
        (params ?: JsonObject()).run {
            // Same path as showSearchBar; only the flag value differs, so setSearchBar decides
            // visibility from isShow alone.
            addProperty("isShow", "0")
            setSearchBar(lifecycleOwner, port, this, callback)
        }
    }

    override fun setLeftBtn(
        lifecycleOwner: LifecycleOwner,
        port: String?,
        params: JsonObject?,
        callback: Function1<in JsonObject?, Unit>?
    ) {
        // 设置左侧navigation item按钮
        if (port.isNullOrEmpty()) {
            callback?.invokeWithJsonString(AppContext.getContext().getString(R.string.ec_error_empty_port))
            return
        }
        // Visibility is on unless isShow is exactly "0": missing params, a missing key or "1" all
        // show the button.
        val isShow = "0" != params?.get("isShow")?.asString
        val imageUrl = params?.get("imageUrl")?.asString
        val text = params?.get("text")?.asString
        // The arrow is opt-in: only the exact string "1" enables it, unlike isShow.
        val isShowArrow = "1" == params?.get("isShowArrow")?.asString
        val direction = params?.get("direction")?.asString
        when (lifecycleOwner) {
            is ECWebFragment -> {
                // Custom left buttons are built only for fragments without a workflow name;
                // otherwise control drops through to super.setLeftBtn below.
                if (lifecycleOwner.getWorkflowName().isNullOrEmpty()) {
                    // Text mode is chosen when the button is shown but no imageUrl is given; a
                    // non-empty imageUrl takes the image branch instead.
                    if (isShow && imageUrl.isNullOrEmpty()) {
                        // 显示文字或文字加小箭头
                        val toolbar = lifecycleOwner.getNavBar()
                        val textView = TextView(lifecycleOwner.requireContext())
                        if (isShowArrow) {
                            // Any direction other than "bottom", including null, gets the up
                            // arrow, drawn at the end side of the text.
                            if (direction == "bottom")
                                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    null,
                                    null,
                                    ColorCompat.getDrawable(lifecycleOwner.requireContext(), R.drawable.ec_arrow_blue_down),
                                    null
                                )
                            else
                                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    null,
                                    null,
                                    ColorCompat.getDrawable(lifecycleOwner.requireContext(), R.drawable.ec_arrow_blue_up),
                                    null
                                )
                        }
                        textView.text = text
                        textView.gravity = Gravity.CENTER
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 42f.dpFloat)
                        textView.setTextColor(ColorCompat.getColor(lifecycleOwner.requireContext(), R.color.ec_primary_blue))
                        // The click payload holds port first and then every key from params, so a
                        // params key named "port" overwrites the port value.
                        textView.setOnClickListener { v: View? ->
                            val jsonObject = JsonObject()
                            jsonObject.addProperty("port", port)
                            if (params != null) {
                                for (key in params.keySet()) {
                                    jsonObject.add(key, params[key])
                                }
                            }
                            callAliveEvent(jsonObject)
                            // The callback is registered only when the button is clicked, not when
                            // it is created, unlike setRightBtn.
                            callbackPool[port] = callback
                        }
                        // Returning here skips super.setLeftBtn, so the inherited left button is
                        // not also configured.
                        toolbar.addLeftView(textView, R.id.toolbar_left_c)
                        return
                    } else if (isShow) {
                        // 显示图片
                        val imageView = ImageView(lifecycleOwner.requireContext())
                        imageView.setPadding(8f.dp, 8f.dp, 8f.dp, 8f.dp)
                        // The image loads only if an image loader is registered; otherwise the
                        // ImageView stays empty but is still added and clickable.
                        ImageLoaderRegistry.getImageLoader()
                            ?.loadUrl(lifecycleOwner.requireContext(), imageUrl.orEmpty(), imageView, null, null)
                        imageView.setOnClickListener { v: View? ->
                            val jsonObject = JsonObject()
                            jsonObject.addProperty("port", port)
                            if (params != null) {
                                for (key in params.keySet()) {
                                    jsonObject.add(key, params[key])
                                }
                            }
                            callAliveEvent(jsonObject)
                            callbackPool[port] = callback
                        }
                        // This local shadows the JSON params parameter; the click listener above
                        // has already captured the JSON object.
                        val params = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        lifecycleOwner.getNavBar().addLeftViewWithParams(imageView, R.id.toolbar_left_c, params)
                        return
                    } else {
                        // 隐藏
                        lifecycleOwner.getNavBar().binding.toolbarLayout.findViewById<View>(R.id.toolbar_left_c)?.visibility = View.GONE
                        return
                    }
                }
            }
        }
        super.setLeftBtn(lifecycleOwner, port, params, callback)
    }

    override fun setRightBtn(
            lifecycleOwner: LifecycleOwner,
            port: String?,
            params: JsonObject?,
            callback: Function1<in JsonObject?, Unit>?
    ) {
        if (port.isNullOrEmpty()) {
            callback?.invokeWithJsonString(AppContext.getContext().getString(R.string.ec_error_empty_port))
            return
        }
        val isShow = "0" != params?.get("isShow")?.asString
        val text = params?.get("text")?.asString
        val imageUrl = params?.get("imageUrl")?.asString
        // which picks the right slot: 0 gives toolbar_right_a, 1 gives toolbar_right_b, and any
        // other value, such as 2 or -1, gives toolbar_right_c.
        val which = params?.get("which")?.asInt ?: 0
        val btnWidth = params?.get("btnWidth")?.asFloat
        when (lifecycleOwner) {
            is ECWebFragment -> {
                val id = when (which) {
                    0 -> R.id.toolbar_right_a
                    1 -> R.id.toolbar_right_b
                    else -> R.id.toolbar_right_c
                }
                val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
                // A btnWidth such as 40 replaces WRAP_CONTENT with 40.dp; without it the button
                // wraps its content.
                if (btnWidth != null) {
                    layoutParams.width = btnWidth.dp
                }
                // The image takes priority: when both imageUrl and text are set, only the icon is
                // shown.
                if (isShow && !imageUrl.isNullOrEmpty()) {
                    //显示图标
                    lifecycleOwner.getNavBar().binding.toolbarLayout.findViewById<View>(id)?.visibility = View.VISIBLE
                    val imageView = ImageView(lifecycleOwner.requireContext())
                    imageView.setPadding(4f.dp, 8f.dp, 4f.dp, 8f.dp)
                    val isImageAlwaysOriginal = params?.get("isImageAlwaysOriginal")?.asInt == 1
                    if (!isImageAlwaysOriginal) {
                        // Unless isImageAlwaysOriginal is 1, the icon is tinted with the title's
                        // default text color so it matches the toolbar theme.
                        imageView.setColorFilter(lifecycleOwner.getNavBar().binding.tvTitle.textColors.defaultColor)
                    }
                    ImageLoaderRegistry.getImageLoader()
                        ?.loadUrl(lifecycleOwner.requireContext(), imageUrl, imageView, null, null)
                    lifecycleOwner.getNavBar().addRightView(imageView, id, layoutParams)
                    // Right-button clicks send only the port, not the other params as the left
                    // button does.
                    imageView.setOnClickListener { v ->
                        val jsonObject = JsonObject()
                        jsonObject.addProperty("port", port)
                        callAliveEvent(jsonObject)
                    }
                } else if (isShow && !text.isNullOrEmpty()) {
                    //显示文字
                    lifecycleOwner.getNavBar().binding.toolbarLayout.findViewById<View>(id)?.visibility = View.VISIBLE
                    // textColor must be a string Color.parseColor accepts, for example "#FF0000";
                    // if it is absent, the toolbar sub-title color is used instead.
                    val textColor = params?.get("textColor")?.asString?.let { Color.parseColor(it) }
                    val toolbar = lifecycleOwner.getNavBar()
                    val textView = TextView(AppContext.getContext())
                    textView.text = text
                    if (textColor != null) {
                        textView.setTextColor(textColor)
                    }
                    if (null == textColor) {
                        textView.setTextColor(ColorCompat.getColor(lifecycleOwner.requireContext(), R.color.base_toolbar_sub_title))
                    }
                    textView.gravity = Gravity.CENTER
                    textView.setPadding(4f.dp, 8f.dp, 4f.dp, 8f.dp)
                    toolbar.addRightView(textView, id, layoutParams)
                    textView.setOnClickListener { v ->
                        val jsonObject = JsonObject()
                        jsonObject.addProperty("port", port)
                        callAliveEvent(jsonObject)
                    }
                } else {
                    //隐藏
                    lifecycleOwner.getNavBar().binding.toolbarLayout.findViewById<View>(id)?.visibility = View.INVISIBLE
                }
            }
        }
        // The callback is stored for every host type, including ones that create no button here.
        callbackPool[port] = callback
    }
}
