/*
 * Sets an intent's flags to FLAG_ACTIVITY_NEW_TASK when the launching context is not an Activity.
 */
package dranotia

import android.app.Activity
import android.content.Context
import android.content.Intent

object ActivityIntentHelper {
    fun addNewTaskFlagIfNeeded(context: Context, intent: Intent) {
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }
}
