/*
 * Screen that shows SearchFragment3. It inflates a FragmentHostBinding layout lazily and places
 * the fragment in fragment_container on each onCreate.
 */
package com.selsator.livewallpaper.component.search

import android.os.Bundle

import androidx.compose.runtime.internal.StabilityInferred

import app.wallpaper.ui.BaseActivity
import app.databinding.FragmentHostBinding
import app.search.SearchFragment3

import com.selsator.livewallpaper.R

@StabilityInferred(parameters = 0)
class SearchActivity : BaseActivity() {
    val binding: FragmentHostBinding by lazy {
        FragmentHostBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // replace swaps out any fragment already in the container, including one restored after
        // recreation. commitAllowingStateLoss does not throw after state has been saved, but the
        // change may then be lost.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, SearchFragment3())
            .commitAllowingStateLoss()
    }
}
