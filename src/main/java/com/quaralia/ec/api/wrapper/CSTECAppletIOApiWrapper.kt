/*
 * Implements JsApiBridge for CSTECAppletIOApi under the name "io". invoke first checks the
 * required string fields of param for most methods, then forwards param and the callback, with the
 * injected lifecycle owner, to the api call of the same name. A failed check answers through the
 * callback with ResponseBuilder.instance.errorResponse and returns, so the api is not called. The
 * api object is created lazily by the shared factory. injectLifecycleOwner must come first for
 * every branch except getFileSize. Only selectFile, downloadFile, deleteFile, renameFile, copyFile
 * and screenShot have non-empty caller sets.
 */
package com.quaralia.ec.api.wrapper

import androidx.annotation.Keep
import com.quaralia.workarea.api.CSTECAppletIOApi
import com.google.gson.JsonObject
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import unnamed.JsApiBridge
import unnamed.ResponseBuilder
import androidx.lifecycle.LifecycleOwner

@Keep
class CSTECAppletIOApiWrapper : JsApiBridge<LifecycleOwner> {

  /**
   * Created once, on first access, through the shared factory, so each wrapper gets its own
   * CSTECAppletIOApi.
   */
  val api by lazy(CSTECAppletIOApiFactory.instance)

  /**
   * 注入可用于绑定关闭时机的 jsApi 的生命周期持有者
   */
  lateinit var lifecycleOwner: LifecycleOwner

  /**
   * 调用 Api
   * @param apiName String?
   * @param methodName String?
   * @param param JsonObject?
   * @param callback ((JsonObject) -> Unit)?
   * @param keepAliveCallbacks HashMap<String, (JsonObject) -> Unit>
   */
  override fun invoke(
      apiName: String?,
      methodName: String?,
      param: JsonObject?,
      callback: ((JsonObject?) -> Unit)?,
      keepAliveCallbacks: HashMap<String, (JsonObject) -> Unit>?
  ) {
    // Null or empty names return at once and never reach the callback.
    if (methodName.isNullOrEmpty()) {
      return
    }
    // Unknown names reach the empty else branch, so the callback is not called for them either.
    when (methodName) {
      "report" -> {
        // The try covers only the checks. A value whose asString throws, such as a JSON object,
        // becomes an error response carrying the exception text. Exceptions from the api call
        // below are not caught here.
        try {
          // The first test is true when param is null, url is absent, or url is JSON null. The
          // second test rejects an empty string. Numbers and booleans pass in their string form,
          // so {"url": 5} is accepted as "5".
          if (param?.get("url")?.isJsonNull != false || param?.get("url")
                  ?.asString.isNullOrEmpty()
          ) {
            callback?.invoke(
                ResponseBuilder.instance.errorResponse(
                    "required string param: url"
                )
            )
            return
          }

          // Checks run in order and stop at the first failure. For example, {"url":"a"} yields
          // only "required string param: responsetime", even though successorfail is missing too.
          if (param?.get("responsetime")?.isJsonNull != false || param?.get("responsetime")
                  ?.asString.isNullOrEmpty()
          ) {
            callback?.invoke(
                ResponseBuilder.instance.errorResponse(
                    "required string param: responsetime"
                )
            )
            return
          }

          if (param?.get("successorfail")?.isJsonNull != false || param?.get("successorfail")
                  ?.asString.isNullOrEmpty()
          ) {
            callback?.invoke(
                ResponseBuilder.instance.errorResponse(
                    "required string param: successorfail"
                )
            )
            return
          }
        } catch (e: Exception) {
          callback?.invoke(ResponseBuilder.instance.errorResponse("$e"))
          return
        }

        // Reached only when all three fields are non-empty strings. param is forwarded as
        // received, not as a parsed copy.
        api.report(lifecycleOwner, param, callback)
      }
      "selectFile" -> {
        // selectFile and screenShot forward param with no checks at all.
        api.selectFile(lifecycleOwner, param, callback)
      }

      "renameFile" -> {
        try {
          // renameFile needs both path and newName, checked in that order.
          if (param?.get("path")?.isJsonNull != false || param?.get("path")?.asString.isNullOrEmpty()
          ) {
            callback?.invoke(
                ResponseBuilder.instance.errorResponse(
                    "required string param: path"
                )
            )
            return
          }

          if (param?.get("newName")?.isJsonNull != false || param?.get("newName")
                  ?.asString.isNullOrEmpty()
          ) {
            callback?.invoke(
                ResponseBuilder.instance.errorResponse(
                    "required string param: newName"
                )
            )
            return
          }
        } catch (e: Exception) {
          callback?.invoke(ResponseBuilder.instance.errorResponse("$e"))
          return
        }

        api.renameFile(lifecycleOwner, param, callback)
      }

      "copyFile" -> {
        try {
          // copyFile checks path before newPath, so a missing path hides a missing newPath from
          // the reported error.
          if (param?.get("path")?.isJsonNull != false || param?.get("path")?.asString.isNullOrEmpty()
          ) {
            callback?.invoke(
                ResponseBuilder.instance.errorResponse(
                    "required string param: path"
                )
            )
            return
          }

          if (param?.get("newPath")?.isJsonNull != false || param?.get("newPath")
                  ?.asString.isNullOrEmpty()
          ) {
            callback?.invoke(
                ResponseBuilder.instance.errorResponse(
                    "required string param: newPath"
                )
            )
            return
          }
        } catch (e: Exception) {
          callback?.invoke(ResponseBuilder.instance.errorResponse("$e"))
          return
        }

        api.copyFile(lifecycleOwner, param, callback)
      }

      "openFile" -> {
        try {
          if (param?.get("path")?.isJsonNull != false || param?.get("path")?.asString.isNullOrEmpty()
          ) {
            callback?.invoke(
                ResponseBuilder.instance.errorResponse(
                    "required string param: path"
                )
            )
            return
          }
        } catch (e: Exception) {
          callback?.invoke(ResponseBuilder.instance.errorResponse("$e"))
          return
        }

        api.openFile(lifecycleOwner, param, callback)
      }

      "screenShot" -> {
        api.screenShot(lifecycleOwner, param, callback)
      }

      "downloadFile" -> {
        try {
          // Only url is checked; every other field of param goes to the api as it came.
          if (param?.get("url")?.isJsonNull != false || param?.get("url")?.asString.isNullOrEmpty()
          ) {
            callback?.invoke(
                ResponseBuilder.instance.errorResponse(
                    "required string param: url"
                )
            )
            return
          }
        } catch (e: Exception) {
          callback?.invoke(ResponseBuilder.instance.errorResponse("$e"))
          return
        }

        api.downloadFile(lifecycleOwner, param, callback)
      }

      "getFileSize" -> {
        try {
          if (param?.get("path")?.isJsonNull != false || param?.get("path")?.asString.isNullOrEmpty()
          ) {
            callback?.invoke(
                ResponseBuilder.instance.errorResponse(
                    "required string param: path"
                )
            )
            return
          }
        } catch (e: Exception) {
          callback?.invoke(ResponseBuilder.instance.errorResponse("$e"))
          return
        }

        // This is the only branch that does not read lifecycleOwner, so it does not depend on
        // injectLifecycleOwner having run.
        api.getFileSize(param, callback)
      }

      "deleteFile" -> {
        try {
          if (param?.get("path")?.isJsonNull != false || param?.get("path")?.asString.isNullOrEmpty()
          ) {
            callback?.invoke(
                ResponseBuilder.instance.errorResponse(
                    "required string param: path"
                )
            )
            return
          }
        } catch (e: Exception) {
          callback?.invoke(ResponseBuilder.instance.errorResponse("$e"))
          return
        }

        api.deleteFile(lifecycleOwner, param, callback)
      }

      else -> {

      }
    }
  }

