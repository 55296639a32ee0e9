package com.selsator.livewallpaper.component.search.viewmodel

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendRule

/** J21: the search history (newest first, no repeats, eight at most) and the hot words. */
@RunWith(RobolectricTestRunner::class)
class HotSearchNetModelTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun historyKeepsTheNewestEightWithoutRepeats() {
        val model = HotSearchNetModel()
        model.clearHistoryKeywords()
        (1..9).forEach { model.saveHistoryKeyword("k$it") }
        model.saveHistoryKeyword("k5")
        val history = model.getHistoryKeywords()
        assertEquals(listOf("k5", "k9", "k8", "k7", "k6", "k4", "k3", "k2"), history)
        model.clearHistoryKeywords()
        assertTrue(model.getHistoryKeywords().isEmpty())
    }

    @Test
    fun hotWordsComeFromTheSearchConfigs() = runBlocking {
        val model = HotSearchNetModel()
        assertEquals(listOf("Neon", "Lake", "Star"), model.loadHotKeywords(false))
        assertEquals(listOf("Ocean", "Night"), model.loadHotKeywords(true))
    }
}
