/*
 * Reads the current screen brightness setting and the platform's configured maximum, and derives a
 * percentage from the two. Any exception falls back to defaults instead of propagating.
 */
package dranotia

import android.content.Context
import android.content.res.Resources
import android.provider.Settings

object BrightnessUtil {
    /*
    * 系统配置的屏幕最大亮度，获取失败时返回255
    * */
    fun getMaxBrightnessSetting(): Int{
        try {
            val resources = Resources.getSystem()
            val sysResId: Int = resources.getIdentifier(
                "config_screenBrightnessSettingMaximum",
                "integer", "android"
            )
            // getIdentifier returns 0 when the platform has no such resource, so that case falls
            // through to 255.
            if (sysResId != 0){
                return resources.getInteger(sysResId)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return 255
    }

    class BrightnessInfo {
        //屏幕当前的亮度
        var brightness = 0
        var percent = 0
        //屏幕的最大亮度
        var maxBrightness = 255
    }
    fun getBrightnessInfo(context: Context):BrightnessInfo {
        val res = BrightnessInfo()
        // If reading the setting throws, brightness and percent stay 0 and the maximum stays 255.
        try {
            //获取当前屏幕亮度值
            res.brightness = Settings.System.getInt(
                    context.contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS,
                    125
            )
        res.maxBrightness = getMaxBrightnessSetting()
            // The percent is truncated toward zero, e.g. brightness 128 of maximum 255 gives 50.
            res.percent = (res.brightness * 1.0f / res.maxBrightness * 100f).toInt()
        }catch (e: Exception){
            e.printStackTrace()
        }

        return res
    }
}
