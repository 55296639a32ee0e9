/*
 * Reads the maximum and current volume of the voice call, system, ring, music and alarm streams
 * from AudioManager into a new VolumeInfo on each call, adding a system percentage; nothing is
 * cached.
 */
package dranotia

import android.content.Context
import android.media.AudioManager

object VolumeInfoProvider {
    /**
     * Mutable holder whose fields stay 0 until getVolumeInfo fills them.
     */
    class VolumeInfo{
        var voiceCallMax = 0
        var voiceCallVolume = 0

        var systemMax = 0
        var systemVolume= 0
        var systemVolumePercent= 0

        var ringMax = 0
        var ringVolume = 0

        var musicMax = 0
        var musicVolume = 0

        var alarmMax = 0
        var alarmVolume = 0
    }

    fun getVolumeInfo(context: Context): VolumeInfo {
        val mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Each level is read by a separate AudioManager call, so the set is not one atomic
        // snapshot if volumes change while it is read.
        return VolumeInfo().apply {
            voiceCallMax = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)//最大通話音量
            voiceCallVolume = mAudioManager
                .getStreamVolume(AudioManager.STREAM_VOICE_CALL)//當前通話音量

            systemMax= mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_SYSTEM)//最大系統音量
            systemVolume = mAudioManager
                .getStreamVolume(AudioManager.STREAM_SYSTEM)//當前系統音量
            // Float division avoids integer truncation to 0: volume 5 of max 7 gives 71.4, and
            // toInt drops the fraction to 71.
            systemVolumePercent = (systemVolume * 1f / systemMax * 100).toInt() //系統音量百分比


            ringMax = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_RING)//最大鈴聲音量
            ringVolume = mAudioManager
                .getStreamVolume(AudioManager.STREAM_RING)//當前鈴聲音量

            musicMax = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC)//最大多媒體音量
            musicVolume = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC)//當前多媒體音量

            alarmMax = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_ALARM)//最大闹铃音量
            alarmVolume = mAudioManager
                .getStreamVolume(AudioManager.STREAM_ALARM)//當前闹铃音量
        }
    }
}
