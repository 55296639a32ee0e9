/*
 * Shows a theme's icons in a vertical list, lets the user check some or all of them, and applies
 * either one tapped icon or the checked set. Each step is driven by the `detail` object parsed
 * from the "detail_setting" argument: the adapter's mode, the fetch, the click reports and the
 * result page. `onCreateView` wires the list and listeners, then starts a background load that
 * dedupes the icons and hands them to the adapter. After each load or selection change,
 * `refreshToggle` syncs the toggle and the confirm button. An apply wraps items in an
 * `AppInfoList` for `ThemeLoader.LoadAppInfos`, opens the result page on success and reports the
 * outcome either way.
 */
package app.themedetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.ListPanelBinding
import app.icons.AppIconLoader
import app.theme.item.AppInfoItem
import app.wallpaper.ui.BaseFragment
import app.widget2.ThemeLoader
import com.selsator.livewallpaper.common.report.ThemeClickReporter
import com.selsator.livewallpaper.component.result.BlueskyResultActivity
import com.selsator.livewallpaper.component.theme.data.AppInfo
import com.selsator.livewallpaper.component.theme.data.AppInfoList
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.tool.commonlib.utils.GsonUtils
import valrovio.ThemeEvents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loading.LoadingOverlay

/**
 * use for the icon fragment, in this use can see the all icons while you apply the icons to your theme.
 */
class ThemeIconFragment : BaseFragment() {

    private val repository by lazy {
        AppIconLoader()
    }

    private val binding by lazy {
        ListPanelBinding.inflate(LayoutInflater.from(requireActivity()))
    }

    /**
     * This may be null, so most uses guard with ?. and fall back to defaults; `loadIconInfo`
     * instead asserts it with !!.
     */
    private val detail by lazy {
        GsonUtils.fromJsonClass(arguments?.getString("detail_setting"), BlueskyDetail::class.java)
    }

    private val controller by lazy {
        // This is built once, and its mode flag falls back to false when there is no detail.
        ThemeIconAdapter(this, detail?.isIconType ?: false)
    }

    private var model = LoadingOverlay()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The adapter and listeners are wired before loading starts, so the `setItems` and
        // `refreshToggle` calls at the end of the load reach a ready list.
        setupIconList()
        loadIconInfo()
        return binding.root
    }

    private fun refreshToggle() {
        // The toggle is set from code here, and the `isPressed` check in its listener keeps this
        // from re-running select-all or clear.
        binding.toggle.isChecked = !controller.isNoneChecked()
        updateIconsVisibility()
    }

    private fun updateIconsVisibility() {
        // The button shows only when at least one item is checked and the checked count equals the
        // selected count. For example, 3 checked and 3 selected shows it, 3 checked and 2 selected
        // hides it, and 0 checked hides it.
        binding.confirm.visibility = if ((controller.getCheckedItems().isNotEmpty()) && (controller.getCheckedItems().size == controller.getSelectedItems().size)) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun setupIconList() {
        binding.rvIconList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding.rvIconList.adapter = controller

        binding.confirm.setOnClickListener {
            installIcon()
        }
        binding.toggle.setOnCheckedChangeListener { button, isChecked ->
            if (!button.isPressed) return@setOnCheckedChangeListener
            if (isChecked) {
                controller.selectAll()
            } else {
                controller.clearChecked()
            }
            refreshToggle()
        }
        controller.setListener(object : ThemeIconAdapter.Listener {
            override fun onSelectionChanged() {
                refreshToggle()
            }

            override fun onUnlocked() {
                refreshToggle()
            }

            override fun onUnlockRequested() {
                ThemeClickReporter.reportDetailClick(
                    21,
                    detail
                )
            }

            override fun onThemeSelected(item: AppInfoItem) {
                // The launch is tied to the view's lifecycle, so it is cancelled if the view is
                // destroyed mid-apply.
                viewLifecycleOwner.lifecycleScope.launch {
                    // A single tapped item is wrapped in its own list so it goes through the same
                    // loader call as a bulk install.
                    val result = AppInfoList().apply {
                        appInfoList.add(item.originData)
                    }
                    val response = ThemeLoader.LoadAppInfos(
                        result
                    )
                    // The result page opens only on success, but the outcome is reported either
                    // way, with "set failed" as the reason when it fails.
                    if (response) {
                        showResult((item.originData as AppInfo).icon)
                    }
                    detail?.let {
                        ThemeEvents.reportThemeSetResult(
                            "icon",
                            it.id,
                            0,
                            response,
                            if (response) "" else "set failed",
                            false
                        )
                    }
                }
            }

            override fun onItemClicked() {
                ThemeClickReporter.reportDetailClick(
                    22,
                    detail
                )
            }
        })
    }

    private fun installIcon() {
        ThemeClickReporter.reportDetailClick(25, detail)
        viewLifecycleOwner.lifecycleScope.launch {
            val result = AppInfoList().apply {
                controller.getSelectedItems().map { it as AppInfoItem }.forEach {
                    this.appInfoList.add(it.originData)
                }
            }
            // With nothing selected, it returns before calling the loader and before any result is
            // reported.
            if (result.appInfoList.isEmpty()) return@launch
            val response = ThemeLoader.LoadAppInfos(
                result
            )
            if (response) {
                // Only the first applied item's icon is shown on the result page.
                showResult((result.appInfoList[0] as AppInfo).icon)
            }
            detail?.let {
                ThemeEvents.reportThemeSetResult(
                    "icon",
                    it.id,
                    0,
                    response,
                    if (response) "" else "set failed",
                    false
                )
            }
        }
    }

    private fun showResult(icon: String) {
        BlueskyResultActivity.launchResultPage(
            requireActivity(),
            BlueskyResultActivity.SceneId.ThemeIcon,
            icon,
            assetName = detail?.name.orEmpty(),
            assetId = detail?.id ?: 0
        )
    }

    // Loads the theme's icons in the background and fills the list on the main thread
    private fun loadIconInfo() {
        model.show(binding.root)
        GlobalScope.launch {
            // The start time is taken here so the report below carries how long the fetch took, in
            // milliseconds.
            val pre = System.currentTimeMillis()
            val result = repository.fetchIconAsset(
                detail!!
            )
            withContext(Dispatchers.Main) {
                model.hide()
                //页面数据加载打点
                detail?.let {
                    ThemeEvents.reportThemeSetting(
                        it.id,
                        System.currentTimeMillis() - pre,
                        result?.appInfoList.isNullOrEmpty()
                    )
                }
                val icons = ArrayList<AppInfoItem>()
                result?.let {
                    // Entries are deduplicated by uid, keeping the first one seen. For example,
                    // uids a, b, a give two items, a and b.
                    val dup = HashSet<Any?>()
                    for (info in it.appInfoList) {
                        if (dup.contains(info.uid)) {
                            continue
                        }
                        dup.add(info.uid)
                        // Each kept entry is stamped with the detail's id, or 0 when there is no
                        // detail.
                        info.iconGroupId = detail?.id ?: 0
                        icons.add(AppInfoItem(info))
                    }
                }
                // When the fetch returns null, the adapter gets an empty list, and the toggle and
                // confirm button still refresh.
                controller.setItems(icons)
                refreshToggle()
            }
        }
    }
}
