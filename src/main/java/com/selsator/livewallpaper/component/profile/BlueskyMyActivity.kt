/*
 * Hosts a HomeFragment in the layout's fragment container.
 */
package com.selsator.livewallpaper.component.profile

import android.os.Bundle
import app.databinding.FragmentHostBinding2
import app.home.HomeFragment
import app.wallpaper.ui.BaseActivity
import com.selsator.livewallpaper.R

class BlueskyMyActivity : BaseActivity() {

    private val binding by lazy { FragmentHostBinding2.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Each onCreate, including after recreation, replaces whatever fragment is in the
        // container with a fresh HomeFragment. This commit is allowed even after state has been
        // saved.
        supportFragmentManager.beginTransaction()
            .replace(binding.fragmentHost.id, HomeFragment()).commitAllowingStateLoss()
    }
}
