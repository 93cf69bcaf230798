/*
 * Loads the floating icon on the IO dispatcher and hands it to FloatingBitmapCollector in the
 * caller's context. Loader failures go to FloatingErrorLogger.
 */
package com.quaralia.ec.view

import com.quaralia.ec.network.domain.ECAppletDetailEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class AddFloatingCoroutine(
    private val iconUrl: String?,
    private val fragment: ECWebFragment,
    private val appId: String?,
    private val url: String?,
    private val entity: ECAppletDetailEntity?
) {
    /**
     * catch covers only the loader upstream, so a failed load skips handleBitmap. Exceptions
     * thrown inside handleBitmap still reach the caller.
     */
    suspend operator fun invoke() {
        // The icon is loaded off the main thread; failures are only logged.
        flow { emit(FloatingBitmapLoader(iconUrl, fragment).invoke()) }
            .flowOn(Dispatchers.IO)
            .catch { FloatingErrorLogger().invoke(it) }
            .collect { FloatingBitmapCollector(appId, fragment, url, entity).handleBitmap(it) }
    }
}
