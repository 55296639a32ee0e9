/*
 * Extends the shared base widget config with step-count settings: a step goal, a calorie goal and
 * a nullable list of pinned photos, each named for Gson by SerializedName.
 */
package com.selsator.livewallpaper.widget.widgets.stepcount.data

import com.selsator.livewallpaper.widget.widgets.BlueskyBaseWidgetConfig
import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem
import com.google.gson.annotations.SerializedName

data class StepCountConfig(

    @SerializedName("targetStepCount")
    val targetStepCount: Long = 5000L,

    @SerializedName("targetCalories")
    val targetCalories: Int = 200,

    @SerializedName("pinnedPhotoList")
    val pinnedPhotoList: MutableList<PhotoItem>?

) : BlueskyBaseWidgetConfig()
