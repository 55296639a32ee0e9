/*
 * Turns deep-link URIs into wallpaper previews and builds such URIs. handleUri dispatches on the
 * URI path, openAutoWidDetail reads the wid and wtype query parameters and maps the type to a
 * template item, and PreviewLauncher shows it in the current context. buildDetailUri and uriForWid
 * produce URIs whose path is the one handleUri accepts.
 */
package com.selsator.livewallpaper.utils

import android.net.Uri
import android.text.TextUtils
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewParams
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewSource
import app.activity.AppLifecycleMonitor
import wfit.PreviewLauncher
import app.wallpaper.item.ClockTemplateItem
import app.wallpaper.item.ThemeTemplateItem
import app.cache.PartialPreviewStrategy

object  WallpaperUriHandler {

    /**
     * Only the "/auto-wid-wp-detail" path is handled; any other path, a missing parameter or a bad
     * wtype throws, and the catch below prints the exception, so the call does nothing. The source
     * name defaults to "notify".
     */
    fun handleUri(uri: Uri,sourceName:String? = null) {
        try{
            when (uri.path) {
                "/auto-wid-wp-detail" -> {
                    openAutoWidDetail(uri, sourceName?:"notify")
                }
                else -> {
                    throw Exception("Can not open uri: ${uri.toString()}")
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Throws on the first key that is missing, so callers get either every requested key or an
     * exception.
     */
    private fun parseQueryParams(uri: Uri, requiredKeys: List<String>): Map<String, String> {
        val result = mutableMapOf<String, String>()
        for (key in requiredKeys) {
            uri.getQueryParameter(key)?.let {
                result[key] = it
            } ?: throw Exception("query key \"$key\" not found")
        }
        return result
    }

    private fun openAutoWidDetail(uri:Uri,sourceName: String){
        //bluesky://wp/auto-wid-wp-detail?wid=xx&wtype=xx
        val temp = parseQueryParams(uri, listOf("wid","wtype"))
        // A wid that DebugConfig.isNumeric rejects becomes 0 instead of aborting the preview.
        val wid = temp["wid"]?.let {
            if(DebugConfig.isNumeric(it)){
                it.toInt()
            }else{
                0
            }
        }?:0
        // Unlike wid, a non-integer wtype throws NumberFormatException, which ends in handleUri's
        // catch.
        val wallpaperType = Integer.valueOf(temp["wtype"] as String)
        // Type 3 maps to a clock template and 4 to a theme template; any other type returns
        // without showing anything.
        val wpItem = when(wallpaperType){
            3->{
                ClockTemplateItem(
                    livewid.LiveWidPreviewData(wid,wallpaperType))
            }
            4->{
                ThemeTemplateItem(
                    autowid.AutoWidPreviewData(wid,wallpaperType))
            }
            else->{
                return
            }
        }

        // The preview gets one item and a fetch strategy whose isEnabled returns false, with the
        // source name as its scene.
        PreviewLauncher.showPreviewWithAd(
            AppLifecycleMonitor.instance.currentContext,
            BlueskyPreviewParams(list = listOf(wpItem),
                fetcher = object : PartialPreviewStrategy(){
                    override suspend fun isEnabled(): Boolean {
                        return false
                    }
                },
                previewSource = BlueskyPreviewSource(scene = sourceName)
                )
            )
    }

    /**
     * For wid = 12 and wtype = 3 the query becomes "?wid=12&wtype=3"; the fixed "wp" host leaves
     * "/auto-wid-wp-detail" as the path, which handleUri matches.
     */
    fun buildDetailUri(wid:Int,wtype:Int):Uri? {
        try {
            val uriString = String.format("bluesky://wp/auto-wid-wp-detail?wid=%d&wtype=%d",wid,wtype)
            return Uri.parse(uriString)
        }catch (e:Exception){
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns null for a null or empty wid, or for one that Integer.valueOf cannot parse, such as
     * "12a".
     */
    fun uriForWid(wid:String?,wtype:Int):Uri?{
        if(TextUtils.isEmpty(wid)){
            return null
        }

        try {

            return buildDetailUri(Integer.valueOf(wid),wtype)
        }catch (e:Exception){
            e.printStackTrace()
            return null
        }
    }
}
