/*
 * Room database for an applet's data; paramDao forwards to itemStore, so both names return the
 * same DAO.
 */
package com.quaralia.ec.core.db

import androidx.room.RoomDatabase
import unnamed.PlatformParamDao

/**
 * An applet's key/value database (table platform_params): its platform params, storage items and
 * consent flags. The implementation is ECDatabase_Impl; see unnamed.DbRepository.
 */
abstract class ECDatabase : RoomDatabase() {
    abstract fun itemStore(): PlatformParamDao

    fun paramDao(): PlatformParamDao = itemStore()
}
