/*
 * Room database with hotspot and scan-result tables that exposes one DAO for each and builds
 * itself from a Context through SingletonHolder.
 */
package br.com.bellalio.mubi.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.hotspot.entity.HotspotDaoBase
import app.hotspot.entity.HotspotEntity
import app.hotspot.entity.ScanResultDaoBase
import app.hotspot.entity.ScanResultEntity
import app.sensors.SingletonHolder

@Database(entities = [HotspotEntity::class, ScanResultEntity::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun dao(): HotspotDaoBase
    abstract fun secondaryDao():ScanResultDaoBase

    companion object Instance: SingletonHolder<AppDatabase, Context>({
        /**
         * Built from applicationContext, so the database keeps no reference to the Context that
         * was passed in.
         */
        Room.databaseBuilder(it.applicationContext, AppDatabase::class.java, "mubi.db").build()
    })
}
