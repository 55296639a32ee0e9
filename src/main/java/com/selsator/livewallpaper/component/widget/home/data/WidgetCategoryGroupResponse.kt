/*
 * Wraps the list of category groups returned in one response.
 */
package com.selsator.livewallpaper.component.widget.home.data

import java.io.Serializable

data class WidgetCategoryGroupResponse(val category_groups: List<WidgetCategoryGroupBean>) :
    Serializable
