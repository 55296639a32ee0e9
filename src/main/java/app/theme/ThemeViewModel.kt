/*
 * Holds the theme category list and one pager per category, and feeds both to the UI.
 * retryLoadCategories fills categoriesLiveData from the cache first, then from the network, and
 * retries when the request fails. Each per-category call goes through getOrCreateLoader, which
 * also pushes the current keyword into that category's pager. Page results come back through
 * ThemeLoadCallback.
 */
package app.theme

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.selsator.livewallpaper.component.theme.data.BlueskyThemeCategory
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.ThreadUtils
import com.tool.commonlib.utils.GsonUtils
import app.callback.ThemeLoadCallback
import app.language.LanguageManager
import renrodex.LocalKV
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ThemeViewModel : ViewModel() {

    /**
     * Null marks a failed load or an empty response; retryLoadCategories reloads only when this is
     * null or empty.
     */
    val categoriesLiveData = MutableLiveData<Array<BlueskyThemeCategory>?>()
    // 定义一个Map来存储每个分类的加载器（CategoryPager）
    val categoryLoaders = mutableMapOf<Int, CategoryPager>() // Map of category ID to CategoryPager

    /**
     * Copied into a pager only when getOrCreateLoader runs, so a new keyword applies from the next
     * access to each category.
     */
    private var keyword: String = ""

    companion object {
        const val CACHE_KEY = "ThemeViewModel-CateCacheKey"

        /**
         * Uses the application context when none is passed, and returns a single entry with id -2
         * named from a string resource.
         */
        fun defaultCategories(context: Context? = null): List<BlueskyThemeCategory> {
            val ctx = context ?: AppUtils.getAppContext()
            return mutableListOf<BlueskyThemeCategory>().apply {
                val ip2String: String = ctx.getString(R.string.ip2)
                add(BlueskyThemeCategory(-2, ip2String, 6))
            }
        }
    }

    /**
     * Asks the pager for its next page and passes a copied list plus the pager's hasMore flag;
     * errors without an errCode report 4005.
     */
    fun loadCategories(category: BlueskyThemeCategory, loadResult: ThemeLoadCallback) {
        val loader = getOrCreateLoader(category)
        viewModelScope.launch {

            val next2 = loader.loadMore()
            if (next2.isSuccess) {
                val dataList = next2.response as Collection<BlueskyDetail>
                loadResult.onSuccess(ArrayList(dataList), loader.hasMore)
            } else {
                loadResult.onError(next2.error?.errCode ?: 4005, next2.error?.message)
            }
        }
    }

    /**
     * Mirrors loadCategories but fetches through loadPrevious.
     */
    fun refreshCategories(category: BlueskyThemeCategory, loadResult: ThemeLoadCallback) {
        val loader = getOrCreateLoader(category)
        viewModelScope.launch {

            val previous2 = loader.loadPrevious()
            if (previous2.isSuccess) {
                val dataList = previous2.response as Collection<BlueskyDetail>
                loadResult.onSuccess(ArrayList(dataList), loader.hasMore)
            } else {
                loadResult.onError(previous2.error?.errCode ?: 4005, previous2.error?.message)
            }
        }
    }

    /**
     * Pagers are keyed by category id and are never removed, so two category objects with the same
     * id share one pager.
     */
    fun getOrCreateLoader(category: BlueskyThemeCategory): CategoryPager {
        return (categoryLoaders[category.id] ?: run {
            val newLoader = CategoryPager(category)
            categoryLoaders[category.id] = newLoader
            newLoader
        }).apply {
            // 确保每次调用 getOrCreateLoader 时，都设置最新的 keyword
            keyword = this@ThemeViewModel.keyword
        }
    }

    private var retryCount = 0 // 定义一个变量来存储重试的次数
    fun retryLoadCategories() {
        viewModelScope.launch {
            // Once categories are loaded, later calls do nothing.
            if (!categoriesLiveData.value.isNullOrEmpty()) return@launch

            // A non-empty cache is shown at once, then refreshed from the network; that refresh's
            // result is ignored and never retried.
            readCache()?.takeIf { it.isNotEmpty() }?.also {
                categoriesLiveData.value = it
                fetchComposite()
                return@launch
            }

            val fetchCompositeSucc = fetchComposite()
            if (!fetchCompositeSucc) {
                android.util.Log.e("ThemeViewModel", "请求异常，Retry：$retryCount")
                categoriesLiveData.value = null
                delayThenRetry2()
            }
        }
    }

    /**
     * On success, translates every name, publishes the array and stores it as JSON under
     * CACHE_KEY. A successful but empty reply publishes null and still returns true, so no retry
     * follows; a failed request leaves the LiveData unchanged.
     */
    suspend fun fetchComposite(): Boolean {
        val request = HttpRequestHandler.factory.create(Array<BlueskyThemeCategory>::class.java)
            .path("/blue/config/get?key=composite_activity")
            .build()
        val resp = request.get()
        if (resp.isSuccess) {
            val data = resp.response as Array<BlueskyThemeCategory>?
            if (data != null && data.isNotEmpty()) {
                data.forEach {
                    it.name = LanguageManager.translate(it.name)
                }
                this.categoriesLiveData.value = data
                // 写缓存
                GsonUtils.toJsonString(data)?.also { dataStr ->
                    LocalKV.putString(CACHE_KEY, dataStr)
                }
            } else {
                this.categoriesLiveData.value = null
            }
        }
        return resp.isSuccess
    }

    /**
     * Runs the key-value read and JSON parse on the background scope and suspends on a plain Job
     * that the worker completes after parsing.
     */
    suspend fun readCache(): Array<BlueskyThemeCategory>? {
        val completableJob = Job()
        var cachedCateList: Array<BlueskyThemeCategory>? = null
        ThreadUtils.backgroundScope.launch {
            val dataString = LocalKV.getString(CACHE_KEY, "")
            cachedCateList = GsonUtils.fromJson2(dataString, Array<BlueskyThemeCategory>::class.java)
            completableJob.complete()
        }
        completableJob.join()
        return cachedCateList
    }

    /**
     * Creates the pager if needed and returns its hasMore flag.
     */
    fun isCategoryLoaded(category: BlueskyThemeCategory): Boolean {
        val loader = getOrCreateLoader(category)
        return loader.hasMore
    }

    fun getCategoryItems(category: BlueskyThemeCategory): List<BlueskyDetail> {
        val loader = getOrCreateLoader(category)
        return loader.items
    }

    /**
     * Reset keeps the pager in categoryLoaders, so its id maps to the same object afterwards.
     */
    fun clearCategory(category: BlueskyThemeCategory) {
        val loader = getOrCreateLoader(category)
        loader.reset()
    }

    /**
     * Returns the pager's total.
     */
    fun getCategoryPage(category: BlueskyThemeCategory): Int {
        val loader = getOrCreateLoader(category)
        return loader.total
    }

    // 最多重试 3 次，每次间隔 2 秒
    private suspend fun delayThenRetry2() {
        // The counter is never reset: the values 0, 1 and 2 pass, so at most three retries happen
        // over the ViewModel's lifetime.
        if (retryCount++ < 3) {
            delay(2000)
            retryLoadCategories()
        }
    }


    /**
     * Existing pagers keep the old keyword until getOrCreateLoader is next called for them.
     */
    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

}
