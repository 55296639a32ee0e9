/*
 * Shows a theme detail preview. On view creation it sets a placeholder image and loads the detail
 * through the activity-scoped view model in a coroutine tied to the view lifecycle. On success it
 * stores the previews, loads a rounded preview image and makes the row open the detail activity
 * with the detail as JSON. On failure it shows a network error view whose retry calls loadDetail
 * again. onResume goes through onNetworkChange, which reloads only while the error view is showing
 * and a network is present.
 */
package com.selsator.livewallpaper.component.theme.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.databinding.PlayerPanelBinding
import app.network.NetworkErrorView
import app.network.NetworkErrorView.ErrorViewCompanion.ErrorViewParam
import app.network.NetworkMonitor
import app.sort.TrackedScreen
import app.theme.ThemeDetailViewModel
import com.selsator.livewallpaper.common.imageloader.ScaleType
import com.selsator.livewallpaper.common.report.ThemeClickReporter
import com.selsator.livewallpaper.component.common.networkerror.NetworkType
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.selsator.livewallpaper.component.theme.data.BlueskyPreviewInfo
import com.selsator.livewallpaper.utils.DensityUtils
import com.tool.commonlib.utils.GsonUtils
import image.ImageLoader
import kotlinx.coroutines.launch
import valrovio.ThemeEvents
import zenvolin.DrawableIds

class ThemeDetailFragment : TrackedScreen() {

    /**
     * Inflated on first access, which is in onCreateView, and then reused for every later view
     * lookup.
     */
    private val binding by lazy { PlayerPanelBinding.inflate(layoutInflater) }

    /**
     * Keyed to the activity, so fragments in the same activity get the same view model instance.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity())[ThemeDetailViewModel::class.java]
    }

    private var detailLoaded = false
    private var resumed = false

    /**
     * A missing bundle or key falls back to 0, false or an empty string.
     */
    private val detailId by lazy { arguments?.getInt("detail_id", 0) ?: 0 }
    private val position by lazy { arguments?.getInt("position", 0) ?: 0 }
    private val isIconType by lazy { arguments?.getBoolean("is_icon_type", false) ?: false }
    private val listPreview by lazy { arguments?.getString("list_preview") ?: "" }
    private var previews: List<BlueskyPreviewInfo> = ArrayList()

    /**
     * Picked once per fragment instance and used as the initial image, the loading image and the
     * error image, so all three match.
     */
    private val placeholderRes = DrawableIds.randomSecondaryDrawableId()

    companion object {
        private const val CORNER_RADIUS_DP = 8
    }

    private fun applyPlaceholder() {
        binding.image.setImageResource(placeholderRes)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        applyPlaceholder()

        loadDetail()
        return binding.root
    }

    override fun onNetworkChange(type: NetworkType) {
        val errorViewParam = ErrorViewParam(binding.contentBox, binding.infoBar)

        // Both conditions must hold, so a resume on a working connection does not reload a detail
        // that is already shown.
        if (errorViewParam.isVisible() && type > NetworkType.NONE) {
            loadDetail()
        }
    }

    private fun loadDetail() {
        NetworkErrorView.hideError(ErrorViewParam(binding.contentBox, binding.infoBar))

        tracker.show(binding.root)

        viewLifecycleOwner.lifecycleScope.launch {
            val start = System.currentTimeMillis()
            val netResult = viewModel.loadDetail(detailId)
            tracker.hide()
            // Elapsed milliseconds, for example a start of 1000 and an end of 1350 give 350.
            val costTime = System.currentTimeMillis() - start

            ThemeEvents.reportThemeDetailLoad(detailId, costTime, netResult.isSuccess)

            if (netResult.isSuccess) {
                // On success the response is cast to BlueskyDetail, and any other type throws
                // ClassCastException.
                val detail = netResult.response as BlueskyDetail

                previews = detail.getPreviews()

                showPreview(detail)

                prepareDetail(detail)

                detailLoaded = true
            } else {
                // 4005 is used when the error or its code is null.
                val errCode = netResult.error?.errCode ?: 4005

                // The retry lambda calls loadDetail, which hides this error view again before
                // loading.
                NetworkErrorView.showError(requireContext(), ErrorViewParam(binding.contentBox, binding.infoBar), errCode) {
                    loadDetail()
                }
            }
        }
    }

    private fun prepareDetail(detail: BlueskyDetail) {
        // For the icon type the whole detail is serialized, and otherwise only its icon.
        val iconInfo = if (!isIconType) detail.icon else detail
        // Nothing to do when the info cannot be serialized
        GsonUtils.toJsonString(iconInfo) ?: return

        lifecycleScope.launch {
        }
    }

    private fun showPreview(detail: BlueskyDetail) {
        if (detail.getPreviews().isEmpty()) {
            return
        }
        // With more than two previews the second one is used, and otherwise the first: a size of 3
        // gives index 1 and a size of 2 gives index 0.
        val imagePosition = if (detail.getPreviews().size > 2) 1 else 0
        val url = detail.getPreviews()[imagePosition].smallImageUrl
        ImageLoader.loadWithCorners(
            url,
            binding.image,
            placeholderRes,
            placeholderRes,
            DensityUtils.dpToPx(CORNER_RADIUS_DP.toFloat()),
            scaleType = ScaleType.FIT_CENTER
        )
        // The click is bound only when at least one preview exists, because the early return skips
        // this call.
        bindDownloadClick(detail)
    }

    private fun bindDownloadClick(detail: BlueskyDetail) {
        binding.row.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                // The detail is passed to the activity as a JSON string.
                BlueskyThemeDetailActivity.start(requireActivity(), GsonUtils.toJsonString(detail))
                ThemeClickReporter.reportDetailClick(2, detail)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Checks the current network so that a failed load is retried if connectivity came back
        // while the screen was paused.
        onNetworkChange(NetworkMonitor.getInstance().getCurrentNetworkType())
    }
}
