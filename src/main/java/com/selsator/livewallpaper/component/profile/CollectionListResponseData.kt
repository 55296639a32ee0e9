/*
 * Holds a collection list response: a total count and the items.
 */
package com.selsator.livewallpaper.component.profile

import androidx.annotation.Keep
import com.selsator.livewallpaper.component.common.beans.BlueskyCollectionData

@Keep
data class CollectionListResponseData (
    val total: Int =0,
    val list: List<BlueskyCollectionData>? = emptyList(),
)
