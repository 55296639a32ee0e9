/*
 * Maps permission names to PermissionInfo entries from a fixed table of three. Each entry pairs
 * the name with a title and a description string resource.
 */
package app.model

import android.Manifest
import com.selsator.livewallpaper.R

object PermissionHelper {
    private val permissionInfos = arrayOf(
        PermissionInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.d9aej, R.string.rb40oe,),
        PermissionInfo(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.d9aej, R.string.rb40oe,),
        PermissionInfo(Manifest.permission.POST_NOTIFICATIONS, R.string.w9s42u8, R.string.k68sr5hmtgn3,)
    )

    private fun getPermissionInfo(permission: String): PermissionInfo {
        permissionInfos.forEach {
            if (it.permission == permission) {
                return it
            }
        }
        // Any permission that is not in the table throws. getPermissionInfos therefore fails on
        // the first unknown name instead of skipping it.
        throw RuntimeException("${permission}is't add to sPermissionInfos")
    }

    /**
     * Keeps the input order and any duplicates. An empty list gives an empty result.
     */
    fun getPermissionInfos(permissions: List<String>): ArrayList<PermissionInfo> {
        val list = ArrayList<PermissionInfo>()
        permissions.forEach {
            list.add(getPermissionInfo(it))
        }
        return list
    }


}
