/*
 * A null or empty INCREMENTAL string makes isValid return false.
 */
package dranotia

import android.os.Build
import android.text.TextUtils

/** Whether the build reports an incremental version to inspect. */
class BuildChecker {
    fun isValid(): Boolean = !TextUtils.isEmpty(Build.VERSION.INCREMENTAL)
}
