/*
 * Forwards every call to ComponentFactory.create and points its fields at
 * ComponentFactory.instance, so both share one set of registrations. Names are written in full
 * because the field named ComponentFactory below would otherwise shadow the object.
 */
package unnamed

/** The component factory ([ComponentFactory]) under the other names its callers use. */
object ComponentRegistry {
    @JvmStatic
    fun create(name: String, vararg args: Any?): Any = unnamed.ComponentFactory.create(name, *args)

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> newInstance(name: String, vararg args: Any?): T = unnamed.ComponentFactory.create(name, *args) as T

    @JvmStatic
    fun createPresenter(name: String, vararg args: Any?): Any = unnamed.ComponentFactory.create(name, *args)

    @JvmField val AdapterFactory = unnamed.ComponentFactory.instance
    @JvmField val ComponentFactory = unnamed.ComponentFactory.instance
    @JvmField val adapters = unnamed.ComponentFactory.instance
    @JvmField val adapter = unnamed.ComponentFactory.instance
    @JvmField val presenters = unnamed.ComponentFactory.instance
}
