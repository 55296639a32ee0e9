/*
 * Backs a screen that lists widget themes page by page and handles what happens when one is
 * picked. The first page comes from fetchCategoryGroups and later pages from fetchFromSource; each
 * result is published through the LiveData fields for the fragment to observe. Picking a theme
 * opens a WeatherNotification dialog, but only after the interstitial ad reports loaded or failed.
 * The dialog's listener sends apply to editWidget, and sends add to an unlock check and then to
 * addWidget. The dialog field is shared state: it blocks a second dialog until onDismiss clears
 * it.
 */
package app.widget.category

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ads.cache.AdManager
import app.ads.AdError2
import app.ads.AdListener2
import app.rating.WeatherNotification
import app.resurl.WidgetDataLoader
import app.theme.item.DetailTypedItem
import app.wallpaper.ui.BaseFragment
import app.widget.pager.CategoryFragmentBase
import app.widget.pager.SimpleListResponse
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import app.widget2.ThemeLoader
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.adsdk.model.AdObject
import com.selsator.livewallpaper.common.report.ThemeClickReporter
import com.selsator.livewallpaper.common.ui.PageState
import com.selsator.livewallpaper.component.result.BlueskyResultActivity
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.selsator.livewallpaper.component.widget.edit.WidgetEditActivity
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.ToastUtils
import kotlinx.coroutines.launch
import unlock.UnlockManager

