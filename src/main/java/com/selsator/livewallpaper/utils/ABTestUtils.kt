package com.selsator.livewallpaper.utils

import com.selsator.livewallpaper.cloudcfg.CloudConfigManager
import com.selsator.livewallpaper.cloudcfg.CloudConfigStore
import com.selsator.livewallpaper.cloudcfg.ConfigDataId

/**
 * A/B test helper. Each test reads its group from the "abtest" value
 * in the "custom" section of its cloud config entry.
 *
 * Recommend WP firstly test:
 * - 0: recommend WP shown first
 * - other: not shown first
 */
object ABTestUtils {
    private val TAG = ABTestUtils::class.java.simpleName
    /**
     * Each holder is created on first use. Calling addListener also creates the holder it
     * registers on.
     */
    val payPackageConfig by lazy {
        CloudConfigManager.getInstance(AppUtils.getContext()).getConfigHolder(ConfigDataId.IdPayPackage)
    }

    val addVipButtonConfig by lazy {
        CloudConfigManager.getInstance(AppUtils.getContext())
            .getConfigHolder(ConfigDataId.IdAddVIPButton)
    }

    val recommendWpFirstlyConfig by lazy {
        CloudConfigManager.getInstance(AppUtils.getContext())
            .getConfigHolder(ConfigDataId.IdShowRecommendWPFirstly)
    }

    val dailyRecommendConfig by lazy {
        CloudConfigManager.getInstance(AppUtils.getContext())
            .getConfigHolder(ConfigDataId.IdShowDailyRecommend)
    }

    val selectPayPackageConfig by lazy {
        CloudConfigManager.getInstance(AppUtils.getContext())
            .getConfigHolder(ConfigDataId.IdSelectPayPackage)
    }

    /** Reads the "abtest" value of the "custom" section, or null when there is no such section. */
    fun parseAbTestVersion(store: CloudConfigStore): Int? {
        return store.getSection("custom")?.getInt("abtest")
    }

    /** Whether the daily recommendation should be shown; true when no test group is configured. */
    fun shouldShowDailyRecommend(): Boolean {
        return try {
            val savedValue = parseAbTestVersion(dailyRecommendConfig)
                ?: return true

            val result = when (savedValue) {
                // Only group 1 shows it. Group 0 and any other value hide it.
                1 -> true
                else -> false
            }
            result
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed read hides the recommendation, whereas a missing section shows it.
            false
        }
    }

    fun addListener(configDataId: ConfigDataId, listener: CloudConfigStore.OnDataChangedListener) {
        // Config IDs without a holder here are ignored without notice.
        when (configDataId) {
            ConfigDataId.IdPayPackage -> {
                payPackageConfig.addListener(listener)
            }

            ConfigDataId.IdAddVIPButton -> {
                addVipButtonConfig.addListener(listener)
            }

            ConfigDataId.IdShowRecommendWPFirstly -> {
                recommendWpFirstlyConfig.addListener(listener)
            }

            ConfigDataId.IdShowDailyRecommend -> {
                dailyRecommendConfig.addListener(listener)
            }

            ConfigDataId.IdSelectPayPackage -> {
                selectPayPackageConfig.addListener(listener)
            }

            else -> {}
        }
    }

    /** Should the recommend WP be shown first (only for test group 0). */
    fun isShowRecommendWpFirstly(): Boolean {
        return try {
            val abtest = parseAbTestVersion(recommendWpFirstlyConfig)
                ?: return false

            when (abtest) {
                0 -> {
                    true
                }

                else -> {
                    false
                }
            }
        } catch (e: Exception) {
            // A failed read also falls back to not showing the recommend WP first.
            e.printStackTrace()
            false
        }
    }

    /**
     * Payment option definition.
     */
    enum class PayPackage(val value: Int) {
        /**
         * value is the numeric group ID, for example Trial is 1.
         */
        NoTrial(0),  // no trial
        Trial(1);    // trial
    }

    /**
     * Payment package options for the select-payment-package test.
     */
    enum class SelectPayPackage(val value: Int) {
        /**
         * value is the numeric group ID: Monthly 0, Yearly 1, Lifetime 2.
         */
        Monthly(0),
        Yearly(1),
        Lifetime(2);

        companion object
    }
}
