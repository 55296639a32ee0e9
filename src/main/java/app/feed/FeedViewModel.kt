/*
 * Keeps one MutableLiveData count per combination of the two flags, created on first request.
 */
package app.feed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The item counts of the "mine" list pages, one per (likes tab, two-column page): the pages post
 * their counts, TabsFragment shows them in the tab titles.
 */
class FeedViewModel : ViewModel() {
    /**
     * The same (isFavTab, isTwoColumn) pair always returns the same LiveData instance.
     */
    private val counts = HashMap<Pair<Boolean, Boolean>, MutableLiveData<Int>>()

    fun countFor(isFavTab: Boolean, isTwoColumn: Boolean): MutableLiveData<Int> =
        counts.getOrPut(Pair(isFavTab, isTwoColumn)) { MutableLiveData() }
}
