/*
 * Contract through which the host supplies one delegator per capability. Every method returns a
 * non-null type, so an implementation must provide all six rather than opting out of any.
 */
package com.quaralia.ec.delegators

import unnamed.IAudioDelegator
import unnamed.IBaseServiceProvider
import unnamed.IImageEngineDelegator
import unnamed.LocationDelegator
import unnamed.ScanDelegator
import unnamed.SpeechRecognizerDelegator
import unnamed.WebSocketDelegator

/**
 * Gives the EC container the implementations of what it does not do itself: location, audio,
 * speech, image loading, web sockets and QR scanning. Looked up once through ServiceLocator.
 */
interface IECThirdLibDelegatorServiceProvider : IBaseServiceProvider {
    fun provideLocationDelegator(): LocationDelegator
    fun provideAudioDelegator(): IAudioDelegator
    fun provideSpeechDelegator(): SpeechRecognizerDelegator
    fun provideImageEngineDelegator(): IImageEngineDelegator
    fun provideWebSocketDelegator(): WebSocketDelegator
    fun provideScanDelegator(): ScanDelegator
}
