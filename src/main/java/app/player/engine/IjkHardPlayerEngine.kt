/*
 * Picks a decoder for the ijk player through a codec-select callback and falls back when the video
 * is larger than that decoder allows. onSurfaceCreated makes a fresh HardCodecSelector before the
 * superclass setup, and configurePlayer registers it with the player. The player's callback stores
 * the chosen decoder's size limits, and shouldStart compares the video size against them. The
 * selector's useCodec feeds getCodec, which defaults to 1.
 */
package app.player.engine

import android.content.Context
import android.media.MediaCodecList
import android.text.TextUtils
import android.view.SurfaceHolder
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaCodecInfo
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class IjkHardPlayerEngine(context: Context) : IjkVideoWallpaper(context) {

    var codecSelector: HardCodecSelector? = null
    
    override fun getCodec(): Long {
        // A null selector or an unset useCodec both give 1. Once shouldStart rejects the video
        // size, this returns 0.
        return codecSelector?.useCodec?:1L
    }

    override fun configurePlayer(ijkMediaPlayer: IjkMediaPlayer) {
        super.configurePlayer(ijkMediaPlayer)
        ijkMediaPlayer.setOnMediaCodecSelectListener(codecSelector)
    }

    override fun onSurfaceCreated(holder: SurfaceHolder) {
        // A new selector for each surface clears useCodec and the stored limits. It is assigned
        // before the superclass call so that anything reached from that call sees the new
        // selector.
        codecSelector = HardCodecSelector()
        super.onSurfaceCreated(holder)
    }

    override fun shouldStart(ijkMediaPlayer: IjkMediaPlayer): Boolean {
        codecSelector?.let { selector ->
            // 如果硬解码宽高度不支持
            val maxWidth = selector.maxWidth
            // The check runs only while useCodec is unset, so each selector switches at most once.
            // If no decoder passed selection or the capability lookup failed, maxWidth stays null
            // and the video is allowed. Example: with limits of 1920x1088, a 3840x2160 video sets
            // useCodec to 0, calls onSettingsChanged and returns false.
            if (selector.useCodec == null && maxWidth != null) {
                selector.maxHeight?.let { maxHeight ->
                    if (ijkMediaPlayer.videoWidth > maxWidth || ijkMediaPlayer.videoHeight > maxHeight) {
                        // 不支持硬解码
                        codecSelector?.useCodec = 0L
                        onSettingsChanged()
                        return false
                    }
                }
            }
        }
        return true
    }

    companion object {
        const val TAG = "IjkHardEngineHandler"
    }

    class HardCodecSelector : IjkMediaPlayer.OnMediaCodecSelectListener {
        var useCodec: Long? = null
        var maxWidth: Int? = null
        var maxHeight: Int? = null

        override fun onMediaCodecSelect(
            mp: IMediaPlayer,
            mimeType: String?,
            profile: Int,
            level: Int
        ): String? {
            // Returns null without recording any limits.
            if (TextUtils.isEmpty(mimeType)) return null

            val candidateCodecList: ArrayList<IjkMediaCodecInfo> = ArrayList()
            // Scans every decoder, skipping encoders, whose supported type matches mimeType
            // ignoring case. Entries for which setupCandidate returns null are dropped.
            val numCodecs = MediaCodecList.getCodecCount()
            for (i in 0 until numCodecs) {
                val codecInfo = MediaCodecList.getCodecInfoAt(i)
                if (codecInfo.isEncoder)
                    continue

                val types = codecInfo.supportedTypes ?: continue

                for (type in types) {
                    if (TextUtils.isEmpty(type)) continue

                    if (!type.equals(mimeType, ignoreCase = true)) continue

                    val candidate = IjkMediaCodecInfo.setupCandidate(codecInfo, mimeType)
                    if (candidate != null) {
                        candidateCodecList.add(candidate)
                        candidate.dumpProfileLevels(mimeType)
                    }
                }
            }

            // 选出rank最高的codec name
            if (candidateCodecList.isEmpty())
                return null

            // Only a strictly higher rank replaces the current best, so the first of equal ranks
            // is kept. For ranks 600, 800, 800, the first 800 is chosen.
            var bestCodec = candidateCodecList[0]
            for (codec in candidateCodecList) {
                if (codec.mRank > bestCodec.mRank) {
                    bestCodec = codec
                }
            }
            // Below 600 no name is returned, and maxWidth and maxHeight keep whatever values they
            // held before.
            if (bestCodec.mRank < 600) {
                return null
            }

            // Stores the upper bounds of the supported width and height ranges. If the lookup
            // throws, the name is still returned and the limits stay as they were, so shouldStart
            // may skip its check.
            try {
                // 记录所选解码器支持的最大宽高
                val matInfo = bestCodec.mCodecInfo.getCapabilitiesForType(mimeType)
                maxWidth = matInfo.videoCapabilities.supportedWidths.upper
                maxHeight = matInfo.videoCapabilities.supportedHeights.upper
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return bestCodec.mCodecInfo.name
        }

        override fun toString(): String {
            return "mSetUseCodec=$useCodec,mMaxWidth=$maxWidth,mMaxHeight=$maxHeight"
        }
    }
}
