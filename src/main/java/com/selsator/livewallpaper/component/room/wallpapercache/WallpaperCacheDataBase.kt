/*
 * Room database whose only table is CacheEntry, reached through getDatabase. The first call builds
 * it on the application context while holding the companion's lock, and every later call returns
 * that same object.
 */
package com.selsator.livewallpaper.component.room.wallpapercache

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [WallpaperCacheDao.CacheEntry::class],
    version = 1,
    exportSchema = false  /* 是否允许自动导出，我们设置false表示禁止 */
)
@StabilityInferred(parameters = 0)
abstract class WallpaperCacheDataBase : RoomDatabase() {

//    自动创建WallpaperCacheDao，只需创建一个包含WallpaperCacheDao的公共抽象类，并用RoomDatabase扩展，Room将在编译时为你实现
    abstract val wallpaperCacheDao: WallpaperCacheDao

    companion object {
        @Volatile
        private var INSTANCE: WallpaperCacheDataBase? = null

        @Synchronized
        fun getDatabase(context: Context): WallpaperCacheDataBase {
            if (INSTANCE == null) {
                // Using the application context keeps the process-wide database from holding on to
                // an Activity.
                val applicationContext = context.applicationContext
                // allowMainThreadQueries lets DAO calls run on the UI thread.
                // enableMultiInstanceInvalidation tells other instances on the same file about
                // table changes. fallbackToDestructiveMigration drops and rebuilds the tables when
                // no migration covers a version change, which loses every cached row.
                INSTANCE = Room.databaseBuilder(
                    applicationContext, WallpaperCacheDataBase::class.java,
                    "wallpaper_cache_database.db"
                )
                    //可以在主线程中查询数据库，但是会有卡顿问题。
                    .allowMainThreadQueries()
                    .enableMultiInstanceInvalidation()
                    //处理数据库降级。如果你没有为每次数据库版本升级提供了迁移，App会崩溃。
                    //为了解决这个问题，Room会重新创建所有的表，如果没有提供数据库迁移。本质就是删除数据库，然后再重新创建。
                    .fallbackToDestructiveMigration()
                    .build()
            }
            // Never null here, because the branch above assigns it whenever it was null.
            return INSTANCE!!
        }
    }
}
