/*
 * Picks, once at first use, which DelayProvider serves as the default delay. It uses
 * Dispatchers.Main only when a system property allows it and Main supports delays.
 */
package unnamed

internal object DefaultDelay {

    private val mainDelayEnabled: Boolean =
        SystemProperty.getBoolean("kotlinx.coroutines.main.delay", false)

    val defaultDelay: DelayProvider = createDefaultDelay()

    private fun createDefaultDelay(): DelayProvider {
        // The property is off by default, so the fallback implementation is used unless it is
        // explicitly enabled.
        if (!mainDelayEnabled) return DefaultDelayImpl.instance
        val main = Dispatchers.Main
        return if (ReflectionHelper.isMissing(main)) {
            DefaultDelayImpl.instance
        } else {
            main as? DelayProvider ?: DefaultDelayImpl.instance
        }
    }
}
