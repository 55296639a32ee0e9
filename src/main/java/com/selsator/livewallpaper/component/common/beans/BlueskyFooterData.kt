/*
 * Marker item whose only content is the footer content type.
 */
package com.selsator.livewallpaper.component.common.beans

class BlueskyFooterData : BlueskyCommonData(FOOTER_TYPE){
}
