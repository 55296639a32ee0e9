/*
 * Decides whether a rating dialog may appear and shows it. shouldShow passes only when
 * AdConfigManager allows the dialog, the stored evaluated flag is unset, at least 24 hours have
 * gone since the stored last show time and fewer than three shows are recorded. show builds a new
 * RatingDialog each time and always returns true. These checks only read the LocalKV keys and
 * never write them.
 */
package syvatra

import android.app.Activity
import app.rating.RatingDialog
import adconfig.AdConfigManager
import renrodex.LocalKV

class SyvaTraLogic(val activity: Activity) : SyvaTraBase() {
    companion object {
        private const val STAR_COUNT = 8
        private const val TAG = "SyvaTraDlgLogic"
    }
    private var dialog: RatingDialog? = null
    override fun show(): Boolean {
        dialog = RatingDialog(activity)
        dialog?.create()
        dialog?.show()
        return true
    }

    override fun isShowing(): Boolean {
        if (dialog != null) {
            // The dialog exists only after show, so before that isShowing reports false.
            return dialog!!.isShowing
        }
        return false
    }

    fun hasNotEvaluated(): Boolean {
        val hadEvaluated = LocalKV.getBoolean(
            "KeySyvaTraHadEvaluated",
            false
        )
        return !hadEvaluated
    }

    override fun shouldShow(): Boolean {
        if(!AdConfigManager.isShowRateDialog()){
            return false
        }
        if (!hasNotEvaluated()) return false
        if (!checkShowInterval()) return false
        if (!checkShowCount()) return false
        return true
    }



    private fun checkShowCount(): Boolean {
        val showMaxCount = 3
        val curCount = LocalKV.getLong("KeySyvaTraShowCount", 0L)
        // Stored counts 0, 1 and 2 pass; 3 or more block the dialog.
        if (curCount >= showMaxCount) {
            return false
        }
        return true
    }

    private fun checkShowInterval(): Boolean {
        // 86,400,000 ms is one day; with no stored time the default 0 makes the gap larger than
        // that, so a first check passes.
        val showInterval = 24 * 60 * 60 * 1000L
        val curTime = System.currentTimeMillis()
        val lastShowTime = LocalKV.getLong("KeySyvaTraShowLastTime", 0)
        if (curTime - lastShowTime < showInterval) {
            return false
        }
        return true
    }
}
