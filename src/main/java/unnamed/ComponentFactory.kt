/*
 * Resolves a short name to a class, first through the name-to-class map and then by trying each
 * listed package in order. It builds the class with the first public constructor whose parameters
 * accept the arguments. register and addPackage affect later lookups. Nothing is cached, so each
 * create repeats the lookup, and every entry point and field ends in create.
 */
package unnamed

import java.lang.reflect.Constructor

/**
 * Creates the app's replaceable components (presenters, adapters, widgets) by simple class name,
 * so that a project may swap one by registering another class under the same name. A name is
 * looked up in the registrations first, then in [PACKAGES]; the public constructor whose
 * parameters accept the given arguments is used. Every member below is the same factory under
 * the name its callers use.
 */
object ComponentFactory {

    /** Where components are looked for, in order, when no class is registered for a name. */
    private val PACKAGES = mutableListOf(
        "com.quaralia.app.presenter",
        "com.quaralia.app.adapter",
        "com.quaralia.app.v820.main.contact.personnel_details",
        "com.quaralia.app.v820.main.contact.group.my_common_contacts",
        "com.quaralia.app.v820.main.contact.group.my_group_chat",
        "com.quaralia.app.v820.main.contact.address_book.address_book",
        "com.quaralia.app.v820.main.contact.address_book.common_group_members",
        "com.quaralia.app.v820.widget.contact",
        "com.quaralia.app.v820.main.set_password",
        "com.quaralia.app.widget.chooseperson.presenter",
        "com.quaralia.workarea.presenter",
        "com.quaralia.workplatform.features.helpercenter",
        "unnamed"
    )
    /**
     * Maps a name to a fully qualified class name; access is guarded by synchronizing on the map
     * itself.
     */
    private val registered = HashMap<String, String>()

    init {
        // Components named otherwise than their class, and packages of the message pages.
        registered["SwipeNoticeListAdapter"] = "com.quaralia.workplatform.features.notice.adapter.WplSwipeNoticeAdapter"
        registered["NqtMyPresenter"] = "com.quaralia.workarea.project.presenter.NQTMyPersenter"
        registered["LanguageSettingAdapter"] = "com.quaralia.workplatform.features.setting.adapter.WplLanguageSettingAdapter"
        // Inserted just before the last entry, "unnamed", so message pages are found after the app
        // packages but before this package.
        PACKAGES.add(PACKAGES.size - 1, "com.quaralia.app.v820.main.message")
    }

    /** Makes [name] create [className] (a fully qualified class name). */
    @JvmStatic
    fun register(name: String, className: String) {
        synchronized(registered) { registered[name] = className }
    }

    @JvmStatic
    fun addPackage(pkg: String) {
        // A new package goes first and so wins over the built-in ones; a package already listed
        // keeps its place.
        synchronized(PACKAGES) { if (pkg !in PACKAGES) PACKAGES.add(0, pkg) }
    }

    private fun find(name: String): Class<*> {
        // A registered class that fails to load throws ClassNotFoundException here instead of
        // falling back to the packages.
        synchronized(registered) { registered[name] }?.let { return Class.forName(it) }
        // Iterates a copy, so packages added meanwhile do not disturb the loop.
        for (pkg in synchronized(PACKAGES) { PACKAGES.toList() }) {
            try {
                return Class.forName("$pkg.$name")
            } catch (_: ClassNotFoundException) {
            }
        }
        throw IllegalArgumentException("no component named $name")
    }

    private fun accepts(c: Constructor<*>, args: Array<out Any?>): Boolean {
        val types = c.parameterTypes
        if (types.size != args.size) return false
        return types.indices.all { i ->
            val a = args[i]
            // A null argument fits any reference parameter but no primitive one. Other arguments
            // must be instances of the boxed type, so an Integer fits int but not long, since no
            // widening is done.
            if (a == null) !types[i].isPrimitive else wrap(types[i]).isInstance(a)
        }
    }

    /**
     * Boxes a primitive parameter type so that isInstance can test a boxed argument; the fallback
     * is char, the only parameter primitive left.
     */
    private fun wrap(t: Class<*>): Class<*> = if (!t.isPrimitive) t else when (t) {
        Int::class.javaPrimitiveType -> Int::class.javaObjectType
        Boolean::class.javaPrimitiveType -> Boolean::class.javaObjectType
        Long::class.javaPrimitiveType -> Long::class.javaObjectType
        Float::class.javaPrimitiveType -> Float::class.javaObjectType
        Double::class.javaPrimitiveType -> Double::class.javaObjectType
        Short::class.javaPrimitiveType -> Short::class.javaObjectType
        Byte::class.javaPrimitiveType -> Byte::class.javaObjectType
        else -> Char::class.javaObjectType
    }

    /** A new instance of the component [name] built from [args]; throws when there is none. */
    @JvmStatic
    fun create(name: String, vararg args: Any?): Any {
        val cls = find(name)
        // Only public constructors are tried, and the first match wins. Java leaves their order
        // unspecified, so the choice is undefined when two constructors fit.
        val ctor = cls.constructors.firstOrNull { accepts(it, args) }
            ?: throw IllegalArgumentException("no constructor of ${cls.name} for ${args.map { it?.javaClass?.simpleName }}")
        // An exception thrown inside the constructor arrives wrapped in InvocationTargetException.
        return ctor.newInstance(*args)
    }

    /**
     * The cast is unchecked, so a wrong T only fails where the caller uses the result.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> newInstance(name: String, vararg args: Any?): T = create(name, *args) as T

    @JvmStatic
    fun createPresenter(name: String, vararg args: Any?): Any = create(name, *args)

    /** The same factory, under the names its callers use. */
    class Factory {
        fun create(name: String, vararg args: Any?): Any = ComponentFactory.create(name, *args)
        @Suppress("UNCHECKED_CAST")
        fun <T> newInstance(name: String, vararg args: Any?): T = ComponentFactory.create(name, *args) as T
    }

    /**
     * One Factory serves every field below, so they all share the same registrations and packages.
     */
    private val factory = Factory()
    @JvmField val instance = factory
    @JvmField val PRESENTER = factory
    @JvmField val ADAPTER = factory
    @JvmField val presenterFactory = factory
    @JvmField val adapterFactory = factory
    @JvmField val widgetFactory = factory
    @JvmField val classFactory = factory
    @JvmField val componentRegistry = factory
    @JvmField val adapters = factory
    @JvmField val adapter = factory
    @JvmField val presenters = factory
    @JvmField val presenter = factory
}
