/*
 * Runs the reward-video unlock check before a widget is added. It builds an unlock manager for the
 * fragment's activity under a fixed scene and wraps the config as an item. It then either saves
 * the config or clears the preview loading flag.
 */
package com.selsator.livewallpaper.component.widget.edit

import app.theme.item.WidgetConfigItem
import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig
import com.selsator.livewallpaper.utils.ThreadUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unlock.UnlockManager

class RewardUnlockLambda(private val fragment: WidgetEditFragment, private val config: BlueskyWidgetLocalConfig) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val unlockManager = UnlockManager(fragment.activity)
        unlockManager.setScene("reward_video_unlock_home_add_widget")
        val itemBean = WidgetConfigItem(config)
        if (unlockManager.canUnlock(itemBean)) {
            // The save runs on the shared background scope, not on the scope passed in.
            ThreadUtils.backgroundScope.launch { ConfigSaveTask(fragment).save() }
        } else {
            fragment.previewLoading = false
        }
    }
}
