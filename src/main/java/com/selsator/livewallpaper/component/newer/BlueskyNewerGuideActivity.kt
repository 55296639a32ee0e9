/*
 * Builds its layout in code: a FrameLayout holding a single OK button pinned to the bottom centre,
 * whose tap runs finishGuide.
 */
package com.selsator.livewallpaper.component.newer

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import ads.cache.AdManager
import app.guide.UserGuideSettings
import app.wallpaper.ui.BaseActivity
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.loading.BlueskyLoadingActivity

/**
 * The first-run guide. Continuing marks the guide shown and goes back through the loading screen,
 * flagged as coming from the guide, with the extras this screen was opened with.
 */
class BlueskyNewerGuideActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loading screen opened from here skips its own load of the language screen's ad.
        AdManager.loadAd(this, "native_all", "language_ld")
        val next = Button(this).apply {
            setText(android.R.string.ok)
            setOnClickListener { finishGuide() }
        }
        setContentView(FrameLayout(this).apply {
            addView(next, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            ))
        })
    }

    private fun finishGuide() {
        UserGuideSettings.markGuideShown()
        val intent = Intent(this, BlueskyLoadingActivity::class.java)
        // Extras are copied first and the flag is put after, so the flag is true even if the
        // incoming extras held it.
        Cmd.copyExtras(getIntent(), intent)
        intent.putExtra("first_guide_flag", true)
        startActivity(intent)
        // Finishing takes the guide off the back stack, so going back from the loading screen does
        // not reopen it.
        finish()
    }
}
