/*
 * Loads widget data in a fixed order. First the local asset map is filled if its cache is empty.
 * Then common assets are loaded, then the theme config parsed from the widget asset, then
 * per-widget resources and zip assets. loadAllDataIfNeed runs this for one BlueskyDetail and
 * returns false if any step fails. loadCommonDataIfNeed runs the shared steps once. Both catch
 * exceptions, print the stack trace and return false.
 */
package app.resurl

import android.util.Log
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import app.widget3.WidgetAssetCache
import app.widget3.WidgetPackLoader
import widget.preload.PreloadConfig
import widget.preload.WidgetAssetLoader
import widget.preload.WidgetPreloader
import widget.preload.WidgetResourceLoader

object WidgetDataLoader {
    private val TAG = WidgetDataLoader::class.java.simpleName
    private var loaded = false
    private val assetLoader = WidgetAssetLoader()
    private val zipAssetLoader = WidgetPreloader()
    private val widgetLoader = WidgetResourceLoader()
    private val configLoader = PreloadConfig()
    /**
     * Returns null when the asset loader yields no asset, and that null is passed straight on to
     * the theme setters.
     */
    private suspend fun loadConfigMap(): ResUrlConfig? {
        val blueskyAsset = assetLoader.loadWidgetAsset() ?: return null
        val configMap = ResUrlConfig.fromJson(blueskyAsset.getConfigMap())
        return configMap
    }

    /**
     * Always returns true, and neither caller reads the result; the local assets are read only
     * when the cache is empty.
     */
    private suspend fun loadVersionDataIfNeed(): Boolean {
        if(WidgetAssetCache.isEmpty()) {
            WidgetPackLoader.readLocalAssets2MapAsync()
        }

        return true
    }

    private suspend fun loadCurWidgetDataIfNeed(curWidget: BlueskyDetail): Boolean {
        Log.d(TAG, "loadCurWidgetDataIfNeed start detail.name=${curWidget.name}")

        // 加载当前的小部件数据
        if(!widgetLoader.hasTheme()) {
            // The config is fetched only while the loader has no theme, so later calls reuse the
            // theme already set.
            val configMap = loadConfigMap()
            widgetLoader.setTheme(configMap)
        }
        // Common resources must load before the zip assets are tried, and either failure ends the
        // load with false.
        val commonSuccess = widgetLoader.loadWidgetCommonRes(curWidget)
        if(!commonSuccess) {
            Log.d(TAG, "loadCurWidgetDataIfNeed loadWidgetCommonResIfNeed failed detail.name=${curWidget.name}")
            return false
        }

        val assetSuccess = zipAssetLoader.preloadWidgetZipAssets(curWidget)
        if(!assetSuccess) {
            Log.d(TAG, "loadCurWidgetDataIfNeed loadWidgetZipAssetIfNeed failed detail.name=${curWidget.name}")
            return false
        }

        Log.d(TAG, "loadCurWidgetDataIfNeed loadWidgetZipAssetIfNeed success detail.name=${curWidget.name}")
        return true
    }

    suspend fun loadAllDataIfNeed(curWidget: BlueskyDetail) : Boolean {
        Log.d(TAG, "loadAllDataIfNeed start detail.name=${curWidget.name}")
        loadVersionDataIfNeed()
        var success = false
        // Exceptions from any loader are caught here, so the method returns false instead of
        // throwing.
        try {
            val commonAssetSuccess = assetLoader.loadCommonZipAsset()
            Log.d(TAG, "loadAllDataIfNeed loadCommonZipAssetIfNeed $commonAssetSuccess detail.name=${curWidget.name}")
            if (commonAssetSuccess) {
                success = loadCurWidgetDataIfNeed(curWidget)
                Log.d(TAG, "loadAllDataIfNeed loadCurWidgetDataIfNeed $success detail.name=${curWidget.name}")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        Log.d(TAG, "loadAllDataIfNeed success=${success} detail.name=${curWidget.name}")
        return success
    }


    suspend fun loadCommonDataIfNeed(): Boolean {
        if (loaded) return true
        // The flag is set before the work runs, so after a failure or during a concurrent load,
        // later calls return true without retrying.
        loaded = true
        try {
            loadVersionDataIfNeed()

            assetLoader.loadCommonAssets()

            val configMap = loadConfigMap()
            widgetLoader.loadThemeFiles(configMap)

            return true
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false;
    }
}
