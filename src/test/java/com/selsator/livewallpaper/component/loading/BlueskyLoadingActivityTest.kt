package com.selsator.livewallpaper.component.loading

import android.os.Looper
import com.selsator.livewallpaper.BlueskyHomeActivity
import com.selsator.livewallpaper.component.language.BlueskyLanguageChooseActivity
import com.selsator.livewallpaper.component.newer.BlueskyNewerGuideActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import stubserver.BackendRule

/** J2: the launcher passes consent and the splash ad (or its timeout), then routes on. */
@RunWith(RobolectricTestRunner::class)
class BlueskyLoadingActivityTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun splashRoutesToGuideLanguageOrHome() {
        Robolectric.buildActivity(BlueskyLoadingActivity::class.java).setup().use {
            var next: android.content.Intent? = null
            for (i in 0 until 60) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
                next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                if (next != null) break
                Thread.sleep(50)
            }
            val target = next!!.component!!.className
            assertTrue(target, target in listOf(BlueskyNewerGuideActivity::class.java.name,
                BlueskyLanguageChooseActivity::class.java.name, BlueskyHomeActivity::class.java.name))
        }
    }
}