class WidgetAddViewModel(
    private val fetcher: CategoryFragmentBase,
    private val fragment: BaseFragment,
) : ViewModel() {
    /**
     * Set true once a first page arrives and set back to false after a later page is appended.
     */
    var loaded: Boolean = false
        private set
    /**
     * Rebuilt on every add so that it opens the result page for the latest wallpaper and activity.
     */
    private var adCallback: (() -> Unit)? = null
    private var loading: Boolean = false

    /**
     * Non-null while a dialog exists, which makes showUnlockDialog a no-op until onDismiss resets
     * it.
     */
    private var dialog: WeatherNotification? = null

    /**
     * Starts as an empty list rather than null, so loadNextPage can read value!! before any page
     * has arrived.
     */
    val items = MutableLiveData<List<BlueskyCommonData>>(emptyList())
    val pageState = MutableLiveData<PageState>()
    val emptyState = MutableLiveData<Boolean>()
    val isLoading = MutableLiveData<Boolean>()
    // 0: more pages available, 2: no more pages, 3: loading the next page failed
    val loadMoreState = MutableLiveData<Int>()
    val addingState = MutableLiveData<Boolean>()

    companion object {
        private val TAG = WidgetAddViewModel::class.java.simpleName
    }

    fun loadFirstPage() {
        isLoading.postValue(true)
        viewModelScope.launch {
            val result = fetcher.fetchCategoryGroups()
            // A null response is treated as a failure: ERROR is posted and the empty view stays
            // hidden.
            val data = result.response as SimpleListResponse?
            isLoading.postValue(false)
            if (data == null) {
                pageState.postValue(PageState.ERROR)
                emptyState.postValue(false)
            } else {
                val list = data.list as List<BlueskyCommonData>
                loaded = true
                items.postValue(list)
                if (list.isEmpty()) {
                    pageState.postValue(PageState.NO_DATA)
                    emptyState.postValue(true)
                } else {
                    pageState.postValue(PageState.NORMAL)
                    emptyState.postValue(false)
                }
                // Uses the codes described above: if hasMore is false, 2 is posted, otherwise 0.
                loadMoreState.postValue(if (!data.hasMore) 2 else 0)
            }
        }
    }

    fun loadNextPage() {
        // Stops overlapping page requests, and the flag is cleared after the fetch returns,
        // whether it succeeded or failed.
        if (loading) {
            return
        }
        loading = true
        viewModelScope.launch {
            val result = fetcher.fetchFromSource()
            val data = result.response as SimpleListResponse?
            loading = false
            if (result.isSuccess && data != null) {
                val list = data.list as List<BlueskyCommonData>
                // Appends the new page to the list already shown. For example, 20 current items
                // plus a page of 10 posts 30.
                val combined = arrayListOf<BlueskyCommonData>().also {
                    it.addAll(items.value!!)
                    it.addAll(list)
                }
                loaded = false
                items.postValue(combined)
                loadMoreState.postValue(if (!data.hasMore) 2 else 0)
            } else {
                // Code 3 keeps the existing items and tells the observer that this page failed.
                loadMoreState.postValue(3)
            }
        }
    }

    fun showUnlockDialog(activity: Activity, detail: BlueskyDetail) {

        // Returns early if a dialog is already up or the activity is going away, so no dialog is
        // attached to a dead window.
        if (dialog != null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        dialog = WeatherNotification(
            activity, detail, WidgetDialogListener(detail, this, activity)
        )

        // The dialog opens from the ad listener, so whether the ad shows or fails, the user still
        // reaches it.
        showInterstitialAd(activity) {
            dialog?.show()
        }
    }

    private fun editWidget(wallpaper: BlueskyDetail) {
        viewModelScope.launch {
            // Uses value instead of postValue because viewModelScope runs on the main dispatcher.
            addingState.value = true
            val success = WidgetDataLoader.loadAllDataIfNeed(wallpaper)
            // If the widget data cannot be loaded, a toast is shown and the busy flag is cleared
            // before returning.
            if (!success) {
                ToastUtils.showToastRes(R.string.icyu3)
                addingState.value = false
                return@launch
            }
            WidgetEditActivity.startWithDetails(
                AppUtils.getContext(), listOf(wallpaper), 0, 2
            )
            addingState.value = false
        }
    }

    private fun addWidget(activity: Activity, wallpaper: BlueskyDetail) {
        viewModelScope.launch {
            addingState.value = true
            val success = WidgetDataLoader.loadAllDataIfNeed(wallpaper)
            if (!success) {
                ToastUtils.showToastRes(R.string.icyu3)
                addingState.value = false
                return@launch
            }

            // Gives ThemeLoader the callback left from the previous add, which is null the first
            // time, before building this one.
            ThemeLoader.setAction(adCallback)
            adCallback = {
                viewModelScope.launch {
                    BlueskyResultActivity.launchResultPage(
                        activity, BlueskyResultActivity.SceneId.ThemeWidget, wallpaper.previewImg, BlueskyResultActivity.Action.Set, wallpaper.name,
                        wallpaper.id, ThemeClickReporter.getVipUseType(wallpaper), 0, wallpaper.sizeType
                    )
                }
            }

            ThemeClickReporter.reportDetailClick(28, wallpaper)
            // The !! holds because adCallback was assigned a few lines above in the same
            // coroutine.
            ThemeLoader.CreateAppInfos(wallpaper, adCallback!!)
            addingState.value = false
        }
    }

    private fun showInterstitialAd(activity: Activity, action: () -> Unit) {
        val adSource = "main_list_item_click_widget"
        val listener = object : AdListener2 {
            override fun onAdLoaded(adObject: AdObject) {
                action()
            }

            override fun onAdShowFailed(ad: AdObject?, adErrorCode: AdError2) {
                action()
            }
        }
        AdManager.showCommonInterAdBySwitchPercent(activity, adSource, "inter_widget_click", listener)
    }

    override fun onCleared() {
        super.onCleared()
        // Passes the last callback to ThemeLoader when the ViewModel is discarded.
        ThemeLoader.setAction(adCallback)
    }

    /**
     * Maps the dialog's buttons onto the ViewModel's private edit and add flows, using the detail
     * and activity captured when the dialog was created.
     */
    internal class WidgetDialogListener(
        private val detail: BlueskyDetail,
        private val viewModel: WidgetAddViewModel,
        private val activity: Activity,
    ) : WeatherNotification.Listener {
        override fun onApply() {
            viewModel.editWidget(detail)
            ThemeClickReporter.reportDetailClick(9, detail)
        }

        override fun onAdd() {
            val unlockable = DetailTypedItem(detail, 103)
            viewModel.viewModelScope.launch {
                val unlocker = UnlockManager(activity).also {
                    it.setScene("reward_video_unlock_home_add_widget")
                }
                // addWidget and its report run only when canUnlock returns true; otherwise nothing
                // happens.
                val unlocked = unlocker.canUnlock(unlockable)
                if (unlocked) {
                    viewModel.addWidget(activity, detail)
                    ThemeClickReporter.reportDetailClick(10, detail)
                }
            }
        }

        override fun onDismiss() {
            // Clearing the field lets the next showUnlockDialog call create a fresh dialog.
            viewModel.dialog = null
        }
    }
}
