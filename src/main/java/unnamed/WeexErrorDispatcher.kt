package unnamed

/** Where Weex cards report the JS errors their pages raise (the host app may set a receiver). */
object WeexErrorDispatcher {
    /**
     * One shared slot; setting it replaces any earlier receiver, and null leaves none.
     */
    @JvmStatic
    var jsErrorCallback: ((String) -> Unit)? = null
}
