package com.selsator.livewallpaper.cloudcfg

import com.selsator.livewallpaper.adsdk.config.AdCloudConfigHandlerBean
import com.selsator.livewallpaper.adsdk.config.AdUnitConfigGroupConfig
import com.tool.commonlib.utils.GsonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J49: with no remote values, CloudConfigManager serves the asset defaults, in the shapes the code parses. */
@RunWith(RobolectricTestRunner::class)
class CloudConfigDefaultsTest {
    private val manager = CloudConfigManager.getInstance(RuntimeEnvironment.getApplication())

    @Test
    fun servesTheAssetDefaults() {
        val public = GsonUtils.fromJsonClass(manager.getContentString(ConfigDataId.IdPublicConfig), PublicConfigItem::class.java)
        assertNotNull(public)
        assertTrue(public!!.mWallpaperLineSpanCount3)

        val ads = GsonUtils.fromJsonClass(manager.getContentString(ConfigDataId.IdAdCloudCfg), AdCloudConfigHandlerBean::class.java)
        assertNotNull(ads)

        val units = GsonUtils.fromJsonClass(manager.getContentString(ConfigDataId.IdAdUnitConfig), AdUnitConfigGroupConfig::class.java)
        assertNotNull(units)
        assertEquals("00000001", units!!.version)

        // Pop configs parse as JSON objects with pops and groups.
        val pops = manager.getConfigHolder(ConfigDataId.IdNotifyPop)
        assertNotNull(pops.getSection("groups"))
    }
}
