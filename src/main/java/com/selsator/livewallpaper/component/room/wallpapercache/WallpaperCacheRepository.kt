/*
 * Process-wide holder that opens the cache database when it is built and exposes its DAO.
 * getInstance creates the one repository lazily under a lock, from the application context.
 */
package com.selsator.livewallpaper.component.room.wallpapercache

import android.content.Context

//当我们使用单例数据库时，利用单例模式创建数据库，通过一个公共的getter获取。
//得到数据库实例，集成Dao方法
class WallpaperCacheRepository(context: Context) {
    companion object {
        @Volatile
        private var instance: WallpaperCacheRepository? = null
        @Synchronized
        fun getInstance(context: Context): WallpaperCacheRepository {
            if (instance == null) {
                val applicationContext = context.applicationContext
                instance = WallpaperCacheRepository(applicationContext)
            }
            return instance!!
        }
    }

    //首次调用的时候，创建数据库实例
    private val dataBase: WallpaperCacheDataBase =
        WallpaperCacheDataBase.getDatabase(context)

    /**
     * Each read takes this repository's lock and returns the Room-generated DAO.
     */
    val dao: WallpaperCacheDao
        @Synchronized get() = dataBase.wallpaperCacheDao
}
