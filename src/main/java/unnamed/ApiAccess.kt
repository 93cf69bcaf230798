package unnamed

/**
 * Marker of a native API that web pages call through the JS bridge. ApiManager finds the
 * implementations with ServiceLoader and wraps each one in its generated "<Name>Wrapper".
 */
interface ApiAccess
