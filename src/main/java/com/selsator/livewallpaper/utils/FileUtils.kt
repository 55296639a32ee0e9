/*
 * Copies files into public shared-storage folders, creates, renames and deletes files and folders,
 * and reads or copies streams. Every copy runs copyFile, which opens the source and hands it to
 * copyStreamToFile; that method runs createFile, which deletes and recreates the destination, and
 * then copyStream, which pumps bytes into it. Byte counts come back as a Long, with -1 marking a
 * failure, and callers treat only a count above zero as success. Most errors are caught here and
 * become false, -1 or an empty string, not exceptions.
 */
package com.selsator.livewallpaper.utils

import android.os.Environment
import android.text.TextUtils
import android.media.MediaScannerConnection
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream

abstract class FileUtils {

    companion object {
        /**
         * Copies into a subfolder named after the app's package under the public DCIM directory
         * and keeps the source's file name, so an existing file of that name is overwritten.
         * Returns false for a path ending in '/', on a failed copy, or on any exception.
         */
        fun copyToPictures(filePath:String):Boolean {
            try {
                val fileName = fileNameOf(filePath)
                if(TextUtils.isEmpty(fileName)) {
                    return false
                }

                val targetDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .toString()+"/"+AppUtils.requireAppContext().packageName
                // The result is not checked because makeDir also returns false when the folder
                // already exists, and the copy must still go ahead in that case.
                ensureDir(targetDir)
                val targetPath = targetDir+"/"+fileName

                val targetSize = copyFile(filePath,targetPath)
                // A 0-byte source still creates the target file but yields false and no media
                // scan, since only a positive byte count counts as success.
                if (targetSize >0){
                    MediaScannerConnection.scanFile(AppUtils.requireAppContext(), arrayOf(targetPath), null, null)
                }
                return targetSize > 0
            }catch (e: Exception){
                e.printStackTrace()
            }
            return false
        }

        /**
         * Works like copyToPictures but targets the public Documents directory, starts no media
         * scan, and rethrows exceptions after printing them instead of returning false.
         */
        fun copyToDocuments(filePath:String):Boolean {
            try {
                val fileName = fileNameOf(filePath)
                if(TextUtils.isEmpty(fileName)) {
                    return false
                }

                val targetDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                    .toString()+"/"+AppUtils.requireAppContext().packageName
                ensureDir(targetDir)
                val targetPath = targetDir+"/"+fileName
                val targetSize = copyFile(filePath,targetPath)
                return targetSize>0
            }catch (e: Exception){
                e.printStackTrace()
                throw e
            }

        }

        /**
         * The boolean from renameTo is dropped and exceptions are swallowed, so callers get no
         * sign of failure.
         */
        fun renameFile(oldPath:String,newPath:String){
            try {
                val oldFile = File(oldPath)
                val newFile = File(newPath)
                oldFile.renameTo(newFile)
            }catch (e:Exception){}
        }
        fun copyFile(srcFilePath: String, dstFilePath: String): Long {
            return copyFile(File(srcFilePath), File(dstFilePath))
        }

        /**
         * Returns false when the path already exists, whether it is a file or a folder; mkdir
         * creates only the last path segment, not missing parents.
         */
        fun makeDir(dir: File): Boolean {
            if (dir.exists()) return false
            return dir.mkdir()
        }

        /**
         * Any existing file is deleted first, so the result is always a fresh empty file; this is
         * what makes each copy overwrite its target.
         */
        fun createFile(file: File): Boolean {
            return try {
                deleteIfExists(file)
                file.createNewFile()
                true
            } catch (e: IOException) {
                e.printStackTrace()
                false
            }
        }

        /**
         * Returns the copied byte count, or -1 when the source cannot be opened or the copy fails;
         * the input stream is closed here, and the output stream in copyStreamToFile.
         */
        fun copyFile(srcFile: File, dstFile: File): Long {
            var inputStream: InputStream? = null
            return try {
                inputStream = FileInputStream(srcFile)
                copyStreamToFile(inputStream, dstFile)
            } catch (e: FileNotFoundException) {
                -1
            } finally {
                IoUtils.closeQuietly(inputStream)
            }
        }

        fun deletePath(filePath:String){
            if(TextUtils.isEmpty(filePath)) {
                return
            }
            deleteRecursively(File(filePath))
        }

        /**
         * Children are deleted before their folder because File.delete fails on a folder that is
         * not empty.
         */
        fun deleteRecursively(file: File) {

            if (file.isDirectory) {
                //递归处理
                for (item in file.listFiles()) {
                    deleteRecursively(item)
                }
            }
            file.delete()
        }

        /**
         * Lines are joined without separators unless hasLine is true, and then each line, the last
         * included, gets "\n": "a\nb" becomes "ab" or "a\nb\n". Any exception yields "".
         */
        fun readText(inputStream: InputStream, hasLine: Boolean = false): String {
            var inputStreamReader: InputStreamReader? = null
            var bufferedReader: BufferedReader? = null

            try {
                inputStreamReader = InputStreamReader(inputStream)
                bufferedReader = BufferedReader(inputStreamReader)

                val stringBuilder = StringBuilder()
                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                    if (hasLine) stringBuilder.append("\n")
                }

                return stringBuilder.toString()
            } catch (e: Exception) {

            } finally {
                // Closing the reader also closes the caller's inputStream.
                IoUtils.closeQuietly(inputStreamReader)
                IoUtils.closeQuietly(bufferedReader)
            }
            return ""
        }

        fun copyFile(srcFile: File, dstFilePath: String): Long {
            return copyFile(srcFile, File(dstFilePath))
        }

        fun deleteIfExists(file: File): Boolean {
            if (file.exists()) {
                return file.delete()
            }
            return false
        }

        /**
         * "a/b.png" gives "b.png", "b.png" has no '/' and is returned whole, and "a/" gives ""
         * because the slash is the last character.
         */
        fun fileNameOf(filePath:String):String{
            var index:Int = filePath.lastIndexOf('/')
            if (index == -1){
                return filePath
            }else if(index >= filePath.length-1){
                return ""
            }else{
                return filePath.substring(index+1)
            }
        }

        /**
         * Copies in 4 KB chunks and adds up the bytes written; an IOException part way through
         * returns -1 and leaves whatever was already written.
         */
        fun copyStream(inputStream: InputStream, outputStream: OutputStream): Long {
            try {
                var size: Long = 0
                val bytes = ByteArray(1024 * 4)

                var bytesRead = 0

                while (inputStream.read(bytes).also { bytesRead = it } != -1) {
                    outputStream.write(bytes, 0, bytesRead)
                    size += bytesRead.toLong()
                }
                return size
            } catch (e: IOException) {
                return -1
            }
        }

        /**
         * Returns -1 when the destination cannot be created or on any exception while writing, so
         * a failure never surfaces as an exception.
         */
        fun copyStreamToFile(inputStream: InputStream, dstFile: File): Long {
            var outputStream: FileOutputStream? = null
            try {
                if (!createFile(dstFile)) {
                    throw IOException("createNewFile failed")
                }
                outputStream = FileOutputStream(dstFile)
                return copyStream(inputStream, outputStream)
            } catch (e: Exception) {
            } finally {
                IoUtils.closeQuietly(outputStream)
            }
            return -1
        }

        /**
         * False for an empty path, otherwise the result of makeDir, which is false for an existing
         * folder too.
         */
        fun ensureDir(dirPath:String):Boolean{
            return !TextUtils.isEmpty(dirPath) && makeDir(File(dirPath))
        }

    }

}
