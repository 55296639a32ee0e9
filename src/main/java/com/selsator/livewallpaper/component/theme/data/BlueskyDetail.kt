/*
 * Holds one theme or widget item read through Gson from short JSON keys, and derives display
 * values and a widget config from it. Gson fills the constructor fields, while previewInfos and
 * widgetId are mutable state set afterwards. getPreviews builds its list once and keeps it in
 * previewInfos, which clone_duplicate hands to the copy. Two items are equal exactly when their
 * ids match. toLocalConfig uses convertName, widgetSize and the "ma" map to build a
 * BlueskyWidgetLocalConfig, and createDefault makes a placeholder item for a given id.
 */
package com.selsator.livewallpaper.component.theme.data

import app.theme.item.DetailChecks
import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig
import com.google.gson.annotations.SerializedName

/**
 * Theme asset detail, shared across app and widget.
 *
 * Composite data:
 * - "ma": composite data with multiple assets
 * - "ca": composite data as key/value pairs
 */
data class BlueskyDetail(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("c")
    val category: BlueskyCategory,
    // size type: 1 small, 2 medium, 3 large
    @SerializedName("stype")
    val sizeType: Int,
    // price type
    @SerializedName("ptype")
    val ptype: Int,
    // price
    @SerializedName("price")
    val price: Int,
    // hot/popular value
    @SerializedName("hot")
    val hot: Int,
    // asset info
    @SerializedName("a")
    val asset: BlueskyAsset?,
    @SerializedName("as")
    val assets: List<BlueskyAsset>? = ArrayList(),
    // preview image
    @SerializedName("p_image")
    val previewImg: String,
    // preview images
    @SerializedName("p_images")
    val previewImgs: List<String> = ArrayList(),
    // small preview images
    @SerializedName("sp_images")
    val smallPreviewImgs: List<String> = ArrayList(),
    // video preview
    @SerializedName("p_video")
    val previewVideo: String,
    // long image preview
    @SerializedName("lp_imgage")
    val longPreviewImg: String,
    // background wallpaper
    @SerializedName("bg")
    val backgroundWallpaper: BlueskyBackgroundWallpaper?,
    // lockscreen wallpaper
    @SerializedName("ls")
    val lockscreenWallpaper: BlueskyBackgroundWallpaper?,
    // background wallpaper cycle
    @SerializedName("cycle")
    val backgroundWallpaperCycle: BlueskyBackgroundWallpaperCycle?,
    // icon detail
    @SerializedName("icon")
    var icon: BlueskyDetail?,
    // nested widgets
    @SerializedName("widgets")
    val widgets: List<BlueskyDetail> = ArrayList(),
    // single composite data
    @SerializedName("ca")
    val compositeData: Map<String, Any>?,
    // multi-asset composite data
    @SerializedName("ma")
    val compositeDataMultiAsset: Any?,
    // client style id
    @SerializedName("sid")
    val clientStyleId: String = "",
    // author info
    @SerializedName("author")
    val author: BlueskyAuthor? = null,
    // downloads count
    @SerializedName("downloads")
    val downloads: Int = 0,
    // flag type
    @SerializedName("flag")
    val flagType: Int
) : BlueskyBaseThemeData(0) {

    // cached preview infos
    private var previewInfos: MutableList<BlueskyPreviewInfo>? = null

    // widget id
    var widgetId: String? = null

    // Makes a shallow copy: lists, maps, nested details and the cached preview list are the same
    // references as in this item. widgetId is not a constructor field, so the copy starts with
    // widgetId null.
    fun clone_duplicate(): BlueskyDetail {
        val cloned = BlueskyDetail(
            id = id,
            name = name,
            category = category,
            sizeType = sizeType,
            ptype = ptype,
            price = price,
            hot = hot,
            asset = asset,
            assets = assets,
            previewImg = previewImg,
            previewImgs = previewImgs ?: emptyList(),
            smallPreviewImgs = smallPreviewImgs ?: emptyList(),
            previewVideo = previewVideo,
            longPreviewImg = longPreviewImg,
            backgroundWallpaper = backgroundWallpaper,
            lockscreenWallpaper = lockscreenWallpaper,
            backgroundWallpaperCycle = backgroundWallpaperCycle,
            icon = icon,
            widgets = widgets ?: ArrayList(),
            compositeData = compositeData,
            compositeDataMultiAsset = compositeDataMultiAsset,
            clientStyleId = clientStyleId,
            author = author,
            downloads = downloads,
            flagType = flagType
        )
        // Sharing the cached list means the copy's getPreviews returns the same list this item
        // already built, without rebuilding it.
        cloned.previewInfos = previewInfos
        return cloned
    }

    // base name: the part of the name before its first digit
    fun convertName(): String {
        var numberStartIndex = -1
        for (i in 0 until name.length) {
            if (Character.isDigit(name[i])) {
                numberStartIndex = i
                break
            }
        }
        // The test is greater than zero, not zero or more, so a name that starts with a digit is
        // returned whole: "Clock12" gives "Clock", but "3DClock" stays "3DClock". An empty name or
        // one with no digit is also returned unchanged.
        return if (numberStartIndex > 0) name.substring(0, numberStartIndex) else name
    }

    fun getCompositeDataValueAsString(key: String): String {
        // A null map, a missing key, a null value and a value of another type all end as the empty
        // string. For example, a stored 5 (a number) gives "".
        val value = compositeData?.get(key) ?: ""
        return if (value is String) value else ""
    }

    // builds the preview list once: the video first (if any), then each preview image with its small image
    fun getPreviews(): List<BlueskyPreviewInfo> {
        // Only a non-empty cache is reused, so a build that produced no entries is redone on the
        // next call.
        if (!previewInfos.isNullOrEmpty()) return previewInfos!!
        val res = ArrayList<BlueskyPreviewInfo>()
        // The cache is set before the list is filled, so it refers to the same list that is
        // returned.
        previewInfos = res
        if (previewVideo.isNotEmpty()) {
            // The video entry takes the first full and first small image as its pictures, so that
            // first image also appears again in the loop below.
            res.add(
                BlueskyPreviewInfo(
                    previewVideo,
                    if (previewImgs.isNotEmpty()) previewImgs[0] else "",
                    if (smallPreviewImgs.isNotEmpty()) smallPreviewImgs[0] else ""
                )
            )
        }
        var cur = 0
        for (img in previewImgs) {
            // Small images are matched to full images by position, and a missing one becomes "".
            // Example: video "v", images [a, b], small [s] gives (v, a, s), ("", a, s), ("", b,
            // "").
            val smallImg = if (smallPreviewImgs.size > cur) smallPreviewImgs[cur] else ""
            res.add(
                BlueskyPreviewInfo(
                    "",
                    img,
                    smallImg
                )
            )
            cur++
        }
        return res
    }

    // True only when DetailChecks.hasIcon is true and both hasBackgroundWallpaper and
    // hasLockscreenWallpaper are false for this item.
    val isIconType: Boolean
        get() = DetailChecks.hasIcon(this) && !DetailChecks.hasBackgroundWallpaper(this) && !DetailChecks.hasLockscreenWallpaper(this)
    val isVipUse: Boolean
        get() = if (ptype == 1) true else true

    fun getVipDesc(): String = ""

    val widgetSize: String
        get() {
            // Maps sizeType 1, 2 and 3 to the size strings used by toLocalConfig. Any other value,
            // including the 0 that createDefault sets, gives "".
            return when (sizeType) {
                1 -> "small"
                2 -> "medium"
                3 -> "large"
                else -> ""
            }
        }

    // Lists every constructor field but leaves out previewInfos and widgetId.
    override fun toString(): String {
        return "BlueskyDetail(id=$id, name=$name, category=$category, sizeType=$sizeType, ptype=$ptype, price=$price, hot=$hot, asset=$asset, assets=$assets, previewImg=$previewImg, previewImgs=$previewImgs, smallPreviewImgs=$smallPreviewImgs, previewVideo=$previewVideo, longPreviewImg=$longPreviewImg, backgroundWallpaper=$backgroundWallpaper, lockscreenWallpaper=$lockscreenWallpaper, backgroundWallpaperCycle=$backgroundWallpaperCycle, icon=$icon, widgets=$widgets, compositeData=$compositeData, compositeDataMultiAsset=$compositeDataMultiAsset, clientStyleId=$clientStyleId, author=$author, downloads=$downloads, flagType=$flagType)"
    }

    // Hashing on the id alone keeps it consistent with equals, so sets and maps treat items with
    // the same id as one entry, even when other fields differ.
    override fun hashCode(): Int {
        return id
    }

    override fun equals(other: Any?): Boolean {
        // The "is" check is false for null, so the null test only makes the rule explicit.
        if (other == null || other !is BlueskyDetail) return false
        return id == other.id
    }

    fun toLocalConfig(): BlueskyWidgetLocalConfig {
        val res = HashMap<String, Any>()
        // Entries are copied only when the multi-asset data is a map; otherwise the config gets an
        // empty map. A non-String key makes the cast throw; an entry with a null value is skipped.
        if (compositeDataMultiAsset is Map<*, *>) {
            for ((k, v) in compositeDataMultiAsset) if (v != null) res[k as String] = v
        }
        // The id becomes cloud_id and clientStyleId becomes the type. local_widget_id, position
        // and serviceType are left null here.
        return BlueskyWidgetLocalConfig(
            cloud_id = id,
            local_widget_id = null,
            type = clientStyleId,
            size = widgetSize,
            name = convertName(),
            position = null,
            serviceType = null,
            data = HashMap<String, Any?>(res),
            preview_img = previewImg
        )
    }

    // Builds a placeholder for the given id. Nested objects such as asset, wallpapers, category
    // and author get empty instances rather than null, while icon and both composite fields stay
    // null. With sizeType 0 its widgetSize is "", and with no video or images its getPreviews is
    // empty.
    companion object DefaultFactory {
        fun createDefault(detailId: Int): BlueskyDetail {
            return BlueskyDetail(
                id = detailId,
                name = "",
                category = BlueskyCategory(),
                sizeType = 0,
                ptype = 0,
                price = 0,
                hot = 0,
                asset = BlueskyAsset(0, "", 0, "", null),
                assets = emptyList(),
                previewImg = "",
                previewImgs = emptyList(),
                smallPreviewImgs = emptyList(),
                previewVideo = "",
                longPreviewImg = "",
                backgroundWallpaper = BlueskyBackgroundWallpaper(),
                lockscreenWallpaper = BlueskyBackgroundWallpaper(),
                backgroundWallpaperCycle = BlueskyBackgroundWallpaperCycle(),
                icon = null,
                widgets = emptyList(),
                compositeData = null,
                compositeDataMultiAsset = null,
                clientStyleId = "",
                author = BlueskyAuthor(),
                downloads = 0,
                flagType = 0
            )
        }
    }
}
