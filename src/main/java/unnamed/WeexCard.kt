/*
 * Default methods link the small page contracts to the card's own members: notifyPageDestroy
 * forwards to onPageDestroy and getAppletId answers with getCardAppId, so implementers write only
 * the card-specific members.
 */
package unnamed

/**
 * A Weex card or page of an applet (see ECWeexCardView): its bundle url or local asset path, its
 * applet, closing for good, and opening another applet in its place.
 */
interface WeexCard : AppletOwner, AppletIdProvider, PageDestroyListener {
    var pageUrl: String?
    var assetPath: String?
    fun getCardAppId(): String?

    /** The page is being closed for good. */
    fun onPageDestroy()
    fun openApplet(appid: String, pageUrl: String)

    override fun notifyPageDestroy() = onPageDestroy()
    override fun getAppletId(): String? = getCardAppId()
}
