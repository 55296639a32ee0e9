/*
 * Keeps a most-recent-first history of up to eight search keywords as a JSON array in LocalKV, and
 * fetches hot keywords for theme or wallpaper search from a remote JSON config. Saving reads the
 * history, reorders and trims it, then writes it back under the instance lock. Clearing stores the
 * sentinel that reads treat as empty.
 */
package com.selsator.livewallpaper.component.search.viewmodel

import androidx.lifecycle.ViewModel
import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import renrodex.LocalKV

class HotSearchNetModel : ViewModel() {

    companion object {

        private val MAX_HISTORY_SIZE = 8

        /**
         * 搜索关键字组件的KV
         */
        private val KEY_HISTORY_KEYWORDS = "key_history_keywords"
    }

    // 获取历史关键字
    @Synchronized
    fun getHistoryKeywords(): List<String> {
        return try {
            // The default and the value written by clearHistoryKeywords are the same sentinel, so
            // a missing key and a cleared history both return an empty list without parsing.
            val json = LocalKV.getString(KEY_HISTORY_KEYWORDS, "{[]}")
            if (json == "{[]}") {
                emptyList<String>()
            } else {
                Gson().fromJson(json, object : TypeToken<List<String>>() {}.type)
            }
        } catch (e: Exception) {
            StringBuilder().append("getHistoryKeywords error: ").append(e.message)
            emptyList<String>()
        }
    }

    // 保存搜索关键字到本地
    @Synchronized
    fun saveHistoryKeyword(keyword: String) {
        try {
            // The nested synchronized read re-enters this instance's lock, which is already held.
            val keywords: MutableList<String> = getHistoryKeywords().toMutableList()
            // An existing keyword moves to the front instead of appearing twice: with [a, b],
            // saving b gives [b, a].
            if (keywords.contains(keyword)) {
                keywords.remove(keyword)
            }
            keywords.add(0, keyword)
            // Eight stored keywords plus a new one make nine, so the last and oldest entry is
            // dropped, leaving eight.
            if (keywords.size > MAX_HISTORY_SIZE) {
                keywords.removeAt(keywords.size - 1)
            }
            val json = Gson().toJson(keywords)
            LocalKV.putString(KEY_HISTORY_KEYWORDS, json)
        } catch (e: Exception) {
            StringBuilder().append("saveHistoryKeywords error: ").append(e.message)
        }
    }

    // 清除历史关键字
    fun clearHistoryKeywords() {
        LocalKV.putString(KEY_HISTORY_KEYWORDS, "{[]}")
    }

    /**
     * Holds the config from the latest loadHotKeywords call, or null if that request failed.
     */
    private var searchKeyWords: SearchKeyWordsData? = null

    /**
     *  主题或壁纸搜索界面的热门关键字
     */
    suspend fun loadHotKeywords(isTheme: Boolean): List<String> {
        searchKeyWords =
            requestSearchConfig(
                if (isTheme) "/theme_search_config.json" else "/wallpaper_search_config.json"
            )
        // A failed request, a missing hots list or null titles shrink the result, down to an empty
        // list.
        return searchKeyWords?.hots?.mapNotNull { it.title } ?: emptyList()
    }

    private suspend fun requestSearchConfig(url: String): SearchKeyWordsData? {
        val handler = HttpRequestHandler.factory
            .create(SearchKeyWordsData::class.java)
            .path(url)
            .cache(true)
            .build()

        val result = handler.get()
        return if (result.isSuccess) {
            result.response as SearchKeyWordsData?
        }else {
            null
        }
    }

}
