/*
 * Downloads widget packs and single files into folders under the pack root, and records their
 * versions and source URLs in WidgetDataCache. downloadCore checks that the folder stays inside
 * the root and clears it unless it is "common". It then calls downloadAndUnzip, which waits for
 * the download callbacks and passes the archive to WidgetPackLoader.decodeZip. The version is
 * saved only after that succeeds, and canDownloadCore compares a cloud asset's version with that
 * saved one.
 */
package app.widget3

import android.content.ContentResolver
import android.net.Uri
import android.util.Log
import com.selsator.livewallpaper.component.theme.data.BlueskyAsset
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.FileDownloader
import com.selsator.livewallpaper.utils.FileUtils
import dranotia.ByteListener
import dranotia.FilesDirUtils as StoragePaths
import tmu5kp4hro8.nswf17vu
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object WidgetDownloader {
    private val TAG = WidgetDownloader::class.java.simpleName
    
    /**
     * Returns true only if the pack was downloaded and decoded. The version is stored under
     * widgetFolder, the key getWidgetVersion reads.
     */
    suspend fun downloadCore(zipUrl: String, version: Int, widgetFolder: String): Boolean {
        val root = WidgetPackLoader.getRootPath()
        val widgetDir = "$root/$widgetFolder"
        
        // Folders such as "../other" that resolve outside root are rejected before anything is
        // deleted.
        if (!isWithinRoot(root, widgetDir)) {
            Log.e(TAG, "downloadCore result=false zipUrl=$zipUrl, widgetFolder=$widgetFolder, ver=$version by invalid widgetFolder")
            return false
        }
        
        // "common" is unzipped over its existing contents. Every other folder is removed first, so
        // files from an older pack do not remain.
        if (widgetFolder != "common") {
            val deleteSuccess = deleteDir(widgetDir)
            if (!deleteSuccess) {
                Log.d(TAG, "downloadCore result=false zipUrl=$zipUrl, widgetFolder=$widgetFolder, ver=$version by delete delWidgetDir")
                return false
            }
        }
        
        val success = downloadAndUnzip(zipUrl, root, widgetFolder)
        Log.d(TAG, "downloadCore result=$success zipUrl=$zipUrl, widgetFolder=$widgetFolder, ver=$version")
        
        if (success) {
            setVersion(widgetFolder, version)
        }
        
        return success
    }
    
    /**
     * The archive is saved directly in root, under the file name taken from the URL, and is then
     * decoded into root with widgetFolder passed along.
     */
    suspend fun downloadAndUnzip(zipUrl: String, root: String, widgetFolder: String): Boolean {
        val savePath = "$root/${FileUtils.fileNameOf(zipUrl)}"
        val deferred = nswf17vu()
        
        FileDownloader().download(zipUrl, savePath, object : ByteListener {
            override fun onData(bytes: ByteArray, srcId: Long) {
            }

            override fun onComplete(saveFile: File?, totalByte: Long) {
                Log.d(TAG, "downloadAndUnzip onDownloadSuccess zipUrl=$zipUrl, savePath=$savePath")
                deferred.complete()
            }
            
            override fun onProgress(speed: Int) {
            }
            
            // Both callbacks complete the same object, so success and error both resume at join.
            // The outcome is judged afterwards only by whether savePath exists.
            override fun onError(e: Exception?, totalByte: Long, message: String?) {
                deferred.complete()
                Log.e(TAG, "downloadAndUnzip failed zipUrl=$zipUrl, savePath=$savePath")
            }
        })
        
        deferred.join()
        
        if (!File(savePath).exists()) {
            Log.e(TAG, "downloadAndUnzip end by file not exist zipUrl=$zipUrl, savePath=$savePath")
            return false
        }
        
        val decodeResult = WidgetPackLoader.decodeZip(savePath, root, widgetFolder)
        if (!decodeResult) {
            Log.e(TAG, "downloadAndUnzip end by decodeZip failed zipUrl=$zipUrl, savePath=$savePath")
            return false
        }
        
        Log.d(TAG, "downloadAndUnzip end success zipUrl=$zipUrl, savePath=$savePath")
        return true
    }
    
    /**
     * Compares canonical paths, so ".." segments are resolved first. The trailing separator stops
     * a sibling like "/data/w2" from matching root "/data/w". A path equal to root itself, such as
     * an empty folder name giving "/data/w/", is refused, and an IOException counts as outside.
     */
    private fun isWithinRoot(root: String, path: String): Boolean {
        return try {
            val base = File(root).canonicalFile.path
            val target = File(path).canonicalFile.path
            val prefix = if (base.endsWith(File.separator)) base else base + File.separator
            target.startsWith(prefix)
        } catch (e: IOException) {
            false
        }
    }
    
    fun setVersion(key: String, newVersion: Int) {
        WidgetDataCache.setInt(key, newVersion)
    }
    
    fun resetVersion(type: String) {
        WidgetDataCache.setInt(type, 0)
    }

    /**
     * A file with no cached URL is reported as unchanged. Only a stored URL that differs counts:
     * cached "a.zip" against a new "b.zip" gives true.
     */
    fun isUrlChanged(fileName: String, fileUrl: String): Boolean {
        val cachedUrl = WidgetDataCache.getString(fileName)
        return if (cachedUrl.isEmpty()) {
            false
        } else {
            cachedUrl != fileUrl
        }
    }
    
    fun getWidgetVersion(key: String): Int {
        return WidgetDataCache.getInt(key)
    }
    
    /**
     * Local versions default to 0, so an asset with ver 1 qualifies on first run. Cloud ver 3
     * against local 2 gives true; equal versions give false.
     */
    fun canDownloadCore(asset: BlueskyAsset?): Boolean {
        if (asset == null) {
            return false
        }

        val localVersion = getWidgetVersion(asset.clientStyleId)

        val canUpdate = asset.ver > localVersion

        Log.d(TAG, "isCanDownloadWidgetAssets: $canUpdate type:${asset.clientStyleId} cloudVer:${asset.ver} localVer:$localVersion")
        return canUpdate
    }
    
    /**
     * A missing directory counts as already deleted. Renaming to a timestamped name first frees
     * the original path, and the result is whether the renamed path is gone afterwards.
     */
    fun deleteDir(widgetDir: String): Boolean {
        return try {
            val target = File(widgetDir)
            if (!target.exists()) {
                return true
            }

            // Rename first, then delete the renamed directory
            val tempDir = "${widgetDir}_${System.currentTimeMillis()}temp"
            target.renameTo(File(tempDir))
            FileUtils.deletePath(tempDir)
            
            !File(tempDir).exists()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Does nothing when the source is absent; otherwise the copy is named by System.nanoTime() in
     * dir.
     */
    fun saveToGallery(srcFilePath: String, dir: String) {
        if (File(srcFilePath).exists()) {
            val tempFile = "${dir}/${System.nanoTime()}.png"

            FileUtils.copyFile(srcFilePath, tempFile)
            File(tempFile).delete()
        }
    }
    
    // Stored with the second argument as key and the first as value
    fun cacheString(value: String, key: String) {
        WidgetDataCache.setString(key, value)
    }
    
    /**
     * With subFolder "clock" and savePathReally "bg.png", the asset key is "clock/bg.png". The
     * URL, however, is cached under "bg.png" alone, which is the name isUrlChanged must be given.
     */
    suspend fun downloadFileAndStore(
        fileUrl: String,
        savePathReally: String,
        subFolder: String
    ): Boolean {
        val root = WidgetPackLoader.getRootPath()
        val folder = "$root/$subFolder"
        val widgetPath = "$folder/$savePathReally"
        
        if (!isWithinRoot(root, widgetPath)) {
            Log.e(TAG, "downloadFile rejected zipUrl=$fileUrl, savePath=$widgetPath")
            return false
        }
        
        saveToGallery(widgetPath, folder)
        
        val deferred = nswf17vu()
        
        FileDownloader().download(fileUrl, widgetPath, object : ByteListener {
            override fun onData(bytes: ByteArray, srcId: Long) {
            }

            override fun onComplete(saveFile: File?, totalByte: Long) {
                deferred.complete()
            }
            
            override fun onProgress(speed: Int) {
            }
            
            override fun onError(e: Exception?, totalByte: Long, message: String?) {
                deferred.complete()
                Log.e(TAG, "downloadFile failed zipUrl=$fileUrl, savePath=$widgetPath")
            }
        })
        
        deferred.join()
        
        // The asset and its URL are recorded only if the file exists once the callbacks finish,
        // and the return value reports the same check.
        val fileExists = File(widgetPath).exists()
        if (fileExists) {
            val key = "$subFolder/$savePathReally"
            var absolutePath = widgetPath
            WidgetAssetCache.putAsset(key, absolutePath)
            cacheString(fileUrl, savePathReally)
        }
        
        return fileExists
    }
    
    /**
     * Copies the content at uri into the gallery folder under the app files dir. It returns the
     * key "gallery/<name>", which is also registered in WidgetAssetCache; an IOException returns
     * null.
     */
    fun copyUriToGallery(uri: Uri): String? {
        val context = AppUtils.getAppContext()
        val contentResolver: ContentResolver = context.getContentResolver()
        try {
            // The name is epoch millis plus a random 1..10000 suffix, with the MIME subtype as
            // extension. "image/jpeg" gives "<millis>-42.jpeg", and an unknown type falls back to
            // "png".
            var fileName = System.currentTimeMillis().toString() + "-" + (1..10000).random()
            val fileType = contentResolver.getType(uri)?.split("/")?.lastOrNull() ?: "png"
            fileName = "$fileName.$fileType"
            
            val path = StoragePaths.getFilesDirPath(context) + "/mywallpaper/widget/gallery"
            val inputStream = contentResolver.openInputStream(uri)
            val file = File(path, fileName)
            
            if (file.parentFile?.exists() != true) {
                file.parentFile?.mkdirs()
            }
            
            val outputStream = FileOutputStream(file)
            val buf = ByteArray(4096)
            var ret: Int
            
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while (true) {
                ret = inputStream?.read(buf)!!
                if (ret == -1) {
                    break
                }
                outputStream.write(buf, 0, ret)
            }
            
            outputStream.flush()
            outputStream.close()
            inputStream?.close()
            
            val relativePath = "gallery/$fileName"
            WidgetAssetCache.putAsset(relativePath, file.absolutePath)
            
            return relativePath
        } catch (e: IOException) {
            Log.d(TAG, "downloadPic: ${e.message}")
            return null
        }
    }
}
