package com.selsator.livewallpaper.component.widget.edit

import app.icons.AppIconLoader
import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig

class AppPickedCallback(private val fragment: WidgetEditFragment, private val config: BlueskyWidgetLocalConfig): Function1<AppIconLoader.PlatformAppInfo, Unit> {
    override fun invoke(platformAppInfo: AppIconLoader.PlatformAppInfo) {
        WidgetEditFragment.getViewBindingOf(fragment).tvAppName.text = platformAppInfo.label
        config.putItem(WidgetEditFragment.getShortcutIndexOf(fragment) - 1, "pkgName", platformAppInfo.pkgName)
        config.putItem(WidgetEditFragment.getShortcutIndexOf(fragment) - 1, "appIcon", "pkg://" + platformAppInfo.pkgName)
        WidgetEditFragment.notifyChanged(fragment)
    }
}
