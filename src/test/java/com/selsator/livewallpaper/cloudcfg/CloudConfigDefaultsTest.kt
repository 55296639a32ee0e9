/*
 * Reads the public and ad-unit configs from CloudConfigManager with no remote values set, and
 * parses them with Gson into the classes the app uses. It checks one public flag and the ad-unit
 * version. It then checks that AdConfigManager allows the rating dialog, the language-page ad
 * scene and the unlock payment guide. Last, it checks both PopRequest configs, the one without
 * weather and the one with it: each must hold groups whose conditions all name defined pops.
 */
package com.selsator.livewallpaper.cloudcfg

import adconfig.AdConfigManager
import com.selsator.livewallpaper.adhelper.NativeAdUIBuilder
import com.selsator.livewallpaper.adsdk.config.AdUnitConfigGroupConfig
import com.selsator.livewallpaper.component.notification.notificaionpop.PopRequest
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
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The manager is obtained through getInstance with the Robolectric application, once for each
     * test instance.
     */
    private val manager = CloudConfigManager.getInstance(app)

    @Test
    fun servesTheAssetDefaults() {
        val public = GsonUtils.fromJsonClass(manager.getContentString(ConfigDataId.IdPublicConfig), PublicConfigItem::class.java)
        assertNotNull(public)
        assertTrue(public!!.mWallpaperLineSpanCount3)

        val units = GsonUtils.fromJsonClass(manager.getContentString(ConfigDataId.IdAdUnitConfig), AdUnitConfigGroupConfig::class.java)
        assertNotNull(units)
        assertEquals("00000001", units!!.version)

        // The ad rules offer the rating dialog, the language screen's ad and the unlock's payment guide.
        assertTrue(AdConfigManager.isShowRateDialog())
        assertTrue(AdConfigManager.canShowAdByScenePercent(NativeAdUIBuilder.NativeUISceneId.LanguagePage.sceneIdValue))
        assertTrue(AdConfigManager.canGuideUnlockPayment())

        // Both pop configs hold groups, and every pop a group names is defined.
        for (weather in listOf(false, true)) {
            val pops = PopRequest(app, weather)
            assertTrue(pops.groupList.isNotEmpty())
            // Each condition of a group is a pop id that must be a key of popsById; a single
            // unknown id fails the check.
            assertTrue(pops.groupList.all { g -> g.conditions.all { it in pops.popsById } })
        }
    }
}
