package com.selsator.livewallpaper.component.theme.detail

import android.content.Intent
import android.os.Looper
import android.view.View
import app.rating.SettingSelectDialog
import app.theme.ThemeCompositeRepository
import app.themedetail.PreviewWidgetItem
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.pay.BlueSkyPaymentActivity
import com.selsator.livewallpaper.component.theme.data.CompositeDetailResponse
import com.tool.commonlib.utils.GsonUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import records.UnlockRecords
import java.time.Duration
import stubserver.BackendRule
import stubserver.idleUntil

/** J24: tapping the theme detail's wallpaper goes through the unlock (no VIP): the setting choice comes only with an unlock recorded; payment closed unpaid unlocks nothing. */
@RunWith(RobolectricTestRunner::class)
class BlueskyThemeDetailActivityTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun wallpaperTapOffersTheSettingOnlyAfterTheUnlock() {
        val detail = runBlocking { (ThemeCompositeRepository.fetchCompositeDetail(3001).response as CompositeDetailResponse).detail }
        BlueskyThemeDetailActivity.start(RuntimeEnvironment.getApplication(), GsonUtils.toJsonString(detail))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        Robolectric.buildActivity(BlueskyThemeDetailActivity::class.java, intent).setup().use { c ->
            var card: View? = null
            idleUntil(50) {
                card = c.get().findViewById(R.id.Zfsibz5r1)
                card != null
            }
            card!!.performClick()
            var pay: Intent? = null
            for (i in 0 until 30) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
                pay = pay ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                if (ShadowDialog.getLatestDialog() is SettingSelectDialog) break
                Thread.sleep(100)
            }
            // payment, where the ads give no unlock, is closed unpaid
            pay?.let { Robolectric.buildActivity(BlueSkyPaymentActivity::class.java, it).setup().destroy() }
            shadowOf(Looper.getMainLooper()).idle()
            val unlocked = PreviewWidgetItem(detail).let { UnlockRecords.isUnlocked(it.id(), it.type) }
            assertEquals(unlocked, ShadowDialog.getLatestDialog() is SettingSelectDialog)
        }
    }
}
