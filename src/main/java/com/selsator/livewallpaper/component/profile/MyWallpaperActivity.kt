/*
 * Opens one of two list views chosen by the "type" extra: 1 selects the my-wallpaper title and tab
 * 1. Any other value selects the collection title and tab 2. The tab is set on the fragment before
 * it is committed into the container.
 */
package com.selsator.livewallpaper.component.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.databinding.FragmentScreenBinding
import app.feed.TabsFragment
import app.wallpaper.ui.BaseActivity
import com.selsator.livewallpaper.R

class MyWallpaperActivity : BaseActivity() {

    companion object WallpaperLauncher {
        fun launch(context: Context, type: Int) {
            val intent = Intent(context, MyWallpaperActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    /**
     * Starts at 1 and is overwritten in onCreate. A missing extra also yields 1.
     */
    var type = 1

    private val binding by lazy { FragmentScreenBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        type = intent.getIntExtra("type", 1)
        binding.titleBar.setTitleRes(if (type == 1) R.string.my_wallpaper_title else R.string.my_collection_title)
        binding.titleBar.setIconButton({ finish() }, R.mipmap.close)

        val fragment = TabsFragment()
        // For example, launch(context, 2), or 0, takes the else branch and gets tab 2. Only
        // exactly 1 gets tab 1.
        if (type == 1) {
            fragment.updateCurrentTab(1)
        } else {
            fragment.updateCurrentTab(2)

        }


        // commit() throws if called after state is saved, unlike commitAllowingStateLoss.
        supportFragmentManager.beginTransaction()
            .replace(binding.fragmentContainer.id, fragment).commit()
    }
}
