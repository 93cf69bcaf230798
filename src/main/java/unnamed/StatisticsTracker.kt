/*
 * Sends one visit record per track call on the io scheduler, with an empty observer for the reply.
 * A null request sends nothing.
 */
package unnamed

import com.google.gson.JsonObject

/** Records the user's visits to the NQT pages on the business server (visit behaviour log). */
class StatisticsTracker {
    fun track(module: String) {
        BusinessApi.recordVisit(module)?.compose(SchedulerProvider.io(false))?.subscribe(object : ApiObserver<JsonObject>() {})
    }
}
