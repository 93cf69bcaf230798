/*
 * Finishes one replay step of OfflineFetchManager.drainQueue for one queued request. On success it
 * logs and drops the request. A 4001 failure keeps the request for a retry, and any other failure
 * drops it. Clearing idle lets the loop send the queue head.
 */
package unnamed

import com.google.gson.JsonObject
import org.json.JSONObject

class OfflineResponseCallback(private val request: JSONObject) : ResponseCallback<Map<String, Any>> {

    override fun onResponse(map: Map<String, Any>) {
        EmitterFactory.create(EcLogTag.logTag()).emit(JsonConverter.convert("count: " + OfflineFetchManager.offlineQueue?.size))
        EmitterFactory.create(EcLogTag.logTag()).emit(JsonConverter.convert(map))
        OfflineFetchManager.removeRequest(request)
        OfflineFetchManager.idle = false
    }

    override fun onFailure(errCode: Int, errMsg: String, data: JsonObject?) {
        if (errCode == 4001) {
            // 等待一个重放间隔后再重试本次请求
            try {
                // With the default 300 seconds, this blocks the calling thread for 300000 ms.
                Thread.sleep((OfflineFetchManager.offlineInterval * 1000).toLong())
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        } else {
            // 其他失败时删除本次发送的请求
            OfflineFetchManager.removeRequest(request)
        }
        OfflineFetchManager.idle = false
    }
}
