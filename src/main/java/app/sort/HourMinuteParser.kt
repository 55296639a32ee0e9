/*
 * Parses an "HH:mm" string through SimpleDateFormat into an HourMinute carrying the given seconds.
 */
package app.sort

import java.text.SimpleDateFormat

/**
 * 必须 18:00 形式
 */
fun String.parse2(second: Int) : HourMinute{
    val dateFormat = SimpleDateFormat("HH:mm")
    // 将字符串转换为Date对象
    val date = dateFormat.parse(this)
    return HourMinute(date.hours, date.minutes, second)
}
