/*
 * Maps each third-party capability to a concrete delegator: GPS location, audio, speech
 * recognition, Glide image loading, web sockets, and scanning through WebUrlResolver. Every
 * provide call constructs a new instance, so callers never share one object between calls. The
 * class is open, so a subclass can replace any single mapping by overriding its method.
 */
package com.quaralia.ec.business.service.impl

import com.quaralia.ec.delegators.IECThirdLibDelegatorServiceProvider
import unnamed.AudioDelegator
import unnamed.GlideImageLoader
import unnamed.GpsLocationProvider
import unnamed.IAudioDelegator
import unnamed.IImageEngineDelegator
import androidx.annotation.Keep
import unnamed.LocationDelegator
import unnamed.ScanDelegator
import unnamed.SocketClient
import unnamed.SpeechRecognizer
import unnamed.SpeechRecognizerDelegator
import unnamed.WebSocketDelegator
import unnamed.WebUrlResolver

@Keep
open class ECDefaultThirdLibDelegatorServiceImpl : IECThirdLibDelegatorServiceProvider {
  override fun provideLocationDelegator(): LocationDelegator {
    return GpsLocationProvider()
  }

  override fun provideAudioDelegator(): IAudioDelegator {
    return AudioDelegator()
  }

  override fun provideSpeechDelegator(): SpeechRecognizerDelegator {
    return SpeechRecognizer()
  }

  override fun provideImageEngineDelegator(): IImageEngineDelegator {
    return GlideImageLoader()
  }

  override fun provideWebSocketDelegator(): WebSocketDelegator {
    return SocketClient()
  }

  override fun provideScanDelegator(): ScanDelegator {
    return WebUrlResolver()
  }
}
