/*
 * Holds one mutable String-to-String map shared by the whole process.
 */
package unnamed

/**
 * A process-wide HashMap with no synchronization. Callers on several threads need their own
 * locking.
 */
internal object LongStringCache {
    val cache = HashMap<String, String>()
}
