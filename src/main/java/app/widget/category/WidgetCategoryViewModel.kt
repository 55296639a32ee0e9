/*
 * Loads widget category groups and reports the outcome through LiveData. loadCategories sets
 * loading and a NORMAL page state, then fetches the groups in viewModelScope and translates each
 * group name. It then publishes the list with NO_DATA or NORMAL and a matching hasCategories flag,
 * or ERROR on failure. Every value is posted, so observers receive it later on the main thread.
 */
package app.widget.category

import com.selsator.livewallpaper.component.widget.home.data.WidgetCategoryGroupResponse
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import Zwan.WidgetGroupFetcher
import app.language.LanguageManager

import com.selsator.livewallpaper.common.ui.PageState
import com.selsator.livewallpaper.component.widget.home.data.WidgetCategoryGroupBean

import kotlinx.coroutines.launch

class WidgetCategoryViewModel : ViewModel() {

    val categories = MutableLiveData<List<WidgetCategoryGroupBean>>()
    val pageState = MutableLiveData<PageState>()
    val hasCategories = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    private val statusMessage = MutableLiveData<String>()

    fun loadCategories() {
        pageState.postValue(PageState.NORMAL)
        loading.postValue(true)

        viewModelScope.launch {
            val result = WidgetGroupFetcher().fetchGroups()
            loading.postValue(false)

            if (result.isSuccess) {
                // A successful result with a null response is handled like an empty list and ends
                // in NO_DATA.
                val response = result.response as WidgetCategoryGroupResponse?
                val list = response?.category_groups ?: emptyList()

                for (bean in list) {
                    bean.name = LanguageManager.translate(bean.name)
                }

                categories.postValue(list)
                if (list.isEmpty()) {
                    pageState.postValue(PageState.NO_DATA)
                    hasCategories.postValue(false)
                } else {
                    pageState.postValue(PageState.NORMAL)
                    hasCategories.postValue(true)
                }
            } else {
                // On failure, categories and hasCategories keep their previous values.
                pageState.postValue(PageState.ERROR)
            }
        }
    }
}
