/*
 * Bundles four nullable integer ids and a nullable action string into one Serializable value.
 */
package com.selsator.livewallpaper.component.previewlist.recommend.data

import java.io.Serializable

data class BlueskyRecommendArg(
    val wid: Int?,
    val cateId: Int?,
    val tagId: Int?,
    val sourceId: Int?,
    val action: String?
) : Serializable
