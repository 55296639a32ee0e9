/*
 * Shows a language list under a title bar with a native ad card. On confirm or back, it stores the
 * selected language, rewraps the app context with it and opens the home activity. onCreate
 * inflates the binding, offsets the content below the title bar, and then wires up the title bar,
 * the list and the ad. finishWithLanguage reads the adapter's selection, so setupRecyclerView must
 * have run before that method is called. The ad object is kept so that onDestroy can clear its
 * listeners.
 */
package com.selsator.livewallpaper.component.language

import language.LanguageAdapter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager

import app.wallpaper.ui.BaseActivity
import app.databinding.TitleCardBinding
import app.language.LanguageManager

import com.selsator.livewallpaper.BlueskyHomeActivity
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.adhelper.NativeAdUIBuilder
import com.selsator.livewallpaper.adsdk.model.NativeAdObject
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.ThreadUtils

import java.util.Locale

import valrovio.NewUserEvents

@StabilityInferred(parameters = 0)
class BlueskyLanguageChooseActivity : BaseActivity() {

    /**
     * Set in onCreate, and every method here reads it, so calling any of them before onCreate
     * throws.
     */
    private lateinit var binding: TitleCardBinding
    private lateinit var adapter: LanguageAdapter
    private var nativeAd: NativeAdObject? = null

    fun loadNativeAd() {
        // Needs binding to be set, because the ad view is placed in cardLayout; the returned
        // object is kept for onDestroy.
        nativeAd = NativeAdUIBuilder("native_all", this)
            .withShowScene("language_choose")
            .withUiScene(NativeAdUIBuilder.NativeUISceneId.LanguagePage)
            .withAdViewContainer(binding.cardLayout)
            .loadNativeAd()
    }

    fun finishWithLanguage() {
        // With no selected item this returns at once, so no language is saved, home is not opened
        // and the activity is not finished.
        val selected = adapter.getSelectedItem() ?: return
        LanguageManager.setLanguage(
            selected.code
        )

        // Done after setLanguage, so the context attached through AppUtils carries the newly
        // chosen language.
        val wrapContext = LanguageManager.wrapContext(AppUtils.requireAppContext())
        AppUtils.attachContext(wrapContext)
        val intent = Intent(this, BlueskyHomeActivity::class.java)
        // Extras from the intent that launched this screen are passed on to the home activity.
        Cmd.copyExtras(getIntent(), intent)
        startActivity(intent)
        LanguageManager.markLanguageSelected()
        NewUserEvents.reportNewUserUse(6)


        finish()

        Locale.getDefault()
    }

    fun setupTitleBar() {
        binding.titleBar.setTitleRes(R.string.Zjokr4m)
        binding.titleBar.setActionText({ finishWithLanguage() },
            R.string.ck,
            R.color.khtiju)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, so leaving by back still saves a selected language
        // and opens home.
        finishWithLanguage()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = TitleCardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Push the content below the title bar once the bar's height is known
        val titleBar = binding.titleBar
        // If the bar has not been laid out or a layout is pending, its height may still be stale.
        // The margin is therefore set on the next layout pass, and the listener removes itself so
        // it runs only once. For example, a bar 56 px tall gives the content a top margin of 56.
        if (!ViewCompat.isLaidOut(titleBar) || titleBar.isLayoutRequested) {
            titleBar.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    titleBar.removeOnLayoutChangeListener(this)
                    val lp = binding.content.layoutParams as FrameLayout.LayoutParams
                    lp.topMargin = titleBar.height
                    binding.content.layoutParams = lp
                }
            })
        } else {
            // The bar is already laid out, so its current height is final and can be applied right
            // away.
            val lp = binding.content.layoutParams as FrameLayout.LayoutParams
            lp.topMargin = titleBar.height
            binding.content.layoutParams = lp
        }
        setupTitleBar()
        setupRecyclerView()
        loadNativeAd()
        NewUserEvents.reportNewUserUse(5)
        ThreadUtils.warmUp()
        LanguageManager.markLanguageDisplayed()
    }

    override fun onDestroy() {
        super.onDestroy()
        nativeAd?.clearListeners()
    }

    fun setupRecyclerView() {
        adapter = LanguageAdapter(this)
        binding.listView.adapter = adapter
        binding.listView.layoutManager = LinearLayoutManager(this)
    }
}
