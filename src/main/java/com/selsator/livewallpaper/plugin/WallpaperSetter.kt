/*
 * Turns wallpaper prepare, load and apply steps into suspending calls that return a success flag.
 * Each call creates a Job and a BooleanRef and hands both to a callback-driven operation. It then
 * suspends on join until a callback completes the job, and reads the flag afterwards. Prepare and
 * load run on a small bounded thread pool that calls WallpaperPlayer. Apply writes its settings to
 * the MMKV cache from BlueskyLiveWallpaperService and starts BlueskyWallpaperSystemActivity on the
 * caller's thread.
 */
package com.selsator.livewallpaper.plugin

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.selsator.livewallpaper.plugin.page.BlueskyWallpaperSystemActivity
import wallpaper.WallpaperHelper
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import player.PlayCallback
import player.WallpaperPlayer
import callback.WallpaperCallback

class WallpaperSetter {

    /**
     * One core thread takes tasks first, and up to 12 more wait in the queue. A second thread
     * starts only when that queue is full. Once both threads are busy and the queue is full,
     * DiscardPolicy drops new tasks without throwing.
     */
    private val executor = ThreadPoolExecutor(
        1,
        2,
        30L,
        TimeUnit.SECONDS,
        ArrayBlockingQueue(12),
        NamedThreadFactory(),
        ThreadPoolExecutor.DiscardPolicy()
    )

    private var mainHandler = Handler(Looper.getMainLooper())

    suspend fun prepareAndAwait(context: Context, sourcePath: String): Boolean {
        // The job is completed by the callback on any outcome; the result is read afterwards
        val job = Job()
        val success = Ref.BooleanRef()
        executor.execute {
            prepareWithCallback(context, sourcePath, success, job)
        }
        job.join()
        // BooleanRef starts as false, so this is true only if onSuccess ran before the job
        // completed.
        return success.element
    }

    suspend fun loadSourceAndAwait(context: Context, sourcePath: String): Boolean {
        val job = Job()
        val success = Ref.BooleanRef()
        executor.execute {
            loadWithCallback(context, sourcePath, success, job)
        }
        job.join()
        return success.element
    }

    suspend fun applyWallpaperAndAwait(
        context: Context,
        wallpaperKey: String,
        wallpaperPath: String,
        isLoop: Boolean
    ): Boolean {
        val job = Job()
        val success = Ref.BooleanRef()
        // This runs on the caller's thread rather than the executor, and it always uses the
        // "ijk_hard_player" engine.
        applyWallpaperConfig(context, wallpaperKey, wallpaperPath, "ijk_hard_player", isLoop,
            object : WallpaperCallback {
                override fun onSuccess(extra: Any?) {
                    success.element = true
                    job.complete()
                }

                override fun onError(tag: String?, message: String?, extra: Any?) {
                    success.element = false
                    job.complete()
                }
            })
        job.join()
        return success.element
    }

    /**
     * The wallpaper key goes under exactly one of three MMKV keys: the loop key if isLoop is set,
     * otherwise a picture or video key chosen by the engine check. These values are written before
     * the activity starts.
     */
    private fun applyWallpaperConfig(context: Context, wallpaperKey: String, wallpaperPath: String, wallpaperEngine: String, isLoop: Boolean, callback: WallpaperCallback?): Boolean {
        val mmkv = BlueskyLiveWallpaperService.cacheMmkvLazy
        if (isLoop) {
            mmkv.encode("wallpaper_cfg_key", wallpaperKey)
        } else if (WallpaperHelper.isEvviNiaEngine(wallpaperEngine)) {
            mmkv.encode("EXT_PICTURE_PATH", wallpaperKey)
        } else {
            mmkv.encode("EXT_VIDEO_PATH", wallpaperKey)
        }
        mmkv.encode("EXT_OPEN_VOLUME", wallpaperPath)
        mmkv.encode("is_loop_play", isLoop)
        try {
            BlueskyWallpaperSystemActivity.start(context, wallpaperEngine, callback)
            return true
        } catch (e: Exception) {
            // Reporting the failure through the callback completes the awaiting job, so
            // applyWallpaperAndAwait returns false instead of waiting.
            callback?.onError("", e.message, "")
        }
        return false
    }

    class NamedThreadFactory: ThreadFactory {

        private val counter = AtomicInteger()

        @Suppress("SpellCheckingInspection")
        private val threadNamePrefix = "core_setting_wallpaper_thread"

        override fun newThread(r: Runnable?): Thread {
            // The counter starts at 0 and incrementAndGet runs first, so the first thread is named
            // core_setting_wallpaper_thread_1 and the second core_setting_wallpaper_thread_2.
            return Thread(r, "${threadNamePrefix}_${counter.incrementAndGet()}")
        }

    }

    companion object {

        private val TAG = WallpaperSetter::class.java.simpleName

        /**
         * Every callback completes the job, but only onSuccess sets the flag. Calling complete on
         * a job that is already complete has no effect, so onSuccess followed by onFinish keeps
         * the true result.
         */
        private fun prepareWithCallback(context: Context, wallpaperKey: String, success: Ref.BooleanRef, job: CompletableJob) {
            WallpaperPlayer.instance.prepare(context, wallpaperKey, object : PlayCallback {
                override fun onSuccess() {
                    success.element = true
                    job.complete()
                }

                override fun onError(extra: String?) {
                    job.complete()
                }

                override fun onFinish() {
                    job.complete()
                }

            })
        }

        /**
         * This follows the same completion rules as prepareWithCallback but calls
         * WallpaperPlayer.load.
         */
        private fun loadWithCallback(context: Context, wallpaperKey: String, success: Ref.BooleanRef, job: CompletableJob) {
            WallpaperPlayer.instance.load(context, wallpaperKey, object : PlayCallback {
                override fun onSuccess() {
                    success.element = true
                    job.complete()
                }

                override fun onError(extra: String?) {
                    job.complete()
                }

                override fun onFinish() {
                    job.complete()
                }
            })
        }
    }
}
