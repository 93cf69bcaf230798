/*
 * An event carrying an int type and an optional map of data, each of which can also be read under
 * a second name.
 */
package unnamed

/**
 * The app's EventBus event: a numeric [type] (also readable as [code]) and optional [data]
 * (also readable as [params]).
 */
open class EventMessage @JvmOverloads constructor(
    @JvmField val type: Int,
    @JvmField var data: Map<String, Any?>? = null
) {
    /**
     * Copied from type at construction, and since type is a val the two always match.
     */
    @JvmField val code: Int = type

    /**
     * Reads and writes go straight to data, so both names see the same map.
     */
    var params: Map<String, Any?>?
        get() = data
        set(value) {
            data = value
        }
}

/** The same event under the name several pages subscribe with. */
typealias MessageEvent = EventMessage
