/*
 * Holds the deserialized ad cloud config: a version string and the list of per-group settings,
 * from which one group is chosen for the current user strategy.
 */
package com.selsator.livewallpaper.adsdk.config

import android.util.Log
import com.selsator.livewallpaper.common.tenjin.UserStrategyHandler
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AdCloudConfigHandlerBean : Serializable {
    companion object {
        private val TAG = AdCloudConfigHandlerBean::class.java.simpleName
    }

    @SerializedName("ver")
    val version: String = "00000000"

    @SerializedName("data_groups")
    private val groupList: List<AdCloudConfigItem> = ArrayList()

    /**
     * Returns the first group whose groupName equals the strategy value. If none matches, it
     * returns the first group in the list, and if the list is empty, an AdCloudConfigItem with all
     * defaults. For example, groups "a" and "b" with strategy value "c" give "a".
     */
    fun getAdCloudConfigItemByUserStrategy():AdCloudConfigItem {
        val userStrategy = UserStrategyHandler.getUserStrategy()
        groupList.forEach {
            if(it.groupName==userStrategy.value){
                Log.d(TAG,"getAdCloudConfigItemByUserStrategy userStrategy=${userStrategy}, matched")
                return it
            }
        }

        if(groupList.isNotEmpty()){
            val item=groupList[0]
            Log.d(TAG,"getAdCloudConfigItemByUserStrategy userStrategy=${userStrategy}, not matched use first group name=${item.groupName}")
            return item
        }

        Log.d(TAG,"getAdCloudConfigItemByUserStrategy userStrategy=${userStrategy}, not find")
        return AdCloudConfigItem()
    }
}
