/*
 * Loads a pop notification configuration from cloud config, either weather or regular, into named
 * pops and priority-sorted groups, then picks which pop to show. The constructor parses at once,
 * so popsById and groupList are filled before checkShouldDisplayPop runs. That check first tests
 * the user's weather setting, notification permission and a shared interval between hits stored in
 * LocalKV. It then walks the groups in priority order, skipping any whose frequency limiter is
 * inactive, and returns the first ready pop. Each pop and each group owns a FrequencyLimiter keyed
 * by its name.
 */
package com.selsator.livewallpaper.component.notification.notificaionpop

import android.content.Context
import com.selsator.livewallpaper.cloudcfg.CloudConfigManager
import com.selsator.livewallpaper.cloudcfg.ConfigDataId
import com.selsator.livewallpaper.component.permission.PermissionManager
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.LogUtils
import org.json.JSONObject
import valrovio.PopEvents
import weather.WeatherRepository
import renrodex.LocalKV

class PopRequest(var context: Context, val isWeather: Boolean) {

    companion object {
        val TAG = LogTags.tag
    }

    /**
     * Minimum number of seconds between hits across groups, taken from groups.interval; it is 0
     * when absent.
     */
    var groupInterval = 0

    val cloudConfig = CloudConfigManager.getInstance(context)

    /**
     * Keyed by the pop's "id"; a later pop with the same id replaces the earlier one.
     */
    var popsById = hashMapOf<String, PopChecker>()

    /**
     * Holds groups in ascending priority value after parseGroups; each group's conditions hold the
     * pop names from "pop_ids".
     */
    var groupList = ArrayList<PopItem>()

    /**
     * Parsing appends to groupList, so a further loadConfig call adds the same groups a second
     * time.
     */
    init {
        loadConfig()
    }

