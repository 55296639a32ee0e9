/*
 * Keeps the state of a wallpaper preview pager (the items in itemsLive, the shown position, the
 * scene and the UI mode) and runs setting, downloading and reporting for those items. init must
 * run first, because it sets params, the resolver, the load-more source and the weak activity
 * reference that the other methods read. Page changes go through onPageChanged into the impression
 * tracker, whose recommend loader splices recommendation pages in through insertItems.
 * beginSetting sets a loading flag that only finishSetting clears, and applySetting hands the file
 * to WallpaperSetter. release unregisters what init added and stops later dialogs.
 */
package wfit

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selsator.livewallpaper.common.report.ThemeClickReporter
import com.selsator.livewallpaper.common.report.WsWallpaperClickReport
import com.selsator.livewallpaper.common.ui.dialog.SettingType
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import com.selsator.livewallpaper.component.common.list_data_adapter.ItemType
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.component.permission.PermissionRequester
import com.selsator.livewallpaper.component.previewlist.PreviewUIMode
import com.selsator.livewallpaper.component.previewlist.WallpaperScene
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewParams
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewSource
import com.selsator.livewallpaper.component.previewlist.recommend.data.BlueskyRecommendArg
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.tool.commonlib.utils.GsonUtils
import app.wallpaper.schedule.WallpaperCfg
import app.rating.BaseDialog2
import app.rating.ConfirmDialog
import app.rating.SettingSelectDialog
import download.FileDownloadListener
import download.cache.FileDownloader
import download.cache.HttpFileDownloader
import download.LiveFileDownloader
import app.cache.AdSwitchProvider
import app.cache.CachedFetcher
import app.cache.Fetcher
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.listeners.ListenerGroup
import app.wallpaper.item.ListItem
import app.paging.LoadCallback
import app.paging.WallpaperLoadCallbackSource
import app.feed.MineWallpaperPresenter
import app.recommend.RecommendLoader
import app.recommend.RecommendPageState
import app.stats.PreviewStatsReporter
import app.stats.UseTimesStats
import unlock.UnlockManager
import com.selsator.livewallpaper.component.result.BlueskyResultActivity
import com.selsator.livewallpaper.plugin.WallpaperSetter
import com.selsator.livewallpaper.utils.AppUtils

/**
 * Implements WaAccountManager.Listener so that onUserInfoChanged follows VIP changes;
 * registerAccountListener adds it and release removes it.
 */
class WallpaperPreviewViewModel : ViewModel(), WaAccountManager.Listener {
    companion object {
        /**
         * Compared against params.extraFrom by isFromDesktop, isFromSkin and isTextLockScene; any
         * other value counts as the plain wallpaper scene.
         */
        const val FROM_HOME = 1;
        const val FROM_SKIN = 2;
        const val FROM_TEXT_LOCK = 3;
    }

    interface SettingCallback {
        fun onSettingSelected(type: SettingType)
    }

    /**
     * Told which SettingType was applied when ResultReportRunnable runs, which happens only while
     * the activity is alive.
     */
    internal var listener: SettingCallback? = null

    var detail: BlueskyDetail? = null
        internal set
    var params: BlueskyPreviewParams = BlueskyPreviewParams()
        private set

    /**
     * Index of the page on screen. init and onPageChanged set it; getCurrentItem and insertItems
     * read it.
     */
    val currentIndex = MutableLiveData(0)

    /**
     * Filled only in init and published as the first value of itemsLive. Later updates publish new
     * lists, so this list does not follow them.
     */
    private val items = mutableListOf<ListItem>()
    val itemsLive = MutableLiveData<List<ListItem>>(listOf())

    /**
     * Looks items up by position and hands recommendation pages back through insertItems. It hears
     * page changes once attachRecommendLoader adds it to the impression tracker.
     */
    private val recommendLoader = RecommendLoader({ getItemAt(it) }, { i, list -> insertItems(i, list) })

    private val itemImpressionTracker = ListenerGroup()

    private val repository = MineWallpaperPresenter()

    val uiMode = MutableLiveData(PreviewUIMode.PREVIEW_NORMAL)

    /**
     * Cleared when a page reports no more data or when the first-page load fails; canLoadMore also
     * needs a load-more source.
     */
    private var allowLoadMore = true
    private var loadMoreTrigger: WallpaperLoadCallbackSource? = null

