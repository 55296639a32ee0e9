/*
 * Search config payload with placeholder and hot keyword lists, either possibly null.
 */
package com.selsator.livewallpaper.component.search.viewmodel

import androidx.annotation.Keep

@Keep
data class SearchKeyWordsData(
    var placeholders: List<KeyWordsData>?,
    var hots: List<KeyWordsData>?
)
