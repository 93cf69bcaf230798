/*
 * Looks up one third-party delegator provider through ServiceLocator on first use and derives each
 * delegator from it lazily, so each provider method runs at most once. The aliases
 * (serviceRequest, audio, the three image getters and getWebUrlProvider) read those same lazy
 * values, so every name returns the same object per delegator. The audio and speech contracts that
 * the provider hands out are declared below, with type aliases for speech and web socket.
 */
package unnamed

import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.delegators.IECThirdLibDelegatorServiceProvider

/**
 * The EC container's delegators (location, audio, speech, image loading, web socket, scan), each
 * taken once from the registered [IECThirdLibDelegatorServiceProvider]; null while none is
 * registered. The JS APIs reach them under several names.
 */
object ImageLoaderRegistry {
    @JvmStatic
    val provider: IECThirdLibDelegatorServiceProvider? by lazy {
        ServiceLocator.get(IECThirdLibDelegatorServiceProvider::class.java)
    }

    /**
     * Lets Java write ImageLoaderRegistry.getInstance() and receive the object itself.
     */
    @JvmStatic val instance: ImageLoaderRegistry get() = this

    val requestHandler: LocationDelegator? by lazy { provider?.provideLocationDelegator() }
    val serviceRequest: LocationDelegator? get() = requestHandler

    val audioProvider: IAudioDelegator? by lazy { provider?.provideAudioDelegator() }
    val audio: IAudioDelegator? get() = audioProvider

    val speechProvider: SpeechRecognizerDelegator? by lazy { provider?.provideSpeechDelegator() }

    /**
     * Renames the getter to imageLoaderValue() so it does not clash with the static
     * getImageLoader() below, which has the same JVM signature.
     */
    @get:JvmName("imageLoaderValue")
    val imageLoader: IImageEngineDelegator? by lazy { provider?.provideImageEngineDelegator() }
    @JvmStatic fun getImageLoader(): IImageEngineDelegator? = imageLoader
    @JvmStatic fun getLoader(): IImageEngineDelegator? = imageLoader
    @JvmStatic fun loader(): IImageEngineDelegator? = imageLoader

    /**
     * Also returned by getWebUrlProvider below. That function ignores its receiver, so a call on a
     * null provider still returns this value.
     */
    val scanProvider: ScanDelegator? by lazy { provider?.provideScanDelegator() }
}

/** [IECThirdLibDelegatorServiceProvider.provideScanDelegator] through the registry. */
fun IECThirdLibDelegatorServiceProvider?.getWebUrlProvider(): ScanDelegator? = ImageLoaderRegistry.scanProvider

/**
 * Aliases only: SpeechRecognizerDelegator is SpeechRecognizerApi and WebSocketDelegator is
 * WebSocketSession, with no wrapper type between them.
 */
typealias SpeechRecognizerDelegator = SpeechRecognizerApi
typealias WebSocketDelegator = WebSocketSession

/** Recording and playback for the audio API; [getStateLiveData] tells the page's reminder bar. */
interface IAudioDelegator {
    fun getStateLiveData(): SingleLiveData<AudioAction>
    /**
     * A default property over getStateLiveData(), so implementers override only the function and
     * Kotlin callers can read liveData.
     */
    val liveData: SingleLiveData<AudioAction> get() = getStateLiveData()
    fun startRecord(lifecycleOwner: androidx.lifecycle.LifecycleOwner, params: com.google.gson.JsonObject?, callback: ((com.google.gson.JsonObject) -> Unit)?)
    fun stopRecord(lifecycleOwner: androidx.lifecycle.LifecycleOwner, params: com.google.gson.JsonObject?, callback: ((com.google.gson.JsonObject) -> Unit)?)
    fun cancelRecord(lifecycleOwner: androidx.lifecycle.LifecycleOwner, params: com.google.gson.JsonObject?, callback: ((com.google.gson.JsonObject) -> Unit)?)
    fun startPlay(lifecycleOwner: androidx.lifecycle.LifecycleOwner, params: com.google.gson.JsonObject?, callback: ((com.google.gson.JsonObject) -> Unit)?)
    fun stopPlay(lifecycleOwner: androidx.lifecycle.LifecycleOwner, params: com.google.gson.JsonObject?, callback: ((com.google.gson.JsonObject) -> Unit)?)
}

/** Speech to text through the "speech" plugin. */
interface SpeechRecognizerApi {
    fun recognizeSpeech(context: android.content.Context, map: com.google.gson.JsonObject, callback: ((com.google.gson.JsonObject?) -> Unit)?)
}
