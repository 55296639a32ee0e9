package com.selsator.livewallpaper.component.widget.edit

import app.icons.AppIconLoader
import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig

class AppPickedCallback(private val fragment: WidgetEditFragment, private val config: BlueskyWidgetLocalConfig): Function1<AppIconLoader.PlatformAppInfo, Unit> {
    override fun invoke(platformAppInfo: AppIconLoader.PlatformAppInfo) {
        fragment.viewBinding.shortcutAppName.text = platformAppInfo.label
        // shortcutIndex counts from one, so slot 1 writes item 0.
        config.putItem(fragment.shortcutIndex - 1, "pkgName", platformAppInfo.pkgName)
        config.putItem(fragment.shortcutIndex - 1, "appIcon", "pkg://" + platformAppInfo.pkgName)
        fragment.notifyChanged()
    }
}
