/*
 * Declares suspend operations on the key/value rows of an applet's platform parameters. The last
 * three methods are aliases that forward to the longer-named ones, so an implementation only has
 * to provide the first six.
 */
package unnamed

/**
 * Access to the table platform_params of an applet's database (implemented by
 * PlatformParamDaoImpl); writing an existing key replaces its value.
 */
interface PlatformParamDao {
    suspend fun insertAll(params: List<PlatformParam>)
    suspend fun insert(param: PlatformParam)
    suspend fun deletePlatformParamByKey(key: String): Int
    suspend fun deleteAll(): Int
    suspend fun getPlatformParamByKey(key: String): PlatformParam?
    suspend fun getAllPlatformParams(): List<PlatformParam>

    suspend fun deleteByKey(key: String): Int = deletePlatformParamByKey(key)
    suspend fun queryByKey(key: String): PlatformParam? = getPlatformParamByKey(key)
    suspend fun queryAll(): List<PlatformParam> = getAllPlatformParams()
}
