/*
 * Supplies the web fragment with its view client, leaves the chrome client null and the settings
 * untouched, and builds its lifecycle observer. Building that observer also appends a marker to
 * the web view's user agent, registers a forever observer on the fragment's config data and, under
 * cookie authorization, rewrites the page URL through AuthUrlHelper. The returned observer removes
 * the config observer on ON_DESTROY and logs the name of every other event.
 */
package com.quaralia.ec.business.service.impl

import android.webkit.WebSettings
import com.quaralia.ec.core.launcher.domain.ECConfigBean
import com.quaralia.ec.serviceprovider.IECWebFragmentServiceProvider
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.platform.service.providers.ICommonInfoProvider
import java.lang.ref.WeakReference
import unnamed.EcLogTag
import unnamed.AuthUrlHelper
import unnamed.ECBusinessWebViewClient
import unnamed.ECWebChromeClient
import unnamed.ECWebViewClient
import unnamed.EmitterFactory
import unnamed.JsonConverter
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import unnamed.PageState
import unnamed.PrefsStore
import unnamed.ServiceLocator

@Keep
open class ECBusinessWebFragmentServiceImpl : IECWebFragmentServiceProvider {
  val mCommonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)

  override fun provideWebViewCustomSettings(settings: WebSettings) {

  }

  override fun provideWebViewClient(webFragmentRef: WeakReference<ECWebFragment>): ECWebViewClient {
    return ECBusinessWebViewClient(webFragmentRef)
  }

  override fun provideWebChromeClient(webFragmentRef: WeakReference<ECWebFragment>): ECWebChromeClient? {
    return null
  }

  override fun provideLifecycleEventObserver(lifecycleOwner: LifecycleOwner): LifecycleEventObserver {
    if (lifecycleOwner is ECWebFragment) {
      val ua = lifecycleOwner.wvContainer.settings.userAgentString
      // The marker is appended on every call, so building the observer twice for one fragment adds
      // it twice.
      lifecycleOwner.wvContainer.settings.userAgentString = ua + " EpointEJS/M7_4.2.3"
    }
    var onConfigBeanLiveObserver: Observer<ECConfigBean>? = null
    var onPageStateObserver: Observer<PageState>? = null
    if (lifecycleOwner is ECWebFragment) {
      // 配置更新类型为 nexttime 时，非本地的 tab 页面置为加载状态
      onConfigBeanLiveObserver = Observer<ECConfigBean> {
        if (it.updateType == "nexttime") {
          val url = lifecycleOwner.getPageUrl()
          if (url?.contains("istab") == true && lifecycleOwner.getPageUrl()?.startsWith("file://") != true) {
            lifecycleOwner.viewModel.pageStateLiveData.setValue(PageState.LOADING)
          }
        }
      }.also {
        // observeForever ignores the fragment's lifecycle, so this observer stays registered until
        // the ON_DESTROY branch below removes it.
        lifecycleOwner.viewModel.configLiveData.observeForever(it)
      }
      // The stored path is read whatever the authorization mode; the URL is rewritten only when
      // this path and the page URL are both non-empty.
      val mg = PrefsStore.getString("oauth-rest-path")
      if ("cookie" == mCommonInfoProvider?.oauthMobileAuthorize) {
        // cookie 授权认证方式下处理页面 url
        if (!lifecycleOwner.getPageUrl().isNullOrEmpty() && mg.isNotEmpty()) {
          lifecycleOwner.setPageUrl(AuthUrlHelper.handleUrl(lifecycleOwner.getPageUrl()))
        }
      }
    }
    // The lambda captures the local observer variables, so ON_DESTROY unregisters exactly the
    // instances registered above.
    return LifecycleEventObserver { source, event ->
      when (event) {
        Lifecycle.Event.ON_DESTROY -> {
          if (lifecycleOwner is ECWebFragment) {
            onConfigBeanLiveObserver?.let { lifecycleOwner.viewModel.configLiveData.removeObserver(it) }
            onPageStateObserver?.let { lifecycleOwner.viewModel.pageStateLiveData.removeObserver(it) }
          }
        }
        else -> {
          // Only events other than ON_DESTROY are emitted, each as its converted event name.
          EmitterFactory.get(EcLogTag.logTag())
            .emit(JsonConverter.convert(event.name))
        }
      }
    }
  }
}
