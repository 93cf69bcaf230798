/*
 * Suspending storage of PlatformParam items: count, batch save, lookup by key, list and delete.
 */
package unnamed

interface ItemStore {

    suspend fun count(): Int

    suspend fun saveItems(items: MutableList<PlatformParam>)

    suspend fun findItem(key: String): PlatformParam?

    suspend fun countByKey(reason: String): Int

    suspend fun getAllItems(): MutableList<PlatformParam>

    suspend fun deleteItem(item: PlatformParam)
}
