/*
 * Holds three lists of ad unit configs, one each for organic, ad-sourced and unknown users. It
 * returns the list that matches the current user strategy.
 */
package com.selsator.livewallpaper.adsdk.config

import com.selsator.livewallpaper.common.tenjin.UserStrategyHandler
import com.selsator.livewallpaper.common.tenjin.UserStrategyHandler.UserStrategy
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AdUnitConfigGroupConfig : Serializable{
    @SerializedName("ver")
    val version: String = "00000000"


    //自然用户广告id配置
    @SerializedName("normal_group")
    private val organicUnitConfigList: List<AdUnitConfig> = ArrayList()

    //广告用户广告id配置
    @SerializedName("ext_group")
    private val adUnitConfigList: List<AdUnitConfig> = ArrayList()

    //未知用户广告id配置
    @SerializedName("unk_group")
    private val unknownUnitConfigList: List<AdUnitConfig> = ArrayList()

    /**
     * The when covers all three strategies. An empty list for the chosen strategy falls back to
     * the organic list: for example, Ad with an empty ext_group returns normal_group, which may
     * itself be empty.
     */
    fun getUnitConfigListByUserStrategy(): List<AdUnitConfig> {
        val userStrategy = UserStrategyHandler.getUserStrategy()

        val unitConfigList = when (userStrategy) {
            UserStrategy.Organic -> organicUnitConfigList
            UserStrategy.Ad -> adUnitConfigList
            UserStrategy.Unknown -> unknownUnitConfigList
        }

        val forceUseOrganic = unitConfigList.isEmpty()
        val unitConfigListAfterProcess = if (forceUseOrganic) {
            organicUnitConfigList
        } else {
            unitConfigList
        }

        return unitConfigListAfterProcess
    }
}
