/*
 * Open base class that adds nothing to MutableCollectionsKt.
 */
package unnamed

open class ServiceBase : MutableCollectionsKt()
