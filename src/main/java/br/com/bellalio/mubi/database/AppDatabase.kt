package br.com.bellalio.mubi.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.hotspot.entity.HotspotDaoBase
import mubi.core.entity.HotspotEntityBase
import app.hotspot.entity.ScanResultDaoBase
import mubi.core.entity.ScanResultEntityBase
import app.sensors.SingletonHolder

@Database(entities = [HotspotEntityBase::class, ScanResultEntityBase::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun dao(): HotspotDaoBase
    abstract fun secondaryDao():ScanResultDaoBase

    companion object Instance: SingletonHolder<AppDatabase, Context>({
        Room.databaseBuilder(it.applicationContext, AppDatabase::class.java, "mubi.db").build()
    })
}