    private val showSettingLive = MutableLiveData(true)
    private val voiceSettingLive = MutableLiveData(true)

    private val sceneLive = MutableLiveData(WallpaperScene.WALLPAPER)

    internal var settingDialog: SettingSelectDialog? = null

    private var selectedIndex = 0

    /**
     * Used until init replaces it with a CachedFetcher over params.fetcher.
     */
    private var resolver: Fetcher = AdSwitchProvider()

    private var firstLoad = true

    private var previewSource: BlueskyPreviewSource? = null
    /**
     * Held weakly so the activity is not kept alive; once it is gone, the voice dialog and the
     * result page are skipped.
     */
    internal var activityRef: WeakReference<AppCompatActivity>? = null
    internal var callback: FileDownloadListener? = null

    /** The item whose file is being set or saved, while it is. */
    private var busyItem: ListItem? = null

    val isTextLockScene: Boolean
        get() = params.extraFrom == FROM_TEXT_LOCK

    val isThemeDetailScene: Boolean
        get() = previewSource?.scene == "theme_detail"

    val currentScene: WallpaperScene
        get() = sceneLive.value ?: WallpaperScene.WALLPAPER

    /**
     * Holds the result of WaAccountManager.isVip(). registerAccountListener reads it first, and
     * onUserInfoChanged keeps it current.
     */
    private var loggedIn: Boolean = false

    /**
     * Guard for beginSetting: set there and cleared by finishSetting, so a second setting cannot
     * start while one runs.
     */
    private var loading: Boolean = false

    /**
     * Set by release; once it is set, tryPrepare, checkVoiceSettingEnabled and dismissDialog
     * return early.
     */
    private var destroyed = false

    fun updateScene() {
        // Skin is checked before text lock; every other source, FROM_HOME included, maps to
        // WALLPAPER.
        val scene = when {
            isFromSkin() -> WallpaperScene.SKIN
            isTextLockScene -> WallpaperScene.TEXT_LOCK
            else -> WallpaperScene.WALLPAPER
        }
        setScene(scene)
    }

    fun setUiMode(uiMode: PreviewUIMode) {
        this.uiMode.value = uiMode
    }

    fun getUiModeLive(): MutableLiveData<PreviewUIMode> = uiMode

    fun sceneLive(): MutableLiveData<WallpaperScene> = sceneLive

    fun voiceSettingLive(): MutableLiveData<Boolean> = voiceSettingLive

    fun itemsLive(): MutableLiveData<List<ListItem>> = itemsLive

