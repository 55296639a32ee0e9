/*
 * Resolves a file path to a content URI. From Android 7.0 it asks a FileProvider; earlier versions
 * look the path up in the external images table and insert a row when none exists.
 */
package wallpaper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

object MediaUriHelper {

    /**
     * 查询文件在媒体库中的URI，不存在时插入一条记录
     *
     * @param context 上下文
     * @param absPath 文件的绝对路径
     * @return 媒体库URI，失败时为空
     */
    fun queryOrInsertMediaUri(context: Context, absPath: String): Uri? {
        var cursor: Cursor? = null
        try {
            // Matches rows whose data column equals the absolute path and fetches only the row id.
            cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media._ID), "" + MediaStore.Video.Media.DATA + "=? ",
                arrayOf(absPath), null
            )
            if (cursor != null && cursor.moveToFirst()) {
                // The id is appended to the table URI to form the item URI.
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                return Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id.toString()
                )
            } else if (absPath.isNotEmpty()) {
                // 媒体库中没有此文件的记录
                val values = ContentValues()
                // Only the path is stored, and the returned URI is that of the new row.
                values.put(MediaStore.Video.Media.DATA, absPath)
                return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * 获取文件的URI
     * @param context Context
     * @param filePath file path
     * @return android 7.0以下返回媒体库URI，7.0及以上返回Provider URI
     */
    fun getFileUri(context: Context, filePath: String): Uri? {
        var fileUri: Uri? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                val imageFile = File(filePath)
                // The authority must match a provider declared for this package. A path outside
                // the provider's configured roots throws, which is logged and leaves the result
                // null.
                fileUri = FileProvider.getUriForFile(
                    context,
                    context.packageName + ".wallpaper.fileprovider",
                    imageFile
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            fileUri = queryOrInsertMediaUri(context, filePath)
        }
        return fileUri
    }


}
