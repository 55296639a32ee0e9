/*
 * Offers a static log call that drops every message.
 */
package wallpaper

internal abstract class LogUtil {
    companion object {
        fun log(msg: String) {
            // 空实现，不输出日志
        }
    }
}
