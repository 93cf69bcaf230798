/*
 * Implements JsApiBridge for CSTApi under the name "cst". invoke maps each method name onto the
 * CSTApi call of the same name, passing the injected lifecycle owner, the raw param and the
 * callback unchanged. The CSTApi is built lazily by the shared CSTApiFactory on first access, so
 * each wrapper holds its own instance. injectLifecycleOwner has to run before invoke reaches any
 * listed method, because every branch reads the lateinit lifecycleOwner. The name list and the
 * three per-method caller sets are plain lookups, and here every set is empty.
 */
package com.quaralia.ec.api.wrapper

import androidx.annotation.Keep
import com.quaralia.workarea.api.CSTApi
import com.google.gson.JsonObject
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import unnamed.JsApiBridge
import androidx.lifecycle.LifecycleOwner

@Keep
class CSTApiWrapper : JsApiBridge<LifecycleOwner> {

  /**
   * The factory builds this once, on first access; the default lazy mode is synchronized, so
   * concurrent first calls still yield one CSTApi per wrapper.
   */
  val api by lazy(CSTApiFactory.instance)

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
    // A null or empty name returns at once, so the caller never receives a callback.
    if (methodName.isNullOrEmpty()) {
      return
    }
    // Dispatch looks only at methodName. Each branch reads lifecycleOwner, which throws
    // UninitializedPropertyAccessException if it has not been injected yet. Unmatched names fall
    // into the empty else branch and also leave the callback uncalled.
    when (methodName) {
      "backToLogin" -> {
        api.backToLogin(lifecycleOwner, param, callback)
      }

      "goToAbout" -> {
        api.goToAbout(lifecycleOwner, param, callback)
      }

      "getStorage" -> {
        api.getStorage(lifecycleOwner, param, callback)
      }

      "clearStorage" -> {
        api.clearStorage(lifecycleOwner, param, callback)
      }

      "setNotificationStatus" -> {
        api.setNotificationStatus(lifecycleOwner, param, callback)
      }

      "getNotificationStatus" -> {
        api.getNotificationStatus(lifecycleOwner, param, callback)
      }

      "logout" -> {
        api.logout(lifecycleOwner, param, callback)
      }

      "jumpPrivacy" -> {
        api.jumpPrivacy(lifecycleOwner, param, callback)
      }

      "openFileManage" -> {
        api.openFileManage(lifecycleOwner, param, callback)
      }
      else -> {

      }
    }
  }

  /**
   * Returns the lazy instance, creating it here if no invoke has done so yet.
   */
  override fun provideApi(): CSTApi? {
    return api
  }

  /**
   * Must be called before invoke; a later call replaces the owner used by all following calls.
   */
  override fun injectLifecycleOwner(l: LifecycleOwner) {
    this.lifecycleOwner = l
  }

  /**
   * Builds a new list on every call, so a caller may modify it. Its nine names match the branches
   * of invoke one for one.
   */
  override fun provideMethodNames(): ArrayList<String> {
    val list = ArrayList<String>()
    list.add("backToLogin")
    list.add("goToAbout")
    list.add("getStorage")
    list.add("clearStorage")
    list.add("setNotificationStatus")
    list.add("getNotificationStatus")
    list.add("logout")
    list.add("jumpPrivacy")
    list.add("openFileManage")
    return list
  }

  override fun provideApiLevel(): Int {
    return 3
  }

  override fun provideApiName(): String {
    return "cst"
  }

  /**
   * 白名单：允许谁使用这个 Api
   * @param name String?
   * @return HashSet<String>
   */
  override fun provideWhiteListByMethodName(name: String?): HashSet<String> {
    // Every name, known or not, yields a newly created empty set.
    return when (name) {
      "backToLogin" -> hashSetOf()
      "goToAbout" -> hashSetOf()
      "getStorage" -> hashSetOf()
      "clearStorage" -> hashSetOf()
      "setNotificationStatus" -> hashSetOf()
      "getNotificationStatus" -> hashSetOf()
      "logout" -> hashSetOf()
      "jumpPrivacy" -> hashSetOf()
      "openFileManage" -> hashSetOf()
      else -> hashSetOf()
    }
  }

  /**
   * 黑名单：不允许谁使用这个 Api
   * @param name String?
   * @return HashSet<String>
   */
  override fun provideBlackListByMethodName(name: String?): HashSet<String> {
    // As in the white list, each branch returns a fresh empty set, so no caller is listed for any
    // method.
    return when (name) {
      "backToLogin" -> hashSetOf()
      "goToAbout" -> hashSetOf()
      "getStorage" -> hashSetOf()
      "clearStorage" -> hashSetOf()
      "setNotificationStatus" -> hashSetOf()
      "getNotificationStatus" -> hashSetOf()
      "logout" -> hashSetOf()
      "jumpPrivacy" -> hashSetOf()
      "openFileManage" -> hashSetOf()
      else -> hashSetOf()
    }
  }

  /**
   * 校验名单：使用这个 Api 时需要校验的调用方
   * @param name String?
   * @return HashSet<String>
   */
  override fun provideCheckListByMethodName(name: String?): HashSet<String> {
    // Again every branch, including else, returns a new empty set.
    return when (name) {
      "backToLogin" -> hashSetOf()
      "goToAbout" -> hashSetOf()
      "getStorage" -> hashSetOf()
      "clearStorage" -> hashSetOf()
      "setNotificationStatus" -> hashSetOf()
      "getNotificationStatus" -> hashSetOf()
      "logout" -> hashSetOf()
      "jumpPrivacy" -> hashSetOf()
      "openFileManage" -> hashSetOf()
      else -> hashSetOf()
    }
  }

}
