package unnamed

/** What the about page can tell of a page by its url. */
object PageUrlHelper {
    /**
     * Load figures (download, resources, page load; see [PerfStats]) exist for applets fetched from
     * the app centre: "h5://<appId>..." pages that are not bundled (".local") ones.
     */
    @JvmStatic
    fun supportsPerfInfo(pageUrl: String): Boolean = pageUrl.startsWith("h5://") && !pageUrl.contains(".local")

}
