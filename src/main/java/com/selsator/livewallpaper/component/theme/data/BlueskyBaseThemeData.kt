package com.selsator.livewallpaper.component.theme.data

import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData

/**
 * A row of a theme list: a theme, or another row kind given by contentType (3 is the footer).
 */
open class BlueskyBaseThemeData(contentType: Int) : BlueskyCommonData(contentType)
