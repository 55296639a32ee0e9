/*
 * Room DAO for the wallpaper_cache table. Rows are written with replace-on-conflict, deleted by
 * wallpaper id or by type, and read newest first per type. Each CacheEntry builds its own primary
 * key from its type and wallpaperId.
 */
package com.selsator.livewallpaper.component.room.wallpapercache

import androidx.annotation.NonNull
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query

@Dao
interface WallpaperCacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(cache: CacheEntry)

    /**
     * Each row is a separate insert; a row with a duplicate key replaces the stored one.
     */
    fun insertAll(beanList: MutableList<CacheEntry>) {
        for (bean in beanList) {
            insert(bean)
        }
    }

    /**
     * Matches the wallpaperId column only, so it removes that wallpaper's rows of every type.
     */
    @Query("DELETE FROM wallpaper_cache WHERE wallpaperId = :wallpaperId")
    fun deleteById(wallpaperId: String)

    @Query("DELETE FROM wallpaper_cache WHERE type = :type")
    fun deleteByType(type: String)

    /**
     * With limit 5, this returns the five rows of that type with the largest timestamps.
     */
    @Query("SELECT * FROM wallpaper_cache WHERE type = :type ORDER BY timestamp DESC LIMIT :limit")
    fun queryByType(type: String, limit: Int): List<CacheEntry>

    @Entity(tableName = "wallpaper_cache")
    class CacheEntry(
        val type: String,
        val wallpaperId: String,
        val timestamp: Long = System.currentTimeMillis(),
        val data: String = ""
    ) {
        @PrimaryKey
        @NonNull
        var key: String = ""

        init {
            // For type "live" and wallpaperId "42" the key is "live_%42". Saving the same pair
            // again replaces the old row under REPLACE.
            key = "${type}_%${wallpaperId}"
        }
    }
}
