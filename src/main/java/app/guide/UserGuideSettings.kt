/*
 * Keeps a single local key-value flag that records whether the user guide has been shown, so the
 * guide appears only until it is marked.
 */
package app.guide

import renrodex.LocalKV

abstract class UserGuideSettings {
    companion object {
        private val prefs by lazy {
            LocalKV("user_guide_page")
        }

        /**
         * Returns true until markGuideShown has run, because a missing key reads as false.
         */
        fun shouldShowGuide(): Boolean {
            return !prefs.getBoolean(KEY_USER_GUIDE_SHOWN, false)
        }

        fun markGuideShown() {
            prefs.putBoolean(KEY_USER_GUIDE_SHOWN, true)
        }

        private const val KEY_USER_GUIDE_SHOWN = "user_guide_page_key"
    }
}
