/*
 * Shows one-time preview hints: a GestureDialog guide and a toast tip, each remembered by a
 * boolean flag in LocalKV so that it appears at most once per flag. showGuide and showDefaultGuide
 * both go through showGuideOnce, which builds its flag key from the lockScreen value, so the
 * lock-screen guide and the default guide are tracked separately. The toast appears only on
 * activities whose class name is in activityNames.
 */
package preview

import android.app.Activity
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.gesture.GestureDialog
import app.language.LanguageManager
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.plugin.page.BlueskyWallpaperSystemActivity
import renrodex.LocalKV

abstract class PreviewGuide {
    companion object {
        /**
         * Matched by exact class name, so a subclass of a listed activity does not qualify.
         */
        private val activityNames = listOf<String>(
            BlueskyWallpaperSystemActivity::class.java.name,
        )

        fun showGuide(
            lockScreen: Boolean,
            ctx: AppCompatActivity,
            onScrollCb: Function0<Unit>,
            onClickCb: Function0<Unit>
        ) {
            showGuideOnce(ctx, onScrollCb, onClickCb, true)
        }

        fun showPreviewTipOnce(activity: Activity) {

            if (!this.isListedActivity(activity)) {
                val finalLog = "show toast failed: invalid parent, activity: ${activity.javaClass.name}"
                return;
            }

            val key = "has_show_preview_guide"
            if (LocalKV.getBoolean(key, false)) {
                return;
            }

            // The tip text is read through the context returned by LanguageManager.wrapContext
            // rather than through the activity's own resources.
            val localContext = LanguageManager.wrapContext(activity)
            val text = localContext.getString(R.string.preview_guide_tips)
            val toast = Toast.makeText(activity, text, Toast.LENGTH_LONG)
            toast.show()
            LocalKV.putBoolean(key, true)
        }

        fun isListedActivity(activity: Activity): Boolean {
            return this.activityNames.contains(activity.javaClass.name)
        }

        fun showGuideOnce(
            activity: AppCompatActivity,
            onScrollCb: Function0<Unit>,
            onClickCb: Function0<Unit>,
            lockScreen: Boolean = true,
            hint: String? = null
        ): Boolean {

            // The Boolean is appended as text, giving keys that end in 'true' or 'false'.
            val spKey = "sp_preview_had_show_first_guide" + lockScreen
            val guideShown = LocalKV.getBoolean(spKey, false)
            if (guideShown) {
                return false
            }
            GestureDialog(activity, onScrollCb, onClickCb, lockScreen, hint).show()
            // The flag is set right after show(), however the dialog is later dismissed; the
            // return value tells whether the dialog was shown on this call.
            LocalKV.putBoolean(spKey, true)
            return true
        }

        fun showDefaultGuide(
            ctx: AppCompatActivity,
            onScrollCb: Function0<Unit>,
            onClickCb: Function0<Unit>
        ) {

            showGuideOnce(ctx, onScrollCb, onClickCb, false, ctx.getString(R.string.preview_guide_default_hint))
        }
    }
}
