/*
 * Keeps an in-memory index from widget asset ids (such as "common/widget_large_bg3.png") to local
 * file paths, and files each id into a category list chosen by its prefix or ".ttf" suffix.
 * Loaders call putAsset for each file, then onAssetsLoaded or onAssetsChanged to sort the lists
 * numerically. The query properties then turn a sorted list back into an ordered id-to-path map.
 * All members share the same maps and lists, and every method except getFilesDirPath locks on the
 * object, so nested calls such as hasAsset into getAssetPath reenter the same lock.
 */
package app.widget3

import com.selsator.livewallpaper.component.theme.data.BlueskyAsset
import com.selsator.livewallpaper.utils.AppUtils

/**
 * Cache for widget assets. Thread-safe.
 */
object WidgetAssetCache {
    /**
     * Master map from every id that has been put to its path; the category lists below hold only
     * ids, and their paths are always looked up here.
     */
    private val allAssetsLocalMap = HashMap<String, String>()
    private val largeBgIds = ArrayList<String>()
    private val largeBorderIds = ArrayList<String>()
    private val mediumBgIds = ArrayList<String>()
    private val mediumBorderIds = ArrayList<String>()
    private val smallBgIds = ArrayList<String>()
    private val smallBorderIds = ArrayList<String>()
    private val SETTING_PAGE_BORDERS = ArrayList<String>()
    private val fontIds = ArrayList<String>()
    private val assetsBySize = HashMap<String, String>()
    private val emptyString = ""
    /**
     * Filled with ids under "custombg/", but sortAssetLists does not reorder this list.
     */
    private val customBgIds = ArrayList<String>()

    @Synchronized
    fun clearAll() {
        largeBgIds.clear()
        largeBorderIds.clear()
        mediumBgIds.clear()
        mediumBorderIds.clear()
        smallBgIds.clear()
        smallBorderIds.clear()
        SETTING_PAGE_BORDERS.clear()
        fontIds.clear()
    }

    @Synchronized
    fun onAssetsLoaded() {
        sortAssetLists()
    }

    @Synchronized
    fun onAssetsChanged() {
        sortAssetLists()
    }

    @Synchronized
    fun putAsset(assetId: String, path: String) {
        // The path is stored even when no category branch below matches, so getAssetPath and
        // hasAsset still see the id.
        allAssetsLocalMap[assetId] = path

        // Only the first matching branch applies, so a ".ttf" file named under a common widget
        // prefix lands in that widget list, not in fontIds. addIfAbsent keeps each list free of
        // duplicates when the same id is put again.
        when {
            assetId.startsWith("common/widget_large_bg") ->
                addIfAbsent(assetId, largeBgIds)
            assetId.startsWith("common/widget_large_border") ->
                addIfAbsent(assetId, largeBorderIds)
            assetId.startsWith("common/widget_medium_bg") ->
                addIfAbsent(assetId, mediumBgIds)
            assetId.startsWith("common/widget_medium_border") ->
                addIfAbsent(assetId, mediumBorderIds)
            assetId.startsWith("common/widget_small_bg") ->
                addIfAbsent(assetId, smallBgIds)
            assetId.startsWith("common/widget_small_border") ->
                addIfAbsent(assetId, smallBorderIds)
            assetId.startsWith("common/widget_setting_page_border") ->
                addIfAbsent(assetId, SETTING_PAGE_BORDERS)
            assetId.endsWith(".ttf") ->
                addIfAbsent(assetId, fontIds)
            assetId.startsWith("custombg/") ->
                addIfAbsent(assetId, customBgIds)
        }
    }

    @Synchronized
    fun getAssetPath(assetId: String): String? = allAssetsLocalMap[assetId]

    @Synchronized
    fun hasAsset(assetId: String): Boolean {
        val path = getAssetPath(assetId)
        // A stored empty path counts as absent, the same as a missing id.
        return !path.isNullOrEmpty()
    }

    @Synchronized
    fun hasAssetFor(asset: BlueskyAsset): Boolean {
        // True when any stored id starts with the asset's clientStyleId, which matches the folder
        // name readWidgetFolder2Map uses as the id prefix.
        return countAssetsWithPrefix(asset.clientStyleId) > 0
    }

    /** Sort all asset id lists by their numeric suffix. */
    @Synchronized
    fun sortAssetLists() {
        sortByPrefix(largeBgIds, "common/widget_large_bg")
        sortByPrefix(largeBorderIds, "common/widget_large_border")
        sortByPrefix(mediumBgIds, "common/widget_medium_bg")
        sortByPrefix(mediumBorderIds, "common/widget_medium_border")
        sortByPrefix(smallBgIds, "common/widget_small_bg")
        sortByPrefix(smallBorderIds, "common/widget_small_border")
        sortByPrefix(SETTING_PAGE_BORDERS, "common/widget_setting_page_border")
    }

