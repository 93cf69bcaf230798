package com.quaralia.arcface.plugin.fast

import android.content.Context
import com.google.gson.JsonObject
import java.security.MessageDigest
import unnamed.PluginOperation

/**
 * Stand-in for the face-recognition plugin ("arcface.provider.operation"), a device (camera and face
 * engine) that can't be had here. [image] is what the camera sees (null: no face in front of it);
 * its feature is the SHA-256 hex of the image's bytes. Methods: getFaceFeature -> {faceFeature},
 * registerface {uuid} keeps the feature for uuid on the device, deleteface {uuid} forgets it.
 */
open class ArcfacePluginOperation : PluginOperation<Context> {

    override fun providePluginName(): String = "arcface"

    override fun defaultInvoke(
        context: Context?, params: Map<String, String>?, extra: Any?,
        successCallback: (JsonObject) -> Unit, errorCallback: (Exception) -> Unit
    ) {
        val method = params?.get("method")
        if (method == "deleteface") {
            faces.remove(params["uuid"])
            return successCallback(JsonObject())
        }
        val picture = image ?: return errorCallback(Exception("未检测到人脸"))
        val feature = MessageDigest.getInstance("SHA-256").digest(picture).joinToString("") { "%02x".format(it) }
        when (method) {
            "getFaceFeature" -> {}
            "registerface" -> faces[params["uuid"].orEmpty()] = feature
            else -> return errorCallback(Exception("arcface: unsupported method $method"))
        }
        successCallback(JsonObject().apply { addProperty("faceFeature", feature) })
    }

    companion object {
        /** The picture the camera takes (a face in front of it), or null. */
        @JvmField var image: ByteArray? = null
        private val faces = HashMap<String, String>()
    }
}
