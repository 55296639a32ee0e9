/*
 * Fetches the holiday list from the config endpoint and keeps it for a day in companion state
 * shared by the whole process. load returns the cached response while it is fresh and otherwise
 * performs a request. It falls back to the built-in JSON whenever the request fails or returns no
 * body.
 */
package app.holiday

import dranotia.CalendarUtil as DateTimeUtils
import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyHolidayResponse
import com.tool.commonlib.utils.GsonUtils

abstract class HolidayCache {

    companion object {
        private var cachedHoliday: BlueskyHolidayResponse? = null

        private var lastFetchTime: Long = 0

        // Built-in fallback used when the request fails or returns no data
        private const val CACHE_JSON =
            """{"items":[{"name":"元旦节","startTime":1640966400000,"endTime":1641139200000,"holiday":1},{"name":"妇女节","startTime":1646668800000,"endTime":1646711999000,"holiday":0},{"name":"劳动节","startTime":1651334400000,"endTime":1651766399000,"holiday":1},{"name":"儿童节","startTime":1654012800000,"endTime":1654099199000,"holiday":0},{"name":"国庆节","startTime":1664553600000,"endTime":1665158399000,"holiday":1}]}"""

        suspend fun load(): BlueskyHolidayResponse? {
            val diffTime = DateTimeUtils.nowMillis() - lastFetchTime
            // A cached response stays valid for one day
            if (cachedHoliday != null && diffTime < 24 * 60 * 60_000) {
                "diffTime=$diffTime 命中缓存"
                return cachedHoliday
            }

            val handler =
                HttpRequestHandler
                    .create(BlueskyHolidayResponse::class.java)
                    .path("/blue/config/get?key=composite_holiday")
                    .build()
            val res = handler.get()
            return if (res.isSuccess) {
                // The fetch time is recorded even when the response is null; cachedHoliday then
                // stays null, and the next call requests again.
                lastFetchTime = DateTimeUtils.nowMillis()
                cachedHoliday = res.response as BlueskyHolidayResponse?
                cachedHoliday ?: GsonUtils.fromJson(CACHE_JSON, BlueskyHolidayResponse::class.java)
            } else {
                // A failed request leaves both fields untouched, so an earlier stale response is
                // kept but not returned here.
                GsonUtils.fromJson(CACHE_JSON, BlueskyHolidayResponse::class.java)
            }
        }
    }
}