    fun loadConfig() {
        // Missing content returns early and leaves both collections empty, so every check then
        // returns null.
        val contentString = cloudConfig
            .getContentString(if (isWeather) ConfigDataId.IdWeatherNotifyPop else ConfigDataId.IdNotifyPop)
            ?: return
        val popConfigs = JSONObject(contentString)
        try {
            // 解析pops
            parsePops(popConfigs)

            // 解析groups
            parseGroups(popConfigs)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns false for an unknown name as well as for a pop whose shouldShow is false.
     */
    fun isPopReady(popName: String): Boolean {
        return popsById[popName]?.shouldShow() == true
    }

    fun parsePops(popConfigs: JSONObject) {
        val popArray = popConfigs.optJSONArray("pops") ?: return
        val popArraySize = popArray.length()
        for (i in 0 until popArraySize) {
            val popObj = popArray.optJSONObject(i) ?: continue
            val pop = PopChecker(context).apply {
                // Each missing key yields an empty string from optString; the goto extras also
                // default to empty when "goto" is absent.
                popName = popObj.optString("id")
                title = popObj.optString("title")
                popId = popObj.optString("subtitle")
                summary = popObj.optString("image")
                link = popObj.optString("btntext")
                action.apply {
                    extraAction = popObj.optJSONObject("goto")?.optString("extra_action") ?: ""
                    extraMainPageTabName =
                        popObj.optJSONObject("goto")?.optString("extra_main_page_tab_name") ?: ""
                    extraPreviewId =
                        popObj.optJSONObject("goto")?.optString("extra_preview_id") ?: ""
                }
                enabled = popObj.optBoolean("icon", false)
                // Each pop gets its own limiter keyed by its name; absent frequency fields give 0.
                listener = FrequencyLimiter(context, popName)
                listener!!.apply {
                    setCount(popObj.optJSONObject("frequency")?.optInt("count") ?: 0)
                    setCycleDays(popObj.optJSONObject("frequency")?.optInt("cycle") ?: 0)
                    setIntervalSeconds(popObj.optJSONObject("frequency")?.optInt("interval") ?: 0)
                }
                // Every object in "condition" becomes a PopConditionChecker appended to the pop's
                // conditions; entries that are not objects are skipped.
                val conditionsArray = popObj.optJSONArray("condition")
                if (conditionsArray != null) {
                    val conditionsArraySize = conditionsArray.length()
                    for (j in 0 until conditionsArraySize) {
                        val condObj = conditionsArray.optJSONObject(j) ?: continue
                        PopConditionChecker(context).apply {
                            value = condObj.optString("lvalue")
                            timeString = condObj.optString("rvalue")
                            operator = condObj.optString("op")
                            unit = condObj.optString("unit")
                        }.also { conditions.add(it) }
                    }
                }
            }
            popsById[pop.popName] = pop
        }
    }

    /**
     * Returns the first ready pop of the highest-priority active group (only the pop named by a
     * non-empty eventName), or null. Each early null is reported as a pop event. The isWeather
     * parameter shadows the property.
     */
    fun checkShouldDisplayPop(eventName: String?, isWeather: Boolean = false): PopChecker? {
        if (isWeather && !WeatherRepository.isWeatherNotifyEnabled()) {
            LogUtils.logInfo(TAG, "checkShouldDisplayPop, weather notify is disabled by user")
            PopEvents.reportPop(
                2, 0, 5,
                eventName ?: "", "checkShouldDisplayPop, weather notify is disabled by user"
            )
            return null
        }
        // Permission is checked against AppUtils.getContext(), not the stored context.
        if (!PermissionManager.areNotificationsEnabled2(AppUtils.getContext())) {
            LogUtils.logInfo(TAG, "checkShouldDisplayPop, no notification permission")
            PopEvents.reportPop(
                2, 0, 5,
                eventName ?: "", "checkShouldDisplayPop, no notification permission"
            )
            return null
        }

        if (groupList.isEmpty()) {
            LogUtils.logInfo(TAG, "checkShouldDisplayPop, groupList.isEmpty()")
            PopEvents.reportPop(
                2, 0, 5,
                eventName ?: "", "checkShouldDisplayPop, groupList.isEmpty()"
            )
            return null
        }

        // A value of 0 means no hit has been recorded yet; the interval is truncated to whole
        // seconds.
        val lastHitTime = getLastHitTime()
        val nowCurTime = System.currentTimeMillis()
        val nowCurInterval = (nowCurTime - lastHitTime) / 1000
        // Applies only when there is more than one group. With groupInterval 3600 and a hit 600
        // seconds ago, 600 < 3600, so the method returns null.
        if (groupList.size > 1 && lastHitTime > 0 && nowCurInterval < groupInterval) {
            val logMsg: String =
                "checkShouldDisplayPop, nowCurInterval($nowCurInterval) < groupInterval(config):$groupInterval"
            // A stored hit time later than now makes the interval negative; rewriting it to now
            // makes the wait count from the present.
            if (lastHitTime > nowCurTime) {
                saveLastHitTime()
            }
            LogUtils.logInfo(
                TAG, logMsg
            )
            PopEvents.reportPop(
                2, 0, 5,
                eventName ?: "", "groups.interval not reached"
            )
            return null
        }
        val debugMsgs = mutableListOf<String>()
        // A non-empty event name that no group lists skips the search and returns null without a
        // report.
        if (eventName.isNullOrEmpty() || groupList.any { eventName in it.conditions }) {
            for (group in groupList) {
                LogUtils.logInfo(
                    TAG,
                    "start check grp:${group.popId}",
                )
                // A group's own frequency limit is checked before any of its pops.
                if (!group.isListenerActive()) {
                    debugMsgs.add("group:${group.popId} not hit because of frequency")
                    LogUtils.logInfo(TAG, "grp:${group.popId} not hit")
                    continue
                }
                for (itemName in group.conditions) {
                    // Pop names are tried in config order. An empty event name accepts any ready
                    // pop; otherwise only the exact name matches. The first match ends the search,
                    // so later groups are never tried.
                    if ((eventName.isNullOrEmpty() || itemName == eventName) && isPopReady(itemName)) {
                        val find = getPop(itemName)
                        if (find != null) {
                            // The returned pop records, in dismissedIds, the single group that
                            // selected it.
                            find.dismissedIds.clear()
                            find.dismissedIds.add(group)
                            return find
                        }
                        return null
                    }
                }
                // Reported once for every active group that yields no ready pop.
                PopEvents.reportPop(
                    2, 0, 5,
                    "", "can't find hit pop"
                )
            }
        }
        return null
    }

    fun saveLastHitTime() {
        // The key ends in "true" or "false", which keeps weather and regular hit times apart.
        LocalKV.putLong("Pop_Last_Hit_Time$isWeather", System.currentTimeMillis())
    }

    fun getPop(item: String): PopChecker? {
        return popsById[item]
    }


    fun getLastHitTime(): Long {
        return LocalKV.getLong("Pop_Last_Hit_Time$isWeather", 0)
    }

    fun parseGroups(popConfigs: JSONObject) {
        // Read in seconds, matching the seconds interval computed in checkShouldDisplayPop.
        groupInterval = popConfigs.optJSONObject("groups")?.optInt("interval") ?: 0
        // Without "grouplist" nothing is added, so checkShouldDisplayPop reports an empty group
        // list.
        val groupArray = popConfigs.optJSONObject("groups")?.optJSONArray("grouplist") ?: return
        val groupArraySize = groupArray.length()
        for (i in 0 until groupArraySize) {
            val groupObj = groupArray.optJSONObject(i) ?: continue
            val group = PopItem().apply {
                popId = groupObj.optString("gid")
                // "priority" is stored in notifyId and drives the sort; a missing value is 0 and
                // sorts first.
                notifyId = groupObj.optInt("priority")
                listener = FrequencyLimiter(context, popId)
                listener!!.apply {
                    setCount(groupObj.optJSONObject("frequency")?.optInt("count") ?: 0)
                    setCycleDays(groupObj.optJSONObject("frequency")?.optInt("cycle") ?: 0)
                    setIntervalSeconds(groupObj.optJSONObject("frequency")?.optInt("interval") ?: 0)
                }
                val popIds = groupObj.optJSONArray("pop_ids") ?: return
                val popIdsSize = popIds.length()
                for (j in 0 until popIdsSize) {
                    conditions.add(popIds.optString(j))
                }
            }
            groupList.add(group)
        }
        // 按优先级排序 值越小优先级越高
        if (groupList.isEmpty()) return
        if (groupList.size > 1) {
            // sortWith is stable, so groups of equal priority keep their configuration order.
            groupList.sortWith(GroupPriorityComparator())
        }
    }

    internal class GroupPriorityComparator : Comparator<PopItem> {
        override fun compare(o1: PopItem, o2: PopItem): Int {
            return compareValues(o1.notifyId, o2.notifyId)
        }
    }
}
