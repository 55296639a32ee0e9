/*
 * Downloads per-style icon packs as zips, extracts them through PackageIconCache and matches the
 * extracted files to launcher apps to build an AppInfoList; it also loads and caches single app
 * icons. A fetch runs fetchIconAsset → loadIconAsset (version check) → downloadWithRetry →
 * downloadAndDecode, then hands the icon map to buildAppInfoList through a callback. The installed
 * version of each style lives in WidgetDataCache under "app_icons_" plus the style id. The
 * companion's launcher-app list and drawable cache are shared by every instance.
 */
package app.icons

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.net.ZipDownloader
import com.selsator.livewallpaper.component.theme.data.AppInfo
import com.selsator.livewallpaper.component.theme.data.AppInfoList
import com.selsator.livewallpaper.component.theme.data.BlueskyAsset
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.PackageIconCache
import com.selsator.livewallpaper.utils.SystemInfo
import com.selsator.livewallpaper.utils.ToastUtils

import app.widget3.WidgetDataCache

import java.io.File

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AppIconLoader {

    companion object {
        /**
         * Replaced by every successful loadAllAppInfos, whatever isCanCloneApp was passed; a
         * failed load leaves it unchanged.
         */
        var cachedAppInfos: List<PlatformAppInfo>? = null
        /**
         * Keyed by package name, guarded by locking on itself; entries are never removed here.
         */
        private val drawableCache = HashMap<String, Drawable>()
    }

    suspend fun downloadAsset(asset: BlueskyAsset): Boolean {
        return downloadAndDecode(asset.url, asset.ver, asset.clientStyleId)
    }

    /**
     * Turns the callback into a suspend result: the launched coroutine writes list, then completes
     * job, and join waits for that. Returns null with no icon or asset, and null after a toast
     * when loading fails.
     */
    suspend fun fetchIconAsset(detail: BlueskyDetail) : AppInfoList? {
        val icon = detail.icon ?: return null
        val asset = icon.asset ?: return null
        val job = Job()
        var list: AppInfoList? = null
        loadIconAsset(5, asset) { success, icons ->
            GlobalScope.launch {
                if (success && icons != null) {
                    list = buildAppInfoList(icons)
                } else {
                    ToastUtils.showToastRes(R.string.d41pvl)
                }
                // Runs on both branches; otherwise join would wait forever.
                job.complete()
            }
        }
        job.join()
        return list
    }

    /**
     * Uses the last path segment of each key without ".png" as the package, e.g.
     * "x/com.example.mail.png" gives "com.example.mail". An entry is kept only if a launcher app
     * matches one of its variants and the value path exists. Returns an empty list when the app
     * query fails.
     */
    suspend fun buildAppInfoList(icons: Map<String, String>): AppInfoList {
        val list: ArrayList<AppInfo> = ArrayList()
        val brand = SystemInfo.getBrand().lowercase()
        // On such devices loadAllAppInfos leaves out this app's own package.
        val isCanCloneApp = brand.contains("vivo")
        val allAppInfos = loadAllAppInfos(AppUtils.getContext(), isCanCloneApp) ?: return AppInfoList()
        PackageIconCache.fetchPackageConfig()
        for ((key, value) in icons) {
            val pkg1 = key.split("/").last().replace(".png", "")
            val packageVariants = PackageIconCache.getPackageVariants(pkg1)
            val appInfo = allAppInfos.firstOrNull { it.pkgName in packageVariants }
            if (appInfo != null) {
                val icon = value
                if (File(icon).exists()) {
                    list.add(
                        AppInfo(
                            appInfo.uid, appInfo.label, icon, appInfo.pkgName,
                            appInfo.className, appInfo.isSystemApp, 0
                        )
                    )
                }
            }
        }
        return AppInfoList(list)
    }

    /**
     * Calls back exactly once per path, either with the cached map or through downloadWithRetry.
     */
    suspend fun loadIconAsset(
        retryMax: Int,
        asset: BlueskyAsset,
        callback: (Boolean, Map<String, String>?) -> Unit
    ) {
        // An empty style id skips both the version check and the download.
        if (asset.clientStyleId.isEmpty()) {
            callback(true, PackageIconCache.getIconsFor(asset.clientStyleId))
            return
        }
        val type = asset.clientStyleId
        if (!isIconUpdateNeeded(type, asset.ver)) {
            // The version is current but the files are gone, so it downloads again.
            if (PackageIconCache.hasIcons(asset)) {
                callback(true, PackageIconCache.getIconsFor(type))
            } else {
                downloadWithRetry(retryMax, asset, callback)
            }
            return
        }
        downloadWithRetry(retryMax, asset, callback)
    }

    /**
     * max counts the attempts left: with 5 there are at most five. A failed download or extraction
     * stops at once without retrying. Only a reported success with no icons found leads to another
     * attempt.
     */
    suspend fun downloadWithRetry(
        max: Int,
        asset: BlueskyAsset,
        callback: (Boolean, Map<String, String>?) -> Unit
    ) {
        if (max <= 0) {
            callback(false, null)
            return
        }
        if (!downloadAsset(asset)) {
            callback(false, null)
            return
        }
        if (PackageIconCache.hasIcons(asset)) {
            callback(true, PackageIconCache.getIconsFor(asset.clientStyleId))
            return
        }
        "download failed, retry, retryMaxCnt: $max"
        downloadWithRetry(max - 1, asset, callback)
    }

    fun isIconUpdateNeeded(type: String, cloudVer: Int): Boolean {
        // Example: cloud 3 against local 2 gives true; equal versions give false.
        val localVer = WidgetDataCache.getInt("app_icons_" + type)
        val isDownload = cloudVer > localVer
        "isCanDownloadIconsAssets: $isDownload type:$type cloudVer:$cloudVer localVer:$localVer"
        return isDownload
    }

    fun saveIconVersion(type: String, ver: Int) {
        WidgetDataCache.setInt("app_icons_" + type, ver)
    }

    /**
     * The old style folder is removed before the download, so a failed run leaves that style with
     * no icons. The version is saved only after extraction succeeds, so a failed run keeps the old
     * number and the next check asks for a download again.
     */
    suspend fun downloadAndDecode(url: String, ver: Int, type: String): Boolean {
        val iconsDir = PackageIconCache.iconsDir
        val assetsDir = iconsDir + "/" + type
        "delete old directory assetsDir: $type"
        // The result is ignored; a failed delete does not stop the download.
        deleteDirectory(assetsDir)
        val zipName = getFileNameFromUrl(url)
        val zipPath = iconsDir + "/" + zipName
        val zipFile = File(zipPath)
        if (zipFile.exists()) {
            "delete old zip zipName: $zipName"
            zipFile.delete()
        }
        "download: $url"
        // The zip goes straight into iconsDir, next to the style folders.
        val isSuccess = ZipDownloader.downloadZipAsync(url, zipPath)
        if (!isSuccess) {
            return false
        }
        "decode: $zipPath"

        val isSuccess2 = PackageIconCache.extractIcons(zipPath, iconsDir, type)
        if (!isSuccess2) {
            return false
        }
        saveIconVersion(type, ver)
        return true
    }

    /**
     * Returns null when the package is unknown.
     */
    fun getIconBitmap(context: Context, pkgName: String, width: Int, height: Int): Bitmap? {
        val drawable = loadAppIcon(context, pkgName)
        return drawable?.let { AppUtils.drawableToBitmap(it, width, height) }
    }

    /*
     * 根据包名，加载app图标
     */
    fun loadAppIcon(context: Context, pkgName: String): Drawable? {
        val pm = context.packageManager
        // Returns null when PackageManager.NameNotFoundException reports an unknown package.
        val info = try {
            pm.getApplicationInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
        return info.loadIcon(pm)
    }

    data class PlatformAppInfo(
        val label: String,
        val pkgName: String,
        val className: String,
        val uid: String,
        val isSystemApp: Boolean,
        val icon: Drawable
    )

    /*
     * 加载所有app信息
     * return list<PlatformAppInfo>
     */
    fun loadAllAppInfos(context: Context, isCanCloneApp: Boolean): List<PlatformAppInfo>? {
        try {
            val packageManager = context.packageManager
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            val infos = packageManager.queryIntentActivities(intent, 0)
            val appInfos = ArrayList<PlatformAppInfo>()
            infos.forEach {
                val pkg = it.activityInfo.packageName
                if (!isCanCloneApp || pkg != context.packageName) {
                    val label = it.loadLabel(packageManager)
                    val uid = it.activityInfo.applicationInfo.uid
                    val icon = it.loadIcon(packageManager)
                    // Tests the FLAG_SYSTEM bit of the owning application.
                    val isSystemApp = (it.activityInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) > 0
                    val cls = it.activityInfo.name
                    val appInfo = PlatformAppInfo(label.toString(), pkg, cls, uid.toString(), isSystemApp, icon)
                    appInfos.add(appInfo)
                }
            }
            cachedAppInfos = appInfos
            "getAllAppInfo appInfos：$appInfos"
            return appInfos
        } catch (e: Exception) {
            "getAllAppInfo fail e=${e.message}"
            return null
        }
    }

    /**
     * Loads lazily with isCanCloneApp true. If that load fails, this returns null and the next
     * call tries again.
     */
    fun getCachedAppInfos(context: Context): List<PlatformAppInfo>? {
        if (cachedAppInfos == null) {
            loadAllAppInfos(context, true)
        }
        return cachedAppInfos
    }

    fun findAppInfo(ctx: Context, pkgName: String): PlatformAppInfo? {
        if (cachedAppInfos == null) {
            loadAllAppInfos(ctx, true)
        }
        // Substring match: "mail" matches "com.example.mail", and the first app in launcher order
        // wins.
        return cachedAppInfos?.firstOrNull { it.pkgName.contains(pkgName) }
    }

    /**
     * Example: "a/b/pack.zip?v=2" gives "pack.zip". Without a slash, lastIndexOf is -1 and the
     * whole part before "?" is kept.
     */
    fun getFileNameFromUrl(url: String): String {
        var filename = url.split("?")[0]
        filename = filename.substring(filename.lastIndexOf("/") + 1, filename.length)
        return filename
    }

    /**
     * Renames the folder to its path plus the current millis and "temp", which frees the original
     * path at once, then deletes the renamed copy. Returns true even when that delete leaves files
     * behind. Only an exception gives false.
     */
    fun deleteDirectory(iconsDir: String): Boolean {
        return try {
            val dir = File(iconsDir)
            if (dir.exists()) {
                val tempDir = iconsDir + "" + System.currentTimeMillis() + "temp"
                dir.renameTo(File(tempDir))
                "rename directory to delete: $tempDir"
                File(tempDir).deleteRecursively()
                "delete result: ${if (!File(tempDir).exists()) "success" else "failed"}"
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The lock is held only for the lookup and the store, not while loading, so two threads may
     * load the same package and the last write wins. Failed loads are not cached and are retried
     * on the next call.
     */
    fun getIconDrawable(context: Context, packageName: String?): Drawable? {
        if (packageName.isNullOrEmpty()) return null
        synchronized(drawableCache) {
            drawableCache[packageName]?.let {
                return it
            }
        }

        val drawable = loadAppIcon(context, packageName)
        if (drawable != null) {
            synchronized(drawableCache) {
                drawableCache[packageName] = drawable
            }
        }
        return drawable
    }
}
