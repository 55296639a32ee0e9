/*
 * Opens the wallpaper preview screen, normally after an entry interstitial ad. Callers build a
 * BlueskyPreviewParams either from a wallpaper list or from a map, and both routes end in
 * showPreviewWithAd. The params object is not put in the Intent: it is parked in an in-memory map
 * under a random UUID, and only that key travels as the "param" extra. takePendingParams hands it
 * back once and drops it, and entries stay in the map until then.
 */
package wfit

import ads.cache.AdManager
import app.ads.AdError2
import app.ads.AdListener2
import android.app.Activity
import android.content.Context
import android.content.Intent
import app.cache.AdSwitchProvider
import com.selsator.livewallpaper.adsdk.model.AdObject
import com.selsator.livewallpaper.component.bean.BlueskyDelegateData
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.previewlist.BlueskyPreviewActivity
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewParams
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewSource
import app.wallpaper.item.LiveWallpaperItem
import app.activity.AppLifecycleMonitor
import java.util.UUID

object PreviewLauncher {
    /**
     * Name of the Intent extra that carries the UUID key returned by storeParams.
     */
    val PARAM_KEY: String = "param"

    // 对象持有池：按 key 存放预览参数
    private val pendingParams: MutableMap<String, BlueskyPreviewParams> = HashMap()

    @JvmStatic
    fun openPreviewList(
        context: Context,
        defaultIndex: Int,
        wallpaperList: List<BlueskyLiveWallpaper>,
        listMode: Int = 4,
        keyword: String = "",
    ) {
        // An empty list opens nothing and shows no ad.
        if (wallpaperList.isEmpty()) return
        val itemList = wallpaperList.map { LiveWallpaperItem(it) }
        val entrance = BlueskyPreviewSource(scene = "result_recommend")
        // The fetcher handed to the preview reports itself disabled on every call.
        val viewAd = object : AdSwitchProvider() {
            override suspend fun isEnabled(): Boolean = false
        }
        val previewParams = BlueskyPreviewParams(
            list = itemList,
            fetcher = viewAd,
            initIndex = defaultIndex,
            previewSource = entrance,
            extraFrom = listMode,
            keyword = keyword,
        )
        // Uses the default switch id and ad source of showPreviewWithAd.
        showPreviewWithAd(context, previewParams)
    }

    /**
     * 从存取中取出已存放的预览参数并移除。
     */
    @JvmStatic
    fun takePendingParams(key: String?): BlueskyPreviewParams? {
        // Removing rather than reading makes each key usable once; a second call, an unknown key
        // or a null key yields null.
        return pendingParams.remove(key)
    }

    @JvmStatic
    fun log(logMsg: String) {
    }

    @JvmStatic
    fun showPreviewWithAd(
        context: Context,
        params: BlueskyPreviewParams,
        showEntryInterSwitchId: String = "",
        showEntryInterAdSource: String = "",
    ) {
        // Navigation is wrapped so it can run either at once or from an ad callback; storeParams
        // runs on every invocation, so each run stores a new entry under a new key.
        val doShow: () -> Unit = {
            // 使用 TopActivity 上下文进行跳转
            val startCtx = AppLifecycleMonitor.instance.currentContext
            val intent = Intent(startCtx, BlueskyPreviewActivity::class.java)
            // 参数装箱：创建唯一 key，存入池子，Intent 仅携带 key
            intent.putExtra(PARAM_KEY, storeParams(params))
            if (startCtx !is Activity) {
                // Starting an Activity from a non-Activity context needs a new task on Android.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startCtx.startActivity(intent)
        }
        // The ad call needs an Activity: the given context if it is one, otherwise the tracked top
        // Activity.
        val activity = if (context is Activity) context else
            AppLifecycleMonitor.instance.topActivity
        // With no Activity available, the ad is skipped and the preview opens directly.
        if (activity == null) {
            doShow.invoke()
            return
        }

        // Navigation runs when the ad reports loaded or when showing fails, so an ad failure does
        // not block the preview.
        val listener = object : AdListener2 {
            override fun onAdLoaded(adObject: AdObject) {
                doShow.invoke()
            }

            override fun onAdShowFailed(ad: AdObject?, adErrorCode: AdError2) {
                doShow.invoke()
            }
        }
        AdManager.showEnterInterAd(
            activity, showEntryInterSwitchId, showEntryInterAdSource, listener
        )
    }

    /**
     * 从 Map 数据打开预览页
     */
    @JvmStatic
    fun openFromDelegateData(context: Context, data: Map<String, Any?>?) {
        // A null result from either parse step stops here, with no ad and no navigation.
        val delegate = BlueskyDelegateData.fromMap(data) ?: return
        val previewParams = delegate.parse2PreviewData() ?: return
        showPreviewWithAd(
            context, previewParams,
            "inter_home_click", "main_list_item_click_live"
        )
    }

    /**
     * Each call generates a fresh random UUID, so storing the same params twice yields two
     * separate entries.
     */
    fun storeParams(params: BlueskyPreviewParams): String {
        val key = UUID.randomUUID().toString()
        pendingParams[key] = params

        return key
    }
}
