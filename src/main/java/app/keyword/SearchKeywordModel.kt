/*
 * Holds one keyword LiveData; keywordLiveData returns that same instance, so both accessors reach
 * the same observers.
 */
package app.keyword

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The search keyword, shared through the activity by the search box and the result tabs.
 */
class SearchKeywordModel : ViewModel() {
    val keyword = MutableLiveData<String>()

    fun keywordLiveData(): MutableLiveData<String> = keyword
}
