/*
 * Opens the targets of the profile rows through one launcher, which adapts each intent to the
 * calling context and drops it when nothing can handle it.
 */
package navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.selsator.livewallpaper.component.pay.BlueSkyPaymentActivity

/**
 * Where the rows of the profile page lead: the system settings of this app, the VIP page and the
 * app's store page.
 */
object Navigator {

    fun openSettings(context: Context) {
        start(context, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))
    }

    fun openVip(context: Context) {
        BlueSkyPaymentActivity.launch(context)
    }

    fun openLink(context: Context) {
        // This opens the store listing for this app's own package id in whatever app handles the
        // link.
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")))
    }

    /** Nothing opens when no app handles the intent. */
    private fun start(context: Context, intent: Intent) {
        // Starting an activity from a context that is not an Activity needs a new task.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // resolveActivity returns null when no app handles the intent, so the start is skipped
        // instead of attempted.
        if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
    }
}
