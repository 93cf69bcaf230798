/*
 * Page contracts of the EC container. WebPageHost gathers several small interfaces and answers
 * them by default from its own members: applet and app ids from getCurrentAppId, the destroy
 * notice from onPageDestroy, and the workflow name from appId and the page url. The type aliases
 * are other names for the same interfaces, not new types, so code written against either name
 * takes the same objects.
 */
package unnamed

/**
 * A page of the EC container that shows a web page or an applet (see ECWebFragment): its url or
 * bundled asset path, the applet it belongs to, and opening another applet in its place.
 */
interface WebPageHost : AppletOwner, AppIdProvider, PageDestroyListener, WorkflowNameProvider {
    var appId: String?
    fun getPageUrl(): String?
    fun getAssetPath(): String?
    fun getCurrentAppId(): String?
    fun openApplet(appid: String, pageUrl: String)

    /** The page is being closed for good (the last page of its activity). */
    fun onPageDestroy()

    /**
     * Implementers write only onPageDestroy; the listener method forwards to it.
     */
    override fun notifyPageDestroy() = onPageDestroy()
    override fun getAppletId(): String? = getCurrentAppId()
    /**
     * Both ids come from getCurrentAppId, not from the appId property.
     */
    override fun provideAppId(): String? = getCurrentAppId()
    /**
     * Reads the appId property and the page url: appId "leave.workflow" gives "leave".
     */
    override fun getWorkflowName(): String? = WorkflowNameProvider.of(appId, getPageUrl())
}

/** A page that knows its applet's id. */
interface AppIdProvider {
    fun provideAppId(): String?
}

/** Told when its page is closed for good. */
interface PageDestroyListener {
    fun notifyPageDestroy()
}

/** Told when the page stack shows another page over it, or shows it again. */
interface PageSwitchListener {
    fun onPageSwitch()
}

/** A page of a mini applet that has its own route id (miniH5 navigation). */
interface PageIdProvider {
    val pageId: String?
}

/** A debug page: pages it opens stay in the debug container of [getAppletId]'s applet. */
interface AppletIdProvider {
    fun getAppletId(): String?
}

/** Receives the activity results of its page (file choosers, scanners, opened pages). */
interface ActivityResultListener {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?)
}

/**
 * Aliases, not subtypes: an ActivityResultCallback is an ActivityResultListener.
 */
typealias ActivityResultCallback = ActivityResultListener
typealias ActivityResultHandler = ActivityResultListener
/** Lifecycle events of a page, for the host app's page services. */
typealias WebLifecycleObserver = androidx.lifecycle.LifecycleEventObserver

typealias AppletHost = WebPageHost
typealias AppIdOwner = WebPageHost
