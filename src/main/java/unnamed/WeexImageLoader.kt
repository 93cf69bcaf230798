/*
 * Sets up the Weex engine and resolves page and image URLs against the directory of the bundle
 * being rendered. BundleUriAdapter.rewrite stores the instance's bundle URL, cut down to its
 * directory, in the shared bundlePath field. loadImage reads that same field to turn relative
 * image URLs into absolute ones, then passes them to the registered image loader. Because
 * bundlePath is one mutable field, images resolve against whatever bundle directory the last
 * rewrite call stored. Data-URI images skip path resolution: their base64 payload is decoded to a
 * bitmap and loaded directly, and every load outcome goes back to Weex through the strategy's
 * image listener.
 */
package unnamed

import android.app.Application
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Base64
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.quaralia.ec.ui.weex.ECWeexHtmlTextComponent
import com.quaralia.ec.weex.convert.ECWXNavigatorModule
import com.taobao.weex.InitConfig
import com.taobao.weex.WXSDKEngine
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.adapter.URIAdapter
import com.taobao.weex.common.WXException
import com.taobao.weex.common.WXImageStrategy
import com.taobao.weex.dom.WXImageQuality

object WeexImageLoader {

    /**
     * Holds the directory of the last bundle seen by rewrite, or null before the first call; it is
     * shared by every Weex instance.
     */
    var bundlePath: String? = null
    var callback: ((String) -> Unit)? = null

    @Throws(WXException::class)
    fun initialize(application: Application) {
        // The image adapter lambda captures application, so every image load uses the application
        // context rather than an activity.
        WXSDKEngine.initialize(
            application, InitConfig.Builder()
                .setURIAdapter(BundleUriAdapter())
                .setImgAdapter { url, imageView, quality, strategy ->
                    loadImage(application, url, imageView, quality, strategy)
                }
                .setWebSocketAdapterFactory(WebSocketAdapterFactory())
                .build()
        )
        WXSDKEngine.registerComponent("ecwx-html-text", ECWeexHtmlTextComponent::class.java)
        WXSDKEngine.registerModule("navigator", ECWXNavigatorModule::class.java)
    }

    class BundleUriAdapter : URIAdapter {
        override fun rewrite(bundleUrl: String?, type: String?, uri: Uri): Uri {
            return uri
        }

        override fun rewrite(instance: WXSDKInstance?, type: String?, uri: Uri): Uri {
            bundlePath = instance?.bundleUrl
            // keep only the directory that contains the bundle file
            if (bundlePath != null && bundlePath!!.contains(".js")) {
                bundlePath =
                    bundlePath?.substringBefore(".js")?.substringBeforeLast("/")
            }
            if (!bundlePath.isNullOrEmpty() && uri.toString().startsWith("/src/pages/") && uri.toString()
                    .contains(".html")
            ) {
                val path = Uri.parse((bundlePath!!.replace("/dist", "")) + uri)
                EmitterFactory.tag("EC_Weex")
                    .info(JsonConverter.convert("loading html from weex >>> $path"))
                return path
            }
            return uri
        }
    }

