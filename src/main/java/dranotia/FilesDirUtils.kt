/*
 * Returns the path string of the app's internal files directory.
 */
package dranotia

import android.content.Context

object FilesDirUtils {
    fun getFilesDirPath(applicationContext: Context): String {
        return applicationContext.filesDir.path
    }
}
