/*
 * Holds the selected tab and the visibility and enabled flags as LiveData, and sets the shared
 * grid column count from config.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selsator.livewallpaper.cloudcfg.PublicConfigManager
import com.selsator.livewallpaper.component.cmd.Cmd

class LiveWallpaperViewModel : ViewModel() {
    init {
        // layoutMode is static, so every new instance overwrites it for all readers; it stays 3
        // until one is created.
        layoutMode = if (PublicConfigManager.isWallpaperLineSpanCount3) 3 else 2
    }

    val currentSelectTableName = MutableLiveData<Cmd.TabName>(Cmd.TabName.Live)
    val visibleFlag = MutableLiveData<Boolean>(true)
    val enabledFlag = MutableLiveData<Boolean>(true)
    val currentTab: Cmd.TabName
        get() = currentSelectTableName.value ?: Cmd.TabName.Live

    companion object {
        var layoutMode = 3
    }
}