    /**
     * Sort an asset id list by the numeric portion of its file name.
     *
     * Example: "common/widget_large_bg10.png" -> 10
     */
    @Synchronized
    fun sortByPrefix(oriList: ArrayList<String>, assetPrefix: String) {
        // Each id must reduce to an integer once ".png" and the prefix are removed, otherwise
        // toInt throws NumberFormatException out of the sort. Example:
        // "common/widget_large_bg10.png" against "common/widget_large_bg2.png" gives 10 - 2 = 8,
        // so bg2 sorts first, unlike plain string order.
        oriList.sortWith(Comparator { left, right ->
            val leftNum = left.replace(".png", "").replace(assetPrefix, "").toInt()
            val rightNum = right.replace(".png", "").replace(assetPrefix, "").toInt()
            leftNum - rightNum
        })
    }

    /** Resolves sorted ids to a map of id to absolute file path. */
    @Synchronized
    fun resolveAssets(ids: List<String>?): Map<String, String> {
        // LinkedHashMap keeps the input order, so a sorted id list yields a map in numeric order;
        // ids without a stored path are dropped, and a null or empty list gives an empty map.
        val result = LinkedHashMap<String, String>()
        if (ids.isNullOrEmpty()) {
            return result
        }
        for (id in ids) {
            val path = getAssetPath(id)
            if (path != null) {
                result[id] = path
            }
        }
        return result
    }

    // --- Query methods ---

    val smallBgs: Map<String, String>
        /**
         * Each read builds a new map from the current list, so callers get a snapshot rather than
         * a live view.
         */
        @Synchronized get() = resolveAssets(smallBgIds)

    val smallBorders: Map<String, String>
        @Synchronized get() = resolveAssets(smallBorderIds)

    val mediumBgs: Map<String, String>
        @Synchronized get() = resolveAssets(mediumBgIds)

    val mediumBorders: Map<String, String>
        @Synchronized get() = resolveAssets(mediumBorderIds)

    val largeBgs: Map<String, String>
        @Synchronized get() = resolveAssets(largeBgIds)

    val largeBorders: Map<String, String>
        @Synchronized get() = resolveAssets(largeBorderIds)

    @Synchronized
    fun getSettingPageBorders(keys: List<String>): Map<String, String> {
        val result = LinkedHashMap<String, String>()
        val keyCount = keys.size
        val idCount = SETTING_PAGE_BORDERS.size
        // Keys are paired with the sorted border ids by position, and only up to the shorter list.
        // With 3 keys and 5 ids, ids 0..2 map to keys 0..2. A key whose id has no non-empty path
        // is left out rather than shifted.
        for (i in 0 until minOf(keyCount, idCount)) {
            val id = SETTING_PAGE_BORDERS[i]
            val path = getAssetPath(id)
            if (!path.isNullOrEmpty()) {
                result[keys[i]] = path
            }
        }
        return result
    }

    @Synchronized
    fun getBgAssetsBySize(size: String): Map<String, String> {
        // Any size other than these three exact lowercase strings gives an empty map.
        return when (size) {
            "small" -> smallBgs
            "medium" -> mediumBgs
            "large" -> largeBgs
            else -> HashMap()
        }
    }

    @Synchronized
    fun getBorderAssetsBySize(size: String): Map<String, String> {
        return when (size) {
            "small" -> smallBorders
            "medium" -> mediumBorders
            "large" -> largeBorders
            else -> HashMap()
        }
    }

    val fontAssets: Map<String, String>
        @Synchronized get() = resolveAssets(fontIds)

    /** Whether the asset map is empty. */
    @Synchronized
    fun isEmpty(): Boolean = allAssetsLocalMap.isEmpty()

    /** Whether common assets exist. */
    @Synchronized
    fun hasCommonAssets(): Boolean = countAssetsWithPrefix("common") > 0

    /** Count assets whose key starts with the given prefix. */
    @Synchronized
    fun countAssetsWithPrefix(widgetDir: String): Int {
        // Linear scan over all stored ids on each call.
        val keys = allAssetsLocalMap.keys
        var count = 0
        for (key in keys) {
            if (key.startsWith(widgetDir)) {
                count++
            }
        }
        return count
    }

    /** Currently a no-op. */
    @Synchronized
    fun prepareWidgetDir(widgetDir: String) {
    }

    /** Absolute path of the app's files directory. */
    fun getFilesDirPath(): String {
        // Not marked @Synchronized, since it touches none of the cached state.
        return AppUtils.getContext().filesDir.toString()
    }

    // --- Helpers ---

    @Synchronized
    fun addIfAbsent(assetId: String, targetList: ArrayList<String>) {
        // contains is a linear search, which keeps each category list unique at the cost of a scan
        // per put.
        if (!targetList.contains(assetId)) {
            targetList.add(assetId)
        }
    }


}
