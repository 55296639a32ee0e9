/*
 * Loads a composite theme's detail by id. An entry already in detailCache is returned directly.
 * Otherwise the detail is requested from ThemeCompositeRepository.
 */
package app.theme

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selsator.livewallpaper.common.net.RequestResult
import com.selsator.livewallpaper.component.theme.data.CompositeDetailResponse

class ThemeDetailViewModel : ViewModel() {
    val loading = MutableLiveData(false)

    /**
     * Keyed by theme id. A stored entry is returned as is, whether or not it holds an error.
     */
    val detailCache = LinkedHashMap<Int, RequestResult>()

    var requestMap = mutableMapOf<Any, Any>()

    var loadState = 0

    suspend fun loadDetail(id: Int): RequestResult {
        detailCache[id]?.let {
            return it
        }

        val newRequestResult = ThemeCompositeRepository.fetchCompositeDetail(id)

        // On success, only the detail part of the response is returned, with no error. Otherwise
        // the result is null, carrying the repository's error.
        return if (newRequestResult.isSuccess && newRequestResult.response != null) {
            RequestResult(
                (newRequestResult.response as CompositeDetailResponse).detail,
                null
            )
        } else {
            RequestResult(
                null,
                newRequestResult.error
            )
        }
    }
}
