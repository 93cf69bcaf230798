/*
 * Six display states a page can show, from content to custom.
 */
package unnamed

enum class PageState {
    CONTENT,
    LOADING,
    EMPTY,
    NETWORK_ERROR,
    UNKNOWN_ERROR,
    CUSTOM
}
