/*
 * Hosts one ThemeListFragment in a container built in code, passing it the icon category as a
 * serialized argument.
 */
package com.selsator.livewallpaper.component.icon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.theme.list.ThemeListFragment
import app.wallpaper.ui.BaseFragment
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.theme.data.BlueskyThemeCategory

/**
 * The Icon tab of home: the theme list of the icon category (id -1000). The list reads its
 * ThemeViewModel from this parent.
 */
class IconThemeListFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.fragment_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The child manager restores the list after recreation.
        if (childFragmentManager.findFragmentById(R.id.fragment_container) != null) return
        val list = ThemeListFragment().apply {
            arguments = Bundle().apply {
                // Category -1000 with the tab's title and 6; the list reads it under the key
                // "fragment_args".
                putSerializable("fragment_args", BlueskyThemeCategory(-1000, this@IconThemeListFragment.getString(R.string.theme_tab_icon), 6))
            }
        }
        // commit is asynchronous, so the list attaches only after this call returns.
        childFragmentManager.beginTransaction().add(R.id.fragment_container, list).commit()
    }
}