    fun setLoggedInState(loggedIn: Boolean) {
        this.loggedIn = loggedIn
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setSettingCallback(listener: SettingCallback?) {
        this.listener = listener
    }

    fun setDownloadListener(listener: FileDownloadListener) {
        callback = listener
    }

    fun setDetail(detail: BlueskyDetail) {
        this.detail = detail
    }

    /** The time-of-day cycle of the theme whose wallpaper is set; empty for any other wallpaper. */
    internal val cycle get() = detail?.backgroundWallpaperCycle?.items.orEmpty()

    fun init(params: BlueskyPreviewParams, activity: AppCompatActivity) {
        // params is stored first because updateScene, reportRecommendClickIfNeeded and
        // updateOriList read it.
        this.params = params
        updateScene()

        selectedIndex = params.initIndex
        currentIndex.value = selectedIndex
        previewSource = params.previewSource

        resolver = CachedFetcher(params.fetcher)
        loadMoreTrigger = params.loadMoreTrigger

        activityRef = WeakReference(activity)

        // A null or empty list leaves the pager empty. The items must be published before
        // reportRecommendClickIfNeeded, which looks up the item at selectedIndex.
        this.items.clear()
        params.list?.takeIf { it.isNotEmpty() }?.let {
            this.items.addAll(it)
        }
        itemsLive.value = this.items

        updateOriList(params)

        // release undoes these: it removes the account listener and calls onDestroy on the
        // impression tracker.
        registerAccountListener()
        reportRecommendClickIfNeeded()
        attachRecommendLoader()
    }

    fun registerAccountListener() {
        loggedIn = WaAccountManager.isVip()
        WaAccountManager.addListener(this)
    }

    fun attachRecommendLoader() {
        itemImpressionTracker.addListener(recommendLoader)
    }

    fun isLoggedIn(): Boolean {
        return loggedIn
    }

    fun isLoading(): Boolean {
        return loading
    }

    fun getItemAt(i: Int): ListItem? {
        // Reads the published list, not items. A position outside 0 until size gives null, e.g.
        // with three items both i = 3 and i = -1 give null.
        val items = itemsLive.value ?: return null
        if (i >= items.size || i < 0) {
            return null
        }
        return items[i]
    }

    private fun insertItems(i: Int, list: List<ListItem>) {
        // The first element describes the request; an empty list, or a missing current index,
        // inserts nothing.
        val chosenIndex = currentIndex.value ?: return
        val requestState = list.firstOrNull() as RecommendPageState? ?: return
        // 插入位不在当前选中之后时，改插到当前选中之后，保持用户视图不偏移
        val offset = if (i <= chosenIndex) chosenIndex + 1 else i
        // 插入后剔除信息流广告
        val pending = ArrayList<ListItem>(itemsLive.value!!)
            .apply { addAll(offset, list) }
            .filter { item -> item.itemType != ItemType.FEED_AD }
        // The offset is taken before feed ads are dropped, e.g. with the current page at 4, a
        // request for position 2 inserts at 5 and one for 7 inserts at 7. Items that are not
        // selectable are then dropped as well.
        val decoupled = pending.filter { it.isSelectable }
        // 标记与本次请求相同的最后一个推荐位
        decoupled.findLast { it is RecommendPageState && it.isSameRequest(requestState) }?.let {
            (it as RecommendPageState).loading = true
        }

        // Published from viewModelScope, which runs on the main thread as LiveData's value setter
        // requires.
        viewModelScope.launch { itemsLive().value = decoupled }
    }

    fun reportRecommendClickIfNeeded() {
        // Runs only when the original list may change and a preview source is known, and only for
        // an item of type 3. It asks the loader for recommendations tagged "click", anchored at
        // selectedIndex.
        if (!params.isNeedChangeOriList) {
            return
        }
        val source = previewSource ?: return
        val item = getItemAt(selectedIndex) ?: return
        if (item.type != 3) {
            return
        }
        recommendLoader.loadForArg(
            BlueskyRecommendArg(
                item.id(), source.fromCid, source.fromTid, previewSource?.from, "click"
            ), selectedIndex
        )
    }

    fun reportItem(itemAdapter: ListItem, reportType: Int, wallpaperName: String? = "") {
        PreviewStatsReporter.reportPreviewItem(itemAdapter, previewSource, reportType, wallpaperName)
    }

    fun onPageChanged(oldPos: Int, newPos: Int) {
        // The tracker is told first, with the items at both positions. An oldPos of -1 skips the
        // click report with action 8, which otherwise names the new current item.
        itemImpressionTracker.onUpdate(oldPos, newPos, getItemAt(oldPos), getItemAt(newPos))
        currentIndex.value = newPos
        if (oldPos != -1) {
            reportWallpaperClick(getCurrentItem(), 8)
        }
    }

    fun reportCurrentItemClick() {
        reportWallpaperClick(getCurrentItem(), 7)
    }

    internal suspend fun tryPrepare(item: ListItem): Boolean {
        // Returns false at once after release; otherwise returns true when the resolver yields an
        // item.
        if (destroyed) {
            return false
        }
        return resolver.fetch(item) != null
    }

    internal suspend fun showSettingDialog(activity: AppCompatActivity, item: ListItem): Pair<SettingType, String>? {
        // The Job is handed to SettingSelectListener and joined below, so this call suspends until
        // that listener completes it.
        val deferred = Job()
        val settingType = Ref.ObjectRef<SettingType?>()
        val value = Ref.ObjectRef<String?>()
        // Only one setting dialog is kept: a showing one is dismissed and replaced.
        if (settingDialog != null && settingDialog!!.isShowing) {
            settingDialog?.dismiss()
            settingDialog = null
        }

        val dialog = SettingSelectDialog(activity, item, SettingSelectListener(settingType, value, deferred, this, item))
        settingDialog = dialog
        dialog.show()
        // 等待用户在设置弹窗中做出选择
        deferred.join()

        // A missing value or a missing type gives null, so callers get either a full result or
        // none.
        val result = value.element ?: return null
        return Pair(settingType.element ?: return null, result)
    }

    fun prepareItem(itemAdapter: ListItem) {
        // The outcome of tryPrepare is discarded here.
        viewModelScope.launch {
            tryPrepare(itemAdapter)
        }
    }

    fun checkVoiceSetting(itemAdapter: ListItem, finish: (Boolean) -> Unit) {
        // finish runs in viewModelScope, so it is not called if the ViewModel is cleared first.
        viewModelScope.launch {
            finish(checkVoiceSettingEnabled(itemAdapter))
        }
    }

    fun requestPermission(itemAdapter: ListItem, report: Boolean, finish: (Boolean) -> Unit) {
        viewModelScope.launch {
            val granted = requestVoicePermission()
            // When report is set, a denial is also reported before finish sees the result.
            if (report) {
                handlePermissionResult(granted, itemAdapter)
            }
            finish(granted)
        }
    }

    private suspend fun checkVoiceSettingEnabled(item: ListItem): Boolean {
        // Returns false when there is no activity, after release, or for anything other than a
        // BlueskyLiveWallpaper that enables the voice setting; only in that last case is the
        // dialog shown.
        val activity = activityRef?.get() ?: return false
        if (destroyed) {
            return false
        }
        val origin = item.getRawOrigin<Any?>()
        if (!(origin is BlueskyLiveWallpaper && origin.enableDisplayVoiceSetting())) {
            return false
        }
        // The first callback resumes the await. confirmed becomes true only through onAction, so
        // closing the dialog answers false.
        val deferred = CompletableDeferred<Unit>()
        var confirmed = false
        ConfirmDialog(activity).setListener(object : BaseDialog2.DialogListener {
            override fun onAction() {
                confirmed = true
                deferred.complete(Unit)
            }

            override fun onDismiss() {
                deferred.complete(Unit)
            }
        }).show()
        deferred.await()
        return confirmed
    }

    private fun recordSetting(type: SettingType, path: String?, item: ListItem) {
        // Both coroutines start outside viewModelScope, so clearing the ViewModel cancels neither.
        // The download is counted with code 3, while saveWallpaper starts its own MainScope
        // coroutine.
        GlobalScope.launch { repository.reportDownload(item.id(), 3) }
        MainScope().launch { saveWallpaper(type, path, item) }
    }

    private fun saveWallpaper(type: SettingType, path: String?, item: ListItem) {
        MainScope().launch {
            setWallpaper(item, path, type)
        }
    }

    internal fun reportSettingResult(
        item: ListItem?, isVipOnly: Boolean, success: Boolean, failReason: String?
    ) {
        // A null item reports nothing.
        if (item != null) {
            // 1 为动态壁纸，2 为静态壁纸
            WsWallpaperClickReport.reportSetResult(
                if (item.isLiveWallpaper) 1 else 2,
                item.id(),
                isVipOnly,
                success,
                failReason ?: ""
            )
        }
    }

    internal fun reportDownload(
        source: String?,
        item: ListItem?,
        reEdit: Boolean,
        editResultId: String?,
        pageId: Long
    ) {
        // A null item reports nothing; a null source or editResultId is sent as an empty string.
        if (item != null) {
            WsWallpaperClickReport.reportSetDetail(
                source ?: "",
                if (item.isLiveWallpaper) 1 else 2,
                item.id(),
                item.type,
                reEdit,
                editResultId ?: "",
                pageId
            )
        }
    }

    fun beginSetting(itemAdapter: ListItem, settingChecker: UnlockManager, metric: Int) {
        // The loading flag lets one setting through at a time. It stays set until finishSetting
        // clears it, and every call in the meantime returns here.
        if (loading) return
        loading = true
        reportWallpaperClick(itemAdapter, metric)
        viewModelScope.launch {
            pickAndApply(itemAdapter, settingChecker)
        }
    }

    /** A download was picked: reported as [reportType] and counted on the server. */
    fun applyWallpaper(item: ListItem, reportType: Int) {
        reportItem(item, reportType)
        viewModelScope.launch { reportDownloadAndAwait(item) }
    }

    private fun handlePermissionResult(granted: Boolean, item: ListItem) {
        onPermissionHandled(granted, item)
        if (!granted) {
            // A denied permission is reported as type 5 with the name "0".
            reportItem(item, 5, "0")
        }
    }

    internal suspend fun requestVoicePermission(): Boolean {
        // Suspends until PermissionRequester calls back with a grant or a denial; granted is read
        // after the await, so it holds that callback's answer.
        val deferred = CompletableDeferred<Unit>()
        var granted = false
        val activity = activityRef?.get()
        if (activity != null) {
            PermissionRequester.requestStoragePermission(
                activity,
                {
                    granted = true
                    deferred.complete(Unit)
                },
                {
                    granted = false
                    deferred.complete(Unit)
                }
            )
        }
        deferred.await()
        return granted
    }

    private fun logSettingType(type: SettingType, item: ListItem?, value: String?) {
    }

    internal fun reportSettingType(type: SettingType, item: ListItem?) {
        // Desk, locker and download map to click actions 4, 5 and 6; other types are not reported.
        when (type) {
            SettingType.SETTING_DESK -> reportWallpaperClick(item, 4)
            SettingType.SETTING_LOCKER -> reportWallpaperClick(item, 5)
            SettingType.SETTING_DOWNLOAD -> reportWallpaperClick(item, 6)
            else -> {}
        }
    }

    private fun setWallpaper(item: ListItem, f: String?, type: SettingType) {
        // An explicit path wins. Otherwise the live video or the 1k static file is used, and if
        // that is null nothing is downloaded.
        val imageUrl = f ?: run {
            val path = if (item.isLiveWallpaper) {
                val liveWallpaper = item.getRawOrigin<BlueskyLiveWallpaper>()
                liveWallpaper.mobile_video
            } else {
                val wallpaper = item.getRawOrigin<BlueskyEvviNia>()
                wallpaper.mobile_file_1k
            } ?: return
            path
        }
        // The type and URL go to DownloadCallback in a Ref, together with the start time of this
        // download in milliseconds.
        val pair = Ref.ObjectRef<Pair<SettingType, *>>().apply { element = type to imageUrl }
        startDownload(item, imageUrl, DownloadCallback(this, item, pair, System.currentTimeMillis(), false))
    }

    internal fun startDownload(item: ListItem, imageUrl: String, next: FileDownloadListener) {
        // Counts the download with code 3 on GlobalScope without waiting. Live wallpapers use
        // LiveFileDownloader; all others use HttpFileDownloader.
        GlobalScope.launch { repository.reportDownload(item.id(), 3) }
        val downloader: FileDownloader = if (item.isLiveWallpaper) {
            LiveFileDownloader()
        } else {
            HttpFileDownloader()
        }

        dismissDialog()
        // Lets exactly one outcome through: success, failure, or a cancel through dismissal.
        val done = Ref.BooleanRef()
        val listener = DownloadListener(done, next, this)
        // 弹窗被关闭且流程未结束时视为用户取消
        settingDialog?.setOnDismissListener {
            if (!done.element) {
                listener.onFailure("", "user canceled")
            }
        }
        downloader.download(imageUrl, listener)
    }

    fun setItemLoading(busy: Boolean, item: ListItem) {
        // Only one item is busy at a time: passing false clears it, whichever item is given.
        busyItem = if (busy) item else null
    }

    /**
     * True when there is no reference, when the activity was collected, or when it is destroyed,
     * since null != false holds.
     */
    fun isActivityDestroyed(): Boolean = activityRef?.get()?.isDestroyed != false

    fun checkLike(item: ListItem, callback: (Boolean) -> Unit) {
        // Qualified with the package because an unqualified checkLike here would resolve to this
        // member itself.
        viewModelScope.launch { wfit.checkLike(item, callback) }
    }

    fun toggleLike(item: ListItem, value: Boolean, callback: (Boolean) -> Unit) {
        // Qualified for the same reason as checkLike, to reach the package-level toggleLike.
        viewModelScope.launch { wfit.toggleLike(item, value, callback) }
    }

    fun onPermissionHandled(granted: Boolean, item: ListItem?) {
    }

    fun isFromDesktop(): Boolean {
        return params.extraFrom == FROM_HOME
    }

    fun isFromSkin(): Boolean {
        return params.extraFrom == FROM_SKIN
    }

    fun setScene(scene: WallpaperScene) {
        sceneLive.value = scene
    }

    fun resolveSelection(oriItemDataAdapter: ListItem, finish: (ListItem?) -> Unit) {
        // finish gets whatever the resolver returns, null included, on viewModelScope.
        viewModelScope.launch {
            val result = resolver.fetch(oriItemDataAdapter)
            finish(result)
        }
    }

    suspend fun fetchData(): Any? {
        return resolver.isReady()
    }

    internal fun dismissDialog() {
        // Does nothing after release or when there is no setting dialog; otherwise it calls
        // showDialog on that dialog.
        if (destroyed) return
        if (settingDialog == null) return
        settingDialog?.showDialog()
    }

    fun canLoadMore(): Boolean {
        // Needs both a load-more source and a last page that reported more data.
        return hasLoadMore() && allowLoadMore
    }

    fun hasLoadMore(): Boolean {
        return loadMoreTrigger != null
    }

    fun requestLoadMoreAll(finish: (() -> Unit)?) {
        // Appends the first page to the current list rather than replacing it. Only a non-empty
        // result updates allowLoadMore and calls finish, while an error turns further loading off
        // and calls finish.
        if (loadMoreTrigger != null) {
            loadMoreTrigger!!.loadFirstPage(object : LoadCallback {
                override fun onLoaded(list: List<ListItem>?, hasMore: Boolean) {
                    if (!list.isNullOrEmpty()) {
                        viewModelScope.launch {
                            val newList = ArrayList<ListItem>(itemsLive.value ?: emptyList())
                            newList.addAll(list)
                            itemsLive.value = newList
                        }
                        allowLoadMore = hasMore

                        finish?.invoke()
                    }
                }

                override fun onError(code: Int?, msg: String?) {
                    allowLoadMore = false

                    finish?.invoke()
                }
            })
        }
    }

    fun requestLoadMore(finish: (() -> Unit)?) {
        if (loadMoreTrigger != null) {
            // Unlike requestLoadMoreAll, an empty or null page still updates allowLoadMore and
            // calls finish. An error calls finish but leaves allowLoadMore as it was.
            loadMoreTrigger!!.loadNextPage(object : LoadCallback {
                override fun onLoaded(list: List<ListItem>?, hasMore: Boolean) {
                    if (list != null) {
                        viewModelScope.launch {
                            val newList = ArrayList<ListItem>(itemsLive.value ?: emptyList())
                            newList.addAll(list)
                            itemsLive.value = newList
                        }
                    }

                    allowLoadMore = hasMore

                    finish?.invoke()
                }

                override fun onError(code: Int?, msg: String?) {
                    finish?.invoke()
                }
            })
        }
    }

    fun reportWallpaperClick(item: ListItem?, clickAction: Int) {
        // 1 为动态壁纸，2 为静态壁纸
        val wallpaperType = if (item != null && item.isLiveWallpaper) {
            1
        } else {
            2
        }
        val sceneCode = previewSource?.scene?.let { UseTimesStats.sceneToCode(it) }
        val wallpaperName = item?.name() ?: ""
        // On the theme detail scene only ThemeClickReporter is used, and only when the action maps
        // to a tab type other than 0. Everywhere else the click goes to WsWallpaperClickReport,
        // with id 0 for a null item.
        if (isThemeDetailScene) {
            val tabType = ThemeClickReporter.mapTabType(clickAction)
            if (tabType != 0) {
                ThemeClickReporter.reportDetailClick(tabType, this.detail)
            }
        } else {
            val wallpaperId = item?.id() ?: 0
            val pageType = WsWallpaperClickReport.toSettingCode(item?.pType)
            val pageSubType = params.keyword
            WsWallpaperClickReport.reportClick(
                wallpaperType,
                clickAction,
                wallpaperName,
                contentId = wallpaperId,
                addResolution = true,
                isVip = pageType,
                search = pageSubType ?: "",
                fromApp = sceneCode
            )
        }
    }

    fun getCurrentItem(): ListItem? {
        val currentList = itemsLive.value
        if (currentList.isNullOrEmpty()) return null

        // A missing index counts as 0. An index at or past the end gives null, e.g. index 5 in a
        // list of 5.
        val position = currentIndex.value ?: 0
        return if (position < currentList.size) {
            currentList[position]
        } else {
            null
        }
    }

    private fun updateOriList(params: BlueskyPreviewParams?) {
        if (!this.params.isNeedChangeOriList) {
            return
        }
        if (params?.listDataFetcher == null) {
            return
        }
    }

    fun dismissDialogSafely() {
        // Acts only while the activity lives and the dialog shows. Dismissing here can fire the
        // listener set in startDownload, which reports an unfinished download as user canceled.
        val activity = activityRef?.get() ?: return
        if (activity.isDestroyed) return
        val dialog = settingDialog
        if (dialog != null && dialog.isShowing) {
            dialog.hideDialog()
            dialog.dismiss()
        }
    }

    fun onItemClick(it: ListItem) {
    }

    fun release() {
        // Undoes the registrations from init and, through the destroyed flag, stops later
        // preparation and dialogs.
        destroyed = true
        WaAccountManager.removeListener(this)
        itemImpressionTracker.onDestroy()
    }

    override fun onUserInfoChanged() {
        // Only a change of VIP state matters: gaining it calls reloadItems, and losing it only
        // updates the flag.
        viewModelScope.launch {
            val newState = WaAccountManager.isVip()
            if (newState == isLoggedIn()) {
                return@launch
            }
            setLoggedInState(newState)
            if (isLoggedIn()) {
                reloadItems()
            }
        }
    }

    private fun reloadItems() {
        itemsLive.value
    }

    internal suspend fun applySetting(type: SettingType, item: ListItem, file: String) {
        // Built up front so that each branch can open the result page once its work succeeds.
        val reportRunnable = ResultReportRunnable(this, type, item)
        val wallpaperSetter = WallpaperSetter()
        when (type) {
            SettingType.SETTING_LOCKER, SettingType.SETTING_DESK -> {
                // For desk and lock screen the voice dialog is answered first, and its answer is
                // passed on as the string "true" or "false".
                val result = checkVoiceSettingEnabled(item)
                // A theme's cycle goes as the schedule of its slots' videos, played by the time of day.
                val schedule = cycle.map { WallpaperCfg(it.startTime, it.endTime, it.wallpaper.videoUrl) }
                // With a cycle, the setter gets the JSON schedule instead of the file, with the
                // last flag true; e.g. a theme with two slots sends a JSON array of two
                // WallpaperCfg entries.
                val success = wallpaperSetter.applyWallpaperAndAwait(
                    AppUtils.getContext(),
                    if (cycle.isEmpty()) file else GsonUtils.toJsonString(schedule)!!,
                    result.toString(),
                    cycle.isNotEmpty()
                )
                // Used only on failure, e.g. "SETTING_LOCKER set failed" for the lock screen; a
                // success sends an empty message.
                val errorMessage = "SETTING_${
                    if (type == SettingType.SETTING_LOCKER) "LOCKER" else "DESK"
                } set failed"
                if (success) {
                    setItemLoading(false, item)
                    reportRunnable.run()
                    reportWallpaperClick(item, 11)
                }
                // finishSetting runs on success and on failure alike, so loading is cleared either
                // way for these types.
                finishSetting(item, loading = false, success, errorMessage = if (success) "" else errorMessage)
            }
            SettingType.SETTING_DOWNLOAD -> {
                // The download branch marks the item busy, opens the result page and reports
                // success.
                setItemLoading(true, item)
                reportRunnable.run()
                finishSetting(item, loading = false, success = true, errorMessage = "set download success")
            }
            else -> {}
        }
    }

