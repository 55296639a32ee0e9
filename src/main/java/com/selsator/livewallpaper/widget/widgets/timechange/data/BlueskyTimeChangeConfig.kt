/*
 * Holds a time-change rule's start and end times as strings and decides whether a moment falls
 * between them. The two HourMinute properties parse their strings on first read and keep the
 * result for later reads. isEnableNow passes the current clock to isEnableWithTime. That method
 * reduces the timestamp to hour and minute and checks it against both bounds.
 */
package com.selsator.livewallpaper.widget.widgets.timechange.data

import android.text.format.Time
import app.sort.HourMinute
import app.sort.parse2
import com.selsator.livewallpaper.utils.TimeInfo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.ParseException

data class BlueskyTimeChangeConfig(
    @SerializedName("tag")
    val tag: String?,
    @SerializedName("type")
    val type: String = "",
    @SerializedName("changeStartTime")
    private val changeStartTime: String?, // 修改开始时间
    @SerializedName("changeEndTime")
    private val changeEndTime: String?, // 修改结束时间
) : Serializable {

    companion object {
        /**
         * Sentinel meaning not parsed yet; each getter replaces it on its first read.
         */
        private val EMPTY_TIME = HourMinute(-1, -1)

        private val DEFAULT_TIME = HourMinute(0, 0)
    }

    @Expose
    @get:Throws(ParseException::class)
    var startTimeValue: HourMinute = EMPTY_TIME
        get() {
            // The null check covers instances built without running property initializers, where
            // the backing field is left null.
            if (field == EMPTY_TIME || field == null) {
                field = if (changeStartTime != null) {
                    // A null parse result falls back to 0:0, as a null string does.
                    changeStartTime.parse2(0) ?: DEFAULT_TIME
                } else {
                    DEFAULT_TIME
                }
            }
            return field
        }
        private set

    @Expose
    @get:Throws(ParseException::class)
    var endTimeValue: HourMinute = EMPTY_TIME
        get() {
            if (field == EMPTY_TIME || field == null) {
                field = if (changeEndTime != null) {
                    changeEndTime.parse2(59) ?: DEFAULT_TIME
                } else {
                    DEFAULT_TIME
                }
            }
            return field
        }
        private set

    @Throws(ParseException::class)
    fun isEnableNow(): Boolean {
        return isEnableWithTime(System.currentTimeMillis())
    }

    @Throws(ParseException::class)
    fun isEnableWithTime(timeMillis: Long): Boolean {
        val time = Time()
        time.set(timeMillis)
        // Only the hour and minute are compared; seconds and the date are dropped.
        val timeInfo = TimeInfo(time)
        return HourMinute(
            hours = timeInfo.hour,
            minutes = timeInfo.minute
        ).isWithin(startTimeValue, endTimeValue)
    }
}
