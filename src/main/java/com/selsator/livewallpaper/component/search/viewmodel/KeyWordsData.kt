/*
 * One keyword entry from the search config, whose title may be null.
 */
package com.selsator.livewallpaper.component.search.viewmodel

import androidx.annotation.Keep

@Keep
data class KeyWordsData(
    var title: String?,
)
