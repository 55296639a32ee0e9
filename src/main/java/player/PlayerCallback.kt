/*
 * Every method has an empty body, so a listener overrides only the events it wants and the rest
 * are dropped. Events that carry the url let one listener tell several sources apart.
 */
package player

/**
 * Playback events of a VideoPlayer; every event has an empty default.
 */
interface PlayerCallback {
    fun onPlayStarted() {}
    fun onPaused() {}
    fun onCompletion() {}
    fun onPrepared(duration: Long, width: Int, height: Int) {}
    fun onRenderStart(url: String, prepareCost: Long, playCost: Long, totalCost: Long, mediaCodecFlag: Int) {}
    fun onBufferingUpdate(percent: Int) {}
    fun onProgress(position: Long, percent: Int) {}
    fun onPrepareTimeout(url: String) {}
    fun onTimeoutRetry(url: String, count: Int, mediaCodecFlag: Int) {}
    fun onPlayFailed(url: String, count: Int, mediaCodecFlag: Int) {}
    fun onErrorRetry(url: String, what: Int, extra: Int, mediaCodecFlag: Int) {}
    fun onError(url: String, what: Int, extra: Int, mediaCodecFlag: Int) {}
}
