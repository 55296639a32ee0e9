/*
 * Wraps an IjkMediaPlayer behind the VideoPlayer interface. Player work runs on one executor
 * thread through a coroutine scope, while timeouts run as Runnables on the main-thread Handler.
 * Preparation flows from prepare or setSurfaceTexture through preparePlayerAsync into
 * preparePlayerImpl, which resets the player, prefixes the URL for caching, applies options,
 * listeners, cache paths, data source and surface, then calls prepareAsync. Native listeners feed
 * handleError, onPlayerPrepared and onRenderStart, which update the shared flags and retry
 * counters and forward events to the PlayerCallback. Retries re-enter preparePlayerAsync with a
 * listener that calls play, and release ends the scope, so launches issued after it do not run.
 */
package app.player

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.view.Surface
import java.io.File
import java.util.concurrent.Executors
import dranotia.AdSessionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import player.CacheHelper
import player.PlayerCallback
import player.VideoPlayer
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * Every block launched on scope runs on the single executor thread, so player calls made through
 * it do not overlap; Runnables posted to mainHandler run on the main thread instead.
 */
internal class IjkVideoPlayer(private val context: Context) : VideoPlayer {
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Built once under a lock, so concurrent first uses share one dispatcher over the same
     * executor.
     */
    private val scope: CoroutineScope by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val dispatcher = executor.asCoroutineDispatcher()
        CoroutineScope(dispatcher)
    }
    private val appContext = context.applicationContext  // 保存 Application Context
    private var callback: PlayerCallback? = null

    /**
     * Set to 1 when the last setup used soft decode and 0 otherwise; it is sent with error, retry,
     * render and failure callbacks.
     */
    private var mediaCodecFlag = 0
    /**
     * Passed as the softDecode argument for the third render-timeout retry in renderStartTask.
     */
    private var softDecodeFallback = false
    /**
     * Counts -10000 errors in handleError; prepare and reset set it back to 0.
     */
    private var errorRetryCount = 0

    /**
     * Set by prepare and used as the base for prepareCostTime and totalCostTime.
     */
    private var startTimeMillis: Long = 0L
    private var prepareCostTime: Long = 0L

    private var preparedTimeMillis = 0L
    /**
     * Cleared each time setPlayerListeners runs and set in onPlayerPrepared; play does nothing
     * while it is false.
     */
    private var prepared: Boolean = false

    private var cacheDir = context.filesDir.toString() + File.separator + "ijkcache"

    /**
     * Cleared by resetPlayer and set by onRenderStart; play arms the render watchdog only while it
     * is false.
     */
    private var renderStarted = false
    /**
     * Counts renderStartTask firings; pause, reset and onRenderStart set it back to 0.
     */
    private var timeoutRetryCount = 0

    /**
     * Last non-null texture given to setPlayerSurface; retries reuse it and release frees it.
     */
    private var surfaceTexture: SurfaceTexture? = null

    /**
     * Drives the repeating progress reports; cancelPendingTasks stops it through cancelAll.
     */
    private val timer = AdSessionState()

    // 主线程 Handler
    private val mainHandler = Handler(Looper.getMainLooper())

    // 播放器
    private var mediaPlayer: IjkMediaPlayer = IjkMediaPlayer()

    private var videoUrl: String = ""

    fun setVideoUrl(url: String) {
        if (!url.startsWith("ijkio:cache:ffio:")) {
            videoUrl = "ijkio:cache:ffio:$url"
        } else {
            videoUrl = url
        }
    }

    override fun setSurfaceTexture(texture: SurfaceTexture) {
        // Uses the stored videoUrl with hardware decode and starts playback as soon as the player
        // reports prepared.
        preparePlayerAsync(videoUrl, texture, false, object : IMediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: IMediaPlayer?) {
                play()
            }
        })
    }
    override fun setCallback(callback: PlayerCallback) {
        this.callback = callback
    }
    fun setDataSource(url: String) {
        // Exceptions are printed and swallowed, so preparePlayerImpl still goes on to set the
        // surface and call prepareAsync.
        try {
            mediaPlayer.setDataSource(url)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun play() {
        scope.launch {
            try {
                // Skips the call when playback is already running or the current source has not
                // been prepared yet.
                if (!mediaPlayer.isPlaying && prepared) {
                    log("ijkplayer", "engine 启动播放 isRenderStart：$renderStarted")

                    // Removing first ensures at most one render watchdog is pending.
                    mainHandler.removeCallbacks(renderStartTask)

                    mediaPlayer.start()
                    scheduleProgressReports()

                    if (!renderStarted) {
                        // If no render-start info arrives within 3000 ms, renderStartTask counts a
                        // timeout and re-prepares.
                        mainHandler.postDelayed(renderStartTask, 3000)
                    }

                    callback?.onPlayStarted()

                }
            } catch (e: Exception) {
                e.printStackTrace()
                "engine start exception${e.message}"
            }
        }
    }
    override fun pause() {
        try {
            // Resets the timeout budget so the next play after a pause gets a fresh set of render
            // retries.
            timeoutRetryCount = 0
            // Cancelled at once on the caller thread and again on the executor, which also removes
            // any task posted between the two.
            cancelPendingTasks()
            scope.launch {
                cancelPendingTasks()
                try {
                    if (mediaPlayer.isPlaying) {
                        log("ijkplayer", "engine pause")
                        mediaPlayer.pause()
                        callback?.onPaused()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun release() {
        log("ijkplayer", "engine dispose")
        cancelPendingTasks()
        // The player is released before the texture, and the executor is shut down and the scope
        // cancelled last so this block itself finishes.
        scope.launch {
            cancelPendingTasks()
            try {
                mediaPlayer.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                surfaceTexture?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            executor.shutdown()
            scope.cancel()
        }
    }
    override fun prepare(videoUrl: String, texture: SurfaceTexture?) {
        startTimeMillis = System.currentTimeMillis()
        errorRetryCount = 0
        cancelPendingTasks()

        // If onPlayerPrepared has not run within 1000 ms, prepareTimeoutTask only reports the
        // timeout; it does not retry.
        mainHandler.postDelayed(prepareTimeoutTask, 1000)

        // No prepared listener is passed, so playback waits for an explicit play call.
        preparePlayerAsync(videoUrl, texture, false, null)
        // Reports skip while the player is not playing, so starting the timer here sends nothing
        // until play.
        scheduleProgressReports()
    }
    override fun currentSurfaceTexture(): SurfaceTexture? = surfaceTexture
    override fun reset(listener: VideoPlayer.OnFinishListener?) {
        cancelPendingTasks()
        scope.launch {
            cancelPendingTasks()
            resetPlayer()
            errorRetryCount = 0
            timeoutRetryCount = 0
            log("ijkplayer", "resetAsync finish")

            // Called on the executor thread after the player has been reset.
            listener?.onFinish()

        }
    }

    private fun log(tag: String, message: String) {
        // 空实现
    }

    private fun preparePlayerAsync(
        url: String,
        texture: SurfaceTexture?,
        softDecode: Boolean,
        listener: IMediaPlayer.OnPreparedListener?,
    ) {
        // Every prepare goes through the executor, so it never overlaps other player work launched
        // on scope.
        scope.launch {
            preparePlayerImpl(url, texture, softDecode, listener)
        }
    }
    private fun preparePlayerImpl(
        url: String,
        texture: SurfaceTexture?,
        softDecode: Boolean,
        listener: IMediaPlayer.OnPreparedListener?,
    ) {

        // The caller listener may be null; the wrapper always exists and runs it after
        // onPlayerPrepared has marked the player prepared.
        val wrapper = IMediaPlayer.OnPreparedListener { mp ->
            log("ijkplayer", "preparePlayerImpl IMediaPlayer.OnPreparedListener")
            listener?.onPrepared(mp)
        }

        try {
            // The player is reset before new settings are applied, and setVideoUrl runs before
            // setVideoCache and setDataSource because both read videoUrl.
            CacheHelper.init(appContext) // 初始化缓存相关操作
            ensureCacheDir()
            resetPlayer()
            setVideoUrl(url)
            setPlayerOptions(softDecode)
            setPlayerListeners(wrapper)
            setVideoCache(videoUrl)
            setDataSource(videoUrl)
            log("ijkplayer", "engine 设置播放器视频源 setDataSource")
            setPlayerSurface(texture)
            prepareAsync()
        } catch (e: Exception) {
            log("ijkplayer", "preparePlayerImpl error：${e.message}")
            // Both exceptions and OutOfMemoryError report -100000, which is not -10000, so
            // handleError sends onError without any retry.
            handleError(-100000, -100000)
        } catch (e: OutOfMemoryError) {
            log("ijkplayer", "preparePlayerImpl error：${e.message}")
            handleError(-100000, -100000)
        }
    }
    private fun setPlayerOptions(softDecode: Boolean) {
        // Soft decode gives mediacodec 0 and flag 1; hardware decode gives mediacodec 1 and flag
        // 0.
        val mediaCodec = if (softDecode) 0L else 1L
        val flag = if (softDecode) 1 else 0
        try {
            mediaCodecFlag = flag
            mediaPlayer.setOption(4, "mediacodec", mediaCodec)
            mediaPlayer.setOption(1, "parse_cache_map", 1L)
            mediaPlayer.setOption(1, "auto_save_map", 1L)
            mediaPlayer.setOption(4, "mediacodec-auto-rotate", 1L)
            // Low-end devices get skip_loop_filter 48 and 1 decode thread; others get 0 and 3
            // threads.
            val skipLoopFilter = if (CacheHelper.isLowEndDevice) 48L else 0L
            mediaPlayer.setOption(2, "skip_loop_filter", skipLoopFilter)
            val threads = if (CacheHelper.isLowEndDevice) 1L else 3L
            mediaPlayer.setOption(2, "threads", threads)
            mediaPlayer.setOption(1, "analyzemaxduration", 100L)
            mediaPlayer.setOption(1, "analyzeduration", 1L)
            // Probe size is 102400 bytes, or 100 KiB, and the buffer cap below is 2097152 bytes,
            // or 2 MiB.
            mediaPlayer.setOption(1, "probesize", 102400L)
            mediaPlayer.setOption(4, "reconnect", 5L)
            mediaPlayer.setOption(4, "reconnect_at_eof", 1L)
            mediaPlayer.setOption(4, "max-buffer-size", 2097152L)
            // With start-on-prepared at 0 the player waits after preparing, and play starts it.
            mediaPlayer.setOption(4, "start-on-prepared", 0L)
            mediaPlayer.setOption(1, "dns_cache_clear", 1L)
            mediaPlayer.setOption(1, "dns_cache_timeout", -1L)
            mediaPlayer.setOption(4, "enable-accurate-seek", 1L)
            mediaPlayer.isLooping = true
            mediaPlayer.setVolume(1.0f, 1.0f)
        } catch (e: Exception) {
            log("ijkplayer", "setPlayerOptions 出错了：${e.message}")
        }
    }
    private fun ensureCacheDir() {
        val dir = File(cacheDir)
        // The result of mkdirs is not checked.
        if (!dir.exists()) dir.mkdirs()
    }
    private fun setPlayerSurface(texture: SurfaceTexture?) {
        // A null texture leaves the current surface and surfaceTexture untouched.
        texture ?: return
        surfaceTexture = texture
        try {
            mediaPlayer.setSurface(Surface(texture))
        } catch (e: Exception) {
            e.printStackTrace()
            log("ijkplayer", "engine setPlayerSurface异常")
        }
    }
    private fun setVideoCache(url: String) {
        // Names come from the md5 of the prefixed URL; with no separator after cacheDir, hash h
        // gives paths ending in "ijkcacheh.v" for data and "ijkcacheh.i" for the map.
        val name = CacheHelper.md5(url)
        val cacheFile = "$cacheDir${name}.v"
        val cacheMapFile = "$cacheDir${name}.i"
        mediaPlayer.setOption(1, "cache_file_path", cacheFile)
        mediaPlayer.setOption(1, "cache_map_path", cacheMapFile)
        "setVideoCache $url $name"
    }
    private fun prepareAsync() {
        mediaPlayer.prepareAsync()
    }
    /**
     * Covers all three main-thread tasks plus the progress timer; callers often run it on both
     * their own thread and the executor.
     */
    private fun cancelPendingTasks() {
        mainHandler.removeCallbacks(prepareTimeoutTask)
        mainHandler.removeCallbacks(retryTask)
        mainHandler.removeCallbacks(renderStartTask)
        timer.cancelAll()
    }

    private fun setPlayerListeners(preparedListener: IMediaPlayer.OnPreparedListener?) {
        mediaPlayer.setOnErrorListener { _, what, extra ->
            handleError(what, extra)
            false
        }

        mediaPlayer.setOnInfoListener { _, what, _ ->
            if (what == 3) {
                onRenderStart()
            }
            false
        }

        mediaPlayer.setOnCompletionListener {
            handleCompletion()
        }

        mediaPlayer.setOnBufferingUpdateListener { _, percent ->
            notifyBufferingUpdate(percent)
        }

        // 封装同一段逻辑
        val handlePrepared = { mp: IMediaPlayer? ->
            preparedTimeMillis = System.currentTimeMillis()
            onPlayerPrepared()
            preparedListener?.onPrepared(mp)
        }

        // Cleared before the new prepared listener is installed, so a play call between setup and
        // prepare completion does nothing.
        prepared = false
        if (preparedListener == null) {
            mediaPlayer.setOnPreparedListener { mp ->
                log("ijkplayer", "engine onPrepared")
                prepareCostTime = System.currentTimeMillis() - startTimeMillis
                handlePrepared(mp)  // 执行封装后的逻辑
            }
        } else {
            mediaPlayer.setOnPreparedListener { mp ->
                handlePrepared(mp)  // 执行封装后的逻辑
            }
        }

        mediaPlayer.setOnMediaCodecSelectListener { _, mimeType, profile, level ->
            log(
                "ijkplayer",
                "engine onMediaCodecSelect mimeType: $mimeType profile: $profile level: $level"
            )
            null
        }

        mediaPlayer.setOnNativeInvokeListener { what, _ ->
            log("ijkplayer", "engine onNativeInvoke what: $what")
            false
        }
    }
    private fun handleCompletion() {
        log("ijkplayer", "engine onCompletion")
        callback?.onCompletion()
    }

    private fun handleError(what: Int, extra: Int) {
        // Each -10000 error adds one to the count, and counts 1 to 9 schedule a soft-decode retry
        // after 500 ms. The tenth and any later one go to onErrorRetry instead, and every other
        // code goes straight to onError.
        if (what == -10000) {
            "engine onError what:$what extra:$extra " +
                    "initAndPreparePlayer 使用软解重试 url: ${mediaPlayer.dataSource}"

            errorRetryCount++
            if (errorRetryCount < 10) {
                mainHandler.postDelayed(retryTask, 500)
            } else {
                callback?.onErrorRetry(getRawUrl(), what, extra, mediaCodecFlag)
            }

        } else {
            "engine onError what:$what extra:$extra " +
                    "initAndPreparePlayer 错误返回 url: ${mediaPlayer.dataSource}"

            callback?.onError(getRawUrl(), what, extra, mediaCodecFlag)
        }
    }


    /**
     * Runs on the main thread and hands off to the executor to re-prepare the same URL and surface
     * with soft decode, then plays once prepared.
     */
    private val retryTask = Runnable {
        preparePlayerAsync(videoUrl, surfaceTexture, true, object : IMediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: IMediaPlayer?) {
                play()
            }
        })
    }

    private val prepareTimeoutTask = Runnable {
        notifyPrepareTimeout()
    }

    /**
     * Trace of firings: the first and second re-prepare with softDecode true, the third
     * re-prepares with softDecodeFallback, and the fourth calls onPlayFailed without re-preparing.
     * Each re-prepare resets renderStarted, so the play call that follows arms the next watchdog.
     */
    private val renderStartTask = Runnable {
        timeoutRetryCount++
        if (timeoutRetryCount > 3) {
            "engine 此视频无法播放：$timeoutRetryCount"
            notifyPlayFailed(timeoutRetryCount)
        } else {
            if (timeoutRetryCount <= 2) { // 重试2次
                "engine 播放超时重试（硬解）第：$timeoutRetryCount 次"
                notifyTimeoutRetry(timeoutRetryCount)

                // 重试机制
                preparePlayerAsync(
                    videoUrl,
                    surfaceTexture,
                    true,
                    object : IMediaPlayer.OnPreparedListener {
                        override fun onPrepared(mp: IMediaPlayer?) {
                            play()
                        }
                    })

            } else {
                // 超过2次后的重试
                "engine 播放超时重试（软解）第：$timeoutRetryCount 次"
                notifyTimeoutRetry(timeoutRetryCount)
                // 重试机制
                preparePlayerAsync(
                    videoUrl,
                    surfaceTexture,
                    softDecodeFallback,
                    object : IMediaPlayer.OnPreparedListener {
                        override fun onPrepared(mp: IMediaPlayer?) {
                            play()
                        }
                    })

            }
        }
    }

    // 准备就绪
    private fun onPlayerPrepared() {
        log(
            "ijkplayer",
            "engine onPlayerPrepared width:${mediaPlayer.videoWidth} height:${mediaPlayer.videoHeight}"
        )
        // The prepare timeout is cancelled before duration and video size are passed to the
        // callback.
        prepared = true
        mainHandler.removeCallbacks(prepareTimeoutTask)
        callback?.onPrepared(
            mediaPlayer.duration, mediaPlayer.videoWidth, mediaPlayer.videoHeight
        )
    }

    private fun onRenderStart() {
        // Clearing the timeout count and pending tasks ends the watchdog cycle, and the progress
        // timer is restarted because cancelPendingTasks stopped it.
        renderStarted = true
        timeoutRetryCount = 0
        cancelPendingTasks()
        scheduleProgressReports()
        val now = System.currentTimeMillis()
        // For example, prepared at 1000 ms and rendered at 1300 ms gives playCostTime 300;
        // totalCostTime counts from the prepare call instead.
        val playCostTime = now - preparedTimeMillis
        val totalCostTime = now - startTimeMillis
        log(
            "ijkplayer",
            "engine 视频开始渲染 prepareCostTime: $prepareCostTime " + "playCostTime: $playCostTime totalCostTime:$totalCostTime"
        )
        callback?.onRenderStart(
            getRawUrl(), prepareCostTime, playCostTime, totalCostTime, mediaCodecFlag
        )
    }

    private fun notifyBufferingUpdate(percent: Int) {
        callback?.onBufferingUpdate(percent)
    }

    private fun scheduleProgressReports() {
        // Cancelling first keeps a single repeating schedule, and each tick hops onto scope before
        // reading the player.
        timer.cancelAll()
        timer.scheduleRepeating(object : AdSessionState.UiTask {
            override fun execute() {
                scope.launch {
                    reportProgressSafely()
                }
            }
        }, 1000L)
    }

    private fun reportProgressSafely() {
        // Paused or not-yet-started players send no progress.
        if (!isPlaying()) return
        callback?.onProgress(getCurrentPosition(), getProgressPercent())
    }

    private fun notifyPrepareTimeout() {
        log("ijkplayer", "engine 准备资源超时")

        callback?.onPrepareTimeout(getRawUrl())

    }

    private fun notifyTimeoutRetry(count: Int) {
        log("ijkplayer", "engine 播放超时重试 playTimeoutRetryCnt：$count")
        callback?.onTimeoutRetry(getRawUrl(), count, mediaCodecFlag)

    }

    private fun notifyPlayFailed(count: Int) {
        callback?.onPlayFailed(getRawUrl(), count, mediaCodecFlag)

    }

    fun getCurrentPosition(): Long {
        return mediaPlayer.currentPosition
    }

    fun getProgressPercent(): Int {
        // Position 30000 and duration 120000 give 25.0 + 0.5, which truncates to 25, so positive
        // values round half up. A zero duration makes a Float division by zero, and toInt then
        // returns 0 for NaN or Int.MAX_VALUE for Infinity.
        return (mediaPlayer.currentPosition * 1.0f / mediaPlayer.duration * 100 + 0.5f).toInt()
    }


    private fun getRawUrl(): String {
        // Removes every occurrence of the prefix, returning the URL as callers first gave it.
        return videoUrl.replace("ijkio:cache:ffio:", "")
    }

    private fun resetPlayer() {
        // Clearing the flag here is what lets the next play arm the render watchdog again.
        renderStarted = false
        mediaPlayer.reset()
    }

    fun isPlaying(): Boolean {
        return mediaPlayer.isPlaying
    }

    companion object
}
