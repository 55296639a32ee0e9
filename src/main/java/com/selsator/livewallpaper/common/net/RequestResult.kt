/*
 * Success depends only on error being null, even when response is also null.
 */
package com.selsator.livewallpaper.common.net

data class RequestResult(val response: Any?, val error: NetRequestException?) {

    val isSuccess: Boolean
        get() = error == null
}
