/*
 * Builds a horizontal strip of recommendation entries for a fragment and reports each tap to the
 * stats helper under the owning category. createView wires the list and starts loading. The load
 * parses a JSON list on a background coroutine, then goes back to the main thread to space the
 * items across the screen width and hand them to the adapter. Tap keys from the adapter are routed
 * to the matching action, and each action sends its own event code.
 */
package com.selsator.livewallpaper.component.common.subcategory

import app.adapter.ItemClickAdapter
import adapter.RecommendItem
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.selsator.livewallpaper.BlueskyHomeActivity
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.widget.data.BlueskyThemeTabSwitchConfig
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.ScreenUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.databinding.ListPageBinding as RecommendSubCategoryBinding
import app.decoration.SpacingItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.stats.ImageStatsHelper
import java.lang.reflect.Type

/**
 * The subclass supplies the owning fragment and the category id. Both views and the adapter need
 * that fragment attached, since they call requireContext when first used.
 */
abstract class BaseRecommendSubCategory(
    val ownerFragment: Fragment,
    val categoryId: Int
) {
    val viewBinding by lazy {
        RecommendSubCategoryBinding.inflate(LayoutInflater.from(ownerFragment.requireContext()))
    }

    /**
     * Maps the adapter's string key for each tap to an action. Unknown keys do nothing. The two
     * open handlers let subclasses add behaviour, but an override must call super to keep its
     * report.
     */
    val adapter by lazy {
        ItemClickAdapter(ownerFragment.requireContext()) {
            when (it) {
                "widget" -> widgetAction()
                "shortcut" -> shortcutAction()
                "topic" -> topicAction()
                "contest" -> contestAction()
                "author" -> authorAction()
                "text_locker" -> onTextLockerClick(ownerFragment.requireContext())
                "app_skin" -> onAppSkinClick(ownerFragment.requireContext())
                else -> Unit
            }
        }
    }

    open fun onTextLockerClick(context: Context) {
        reportClick(106)
    }

    open fun onAppSkinClick(context: Context) {
        reportClick(105)
    }

    val widgetAction: () -> Unit = {
        reportClick(21)
    }

    /**
     * Opens the home activity on the Theme tab, with a config that picks the sub-tab to show, and
     * only then reports code 104.
     */
    val shortcutAction: () -> Unit = {
        BlueskyHomeActivity.launch(
            ownerFragment.requireContext(),
            Cmd.TabName.Theme,
            BlueskyThemeTabSwitchConfig().apply {
                themeTabName = "图标"
            }
        )
        reportClick(104)
    }

    val topicAction: () -> Unit = {
        reportClick(22)
    }
    val contestAction: () -> Unit = {
        reportClick(24)
    }
    val authorAction: () -> Unit = {
        reportClick(103)
    }

    // 点击事件的上报
    fun reportClick(type: Int) {
        // Each event is tagged with this instance's categoryId, so the same type code from
        // different categories stays distinct.
        ImageStatsHelper.buildPicParams(categoryId, type)
    }

    /**
     * Reading viewBinding here inflates the layout on first access. Setup runs before the root is
     * returned, so the caller gets a list that already has its adapter.
     */
    fun createView(): View {
        setupRecyclerView()
        return viewBinding.root
    }

    fun setupRecyclerView() {
        viewBinding.recyclerView.also {
            it.layoutManager = LinearLayoutManager(ownerFragment.requireContext(), LinearLayoutManager.HORIZONTAL, false)
            it.adapter = adapter
            setDataAdapter()
        }
    }

    fun setDataAdapter() {
        // The work runs in GlobalScope, not in the fragment's lifecycle, so it can finish after
        // the fragment is gone. That is why the isAdded check comes before the main-thread work.
        GlobalScope.launch {
            val json = "[]"
            val listType: Type = object : TypeToken<List<RecommendItem>>() {}.type
            val dataList: List<RecommendItem>? = Gson().fromJson(json, listType)
            if (dataList == null) return@launch
            if (dataList.isEmpty()) return@launch
            // Caps the list at four items, so six parsed items give four and three give three.
            val subList = dataList.subList(0, minOf(4, dataList.size))
            val items = mutableListOf<RecommendItem>()
            subList.forEach {
                // Each copy keeps the parsed fields but replaces name with the widget string
                // resource.
                items.add(
                    RecommendItem(
                        icon = it.icon,
                        title = it.title,
                        name = ownerFragment.getString(R.string.entry_menu_widget),
                        extra = it.extra,
                        type = it.type
                    )
                )
            }

            withContext(Dispatchers.Main) {
                if (!ownerFragment.isAdded) return@withContext
                val appWidth = ScreenUtils.getScreenWidth(AppUtils.getContext())
                val padding = ownerFragment.resources.getDimensionPixelOffset(R.dimen.sidePadding) * 2
                val spacing = ownerFragment.resources.getDimensionPixelOffset(R.dimen.itemSpacing)
                // split the width left over by the items evenly on both sides of each item
                val horizontalPadding = (appWidth - padding - (items.size * spacing)) / (items.size * 2)
                // On a 1080 px screen with 16 px side padding and 8 px spacing, four items give
                // (1080 − 32 − 32) / 8 = 127 px on each side. Integer division drops any
                // remainder, and the earlier empty check rules out dividing by zero.
                val spacingItemDecoration = SpacingItemDecoration(horizontalPadding)
                viewBinding.recyclerView.addItemDecoration(spacingItemDecoration)
                adapter.setItems(items)
            }
        }
    }

    companion object
}