    /**
     * Clears the loading flag so beginSetting accepts the next request, and reports the result
     * with isVipOnly false.
     */
    private fun finishSetting(item: ListItem, loading: Boolean, success: Boolean, errorMessage: String) {
        setLoading(loading)
        reportSettingResult(item, false, success, errorMessage)
    }

    /**
     * Opens the result page for a finished setting. When the activity is gone it does nothing, and
     * the listener is not told either.
     */
    class ResultReportRunnable(
        private val viewModel: WallpaperPreviewViewModel,
        private val type: SettingType,
        private val item: ListItem
    ) : Runnable {
        override fun run() {
            val act = viewModel.activityRef?.get() as AppCompatActivity?
            act ?: return
            viewModel.listener?.onSettingSelected(type)
            // The action is Download for SETTING_DOWNLOAD and Set for every other type; a missing
            // high-res URL or name is sent as an empty string.
            BlueskyResultActivity.launchResultPage(
                act,
                BlueskyResultActivity.SceneId.LiveWallPaper,
                item.highResUrl ?: "",
                if (type == SettingType.SETTING_DOWNLOAD) {
                    BlueskyResultActivity.Action.Download
                } else {
                    BlueskyResultActivity.Action.Set
                },
                item.name() ?: "",
                item.id(),
                WsWallpaperClickReport.toSettingCode(item.pType),
                1
            )
        }
    }
}