  /**
   * Returns the lazy instance, creating it here if invoke has not already done so.
   */
  override fun provideApi(): CSTECAppletIOApi? {
    return api
  }

  /**
   * Must precede invoke for every method except getFileSize; a later call replaces the owner.
   */
  override fun injectLifecycleOwner(l: LifecycleOwner) {
    this.lifecycleOwner = l
  }

  /**
   * Returns a new list per call. Its order differs from the branch order in invoke, but it holds
   * the same nine names.
   */
  override fun provideMethodNames(): ArrayList<String> {
    val list = ArrayList<String>()
    list.add("report")
    list.add("selectFile")
    list.add("downloadFile")
    list.add("openFile")
    list.add("deleteFile")
    list.add("renameFile")
    list.add("copyFile")
    list.add("getFileSize")
    list.add("screenShot")
    return list
  }

  override fun provideApiLevel(): Int {
    return 3
  }

  override fun provideApiName(): String {
    return "io"
  }

  /**
   * 白名单：允许谁使用这个 Api
   * @param name String?
   * @return HashSet<String>
   */
  override fun provideWhiteListByMethodName(name: String?): HashSet<String> {
    // selectFile, downloadFile, deleteFile, renameFile and copyFile list "mp" and "weex", and
    // screenShot lists only "mp". Other methods and unknown names get a new empty set.
    return when (name) {
      "report" -> hashSetOf()
      "selectFile" -> hashSetOf("mp", "weex")
      "downloadFile" -> hashSetOf("mp", "weex")
      "openFile" -> hashSetOf()
      "deleteFile" -> hashSetOf("mp", "weex")
      "renameFile" -> hashSetOf("mp", "weex")
      "copyFile" -> hashSetOf("mp", "weex")
      "getFileSize" -> hashSetOf()
      "screenShot" -> hashSetOf("mp")
      else -> hashSetOf()
    }
  }

  /**
   * 黑名单：不允许谁使用这个 Api
   * @param name String?
   * @return HashSet<String>
   */
  override fun provideBlackListByMethodName(name: String?): HashSet<String> {
    // Only screenShot has an entry here, "weex", which its white-list set above leaves out.
    return when (name) {
      "report" -> hashSetOf()
      "selectFile" -> hashSetOf()
      "downloadFile" -> hashSetOf()
      "openFile" -> hashSetOf()
      "deleteFile" -> hashSetOf()
      "renameFile" -> hashSetOf()
      "copyFile" -> hashSetOf()
      "getFileSize" -> hashSetOf()
      "screenShot" -> hashSetOf("weex")
      else -> hashSetOf()
    }
  }

  /**
   * 校验名单：使用这个 Api 时需要校验的调用方
   * @param name String?
   * @return HashSet<String>
   */
  override fun provideCheckListByMethodName(name: String?): HashSet<String> {
    // The methods listing "h5" here are exactly those with a non-empty white-list set; the rest
    // return an empty set.
    return when (name) {
      "report" -> hashSetOf()
      "selectFile" -> hashSetOf("h5")
      "downloadFile" -> hashSetOf("h5")
      "openFile" -> hashSetOf()
      "deleteFile" -> hashSetOf("h5")
      "renameFile" -> hashSetOf("h5")
      "copyFile" -> hashSetOf("h5")
      "getFileSize" -> hashSetOf()
      "screenShot" -> hashSetOf("h5")
      else -> hashSetOf()
    }
  }

}
