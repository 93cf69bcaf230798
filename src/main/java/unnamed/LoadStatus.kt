/*
 * The three states a page sees for one request.
 */
package unnamed

/** Progress of a request observed by a page: started, finished, failed. */
enum class LoadStatus {
    LOADING,
    SUCCESS,
    FAILED
}
