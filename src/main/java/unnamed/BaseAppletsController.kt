/*
 * Lifecycle hooks of an applet page, both empty by default, so subclasses override only the ones
 * they need.
 */
package unnamed

/** Runs the page of an applet fragment: started once the fragment's views exist, destroyed with them. */
abstract class BaseAppletsController {
    open fun start() {}
    open fun destroy() {}
}
