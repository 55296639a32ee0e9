/*
 * Paged theme load result: success passes a mutable ArrayList and a more-pages flag; failure
 * passes a code and a nullable message.
 */
package app.callback

import com.selsator.livewallpaper.component.theme.data.BlueskyDetail

/**
 * The answer of a theme category load: the category's themes and whether more pages remain, or an
 * error code with its message.
 */
interface ThemeLoadCallback {
    fun onSuccess(list: ArrayList<BlueskyDetail>, hasMore: Boolean)
    fun onError(errorCode: Int, msg: String?)
}
