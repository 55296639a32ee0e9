/*
 * Base for list items: contentType selects one of the five item kinds below, and subclasses may
 * override getIdString.
 */
package com.selsator.livewallpaper.component.common.beans

import java.io.Serializable

open class BlueskyCommonData(var contentType: Int = DEFAULT_CONTENT_TYPE) : Serializable {

    companion object {
        const val DEFAULT_CONTENT_TYPE = 0
        const val AD_CONTENT_TYPE = 1
        const val HEADER_TYPE = 2
        const val FOOTER_TYPE = 3
        const val HORIZONTAL_AD_TYPE = 4
    }

    open fun getIdString(): String = ""

}