    private fun loadImage(
        application: Application,
        url: String?,
        imageView: ImageView,
        quality: WXImageQuality,
        strategy: WXImageStrategy
    ) {
        // A null or empty URL starts no load, and the image listener is never called for it.
        if (!url.isNullOrEmpty()) {
            if (url.startsWith("data:image")) {
                //base64格式字符串转化为Drawable对象
                try {
                    // Index 1 holds the payload after the "base64," marker. Without the marker the
                    // list has one element, so nothing is loaded and no listener is called.
                    val rawBase64String = url.split("base64,")
                    if(rawBase64String.size > 1) {
                        val bytes: ByteArray =
                            Base64.decode(rawBase64String[1], Base64.DEFAULT)
                        val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        val bitmap = bmp
                        ImageLoaderRegistry.loader()?.loadWithListener(application,bitmap,imageView,null,null,
                            object : RequestListener<Drawable> {
                                override fun onResourceReady(
                                    resource: Drawable,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    imageView?.setImageDrawable(resource)
                                    strategy.imageListener.onImageFinish(url, imageView, true,null)
                                    // Returning false lets Glide carry on with its normal
                                    // handling, so the target is still notified after this
                                    // listener runs.
                                    return false
                                }

                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    strategy.imageListener.onImageFinish(url,imageView,false, mapOf("error" to "$e"))
                                    return false
                                }

                            })
                    }
                } catch (ex: Exception) {
                    // A bad payload, such as invalid base64, is only printed here, and the image
                    // listener is not told about the failure.
                    ex.printStackTrace();
                }
                return
            }
            // When bundlePath is null or empty, the URL is used as given. Otherwise the URL is
            // resolved against the bundle directory.
            val result = when {
                !bundlePath.isNullOrEmpty() -> {
                    when {
                        url.contains("/src/pages/") -> {
                            if (bundlePath!!.startsWith("http") && url.startsWith("/src/pages")) {
                                val baseUrl = bundlePath!!.replace("/dist", "") + url
                                baseUrl.replace("index.js", "")
                            } else {
                                // This drops the page folder: "/src/pages/home/img/a.png" becomes
                                // "home/img/a.png" and then "img/a.png", which is appended to
                                // bundlePath.
                                val path = url.replace("/src/pages/", "").substringAfter("/")
                                (("$bundlePath/$path").replace("index.js", ""))
                            }
                        }
                        // Relative, non-http URLs go through resolveUrl, with a trailing
                        // "/index.js" removed from the prefix first. Absolute http URLs fall
                        // through unchanged.
                        !url.startsWith("http") -> {
                            val imageBundlePath = if (bundlePath!!.endsWith("index.js")) {
                                bundlePath!!.replace("/index.js", "")
                            }else{
                                bundlePath!!
                            }
                            resolveUrl(imageBundlePath!!,url)
                        }
                        else -> {
                            url
                        }
                    }
                }
                else -> {
                    url
                }
            }
            // Both callbacks report the resolved URL to Weex, not the URL it passed in.
            ImageLoaderRegistry.loader()?.loadWithListener(application,result,imageView,null,null,
                object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {

                        imageView?.setImageDrawable(resource)
                        strategy.imageListener.onImageFinish(result, imageView, true,null)
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        strategy.imageListener.onImageFinish(result,imageView,false, mapOf("error" to "$e"))
                        return false
                    }

                })
        }
    }

    // Resolves an image path relative to the bundle directory given as prefix.
    fun resolveUrl(prefix: String,relative:String):String{
        var mPrefix = prefix
        if (relative.startsWith("/")) {
            when {
                prefix.startsWith("http") -> {
                    val uri = Uri.parse(prefix)
                    val host = uri.host
                    val port = uri.port
                    val scheme = uri.scheme
                    return if ((port == -1 || (scheme.equals("http", true) && port == 80) || (scheme.equals("https",true) && port == 443))) {
                        "$scheme://$host/" + relative.substring(1)
                    } else {
                        "$scheme://$host:$port/" + relative.substring(1)
                    }
                }
                else -> {
                    return "file:///" + relative.substring(1)
                }
            }
        } else if (relative.startsWith("./")) {
            // replace removes every "./" in the path, including any inside a later "../".
            return "$prefix/" + relative.replace("./", "")
        } else if (relative.startsWith("../")) {
            // "../../img/a.png" splits to ["", "", "img/a.png"], so size minus one is the number
            // of levels to climb and the last element is the remaining path.
            val strArr = relative.split("../")
            val relativeImagePath = strArr.last()

            if (prefix.startsWith("http")) {
                val uri = Uri.parse(prefix)
                val count = uri.path?.split("/")?.size?.dec()
                if (count != null && count <= strArr.size - 1) {
                    val diff = strArr.size - 1 - count
                    val host = uri.host
                    val port = uri.port
                    val scheme = uri.scheme
                    var newPrefix =
                        if ((port == -1 || (scheme.equals("http", true) && port == 80) || (scheme.equals("https",true) && port == 443))) {
                            "$scheme://$host"
                        } else {
                            "$scheme://$host:$port"
                        }
                    newPrefix += "/"
                    //count相许与多个../
                    repeat(diff) {
                        newPrefix += "../"
                    }
                    newPrefix += relativeImagePath
                    return newPrefix
                }
            }
            repeat(strArr.size - 1) {
                val index = mPrefix.lastIndexOf("/")
                mPrefix = mPrefix.dropLast(mPrefix.length - index)
            }
            return "$mPrefix/$relativeImagePath"
        }
        // Any other relative path is joined to the prefix with a single slash.
        return "$prefix/$relative"
    }
}
