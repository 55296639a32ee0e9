/*
 * Shows a theme's widgets in a two-column grid, using a detail object parsed from the fragment
 * arguments. The loader fetches that theme's widget data in a coroutine while a loading overlay is
 * shown. It then orders the widgets by size and refreshes the coin/VIP bar at the bottom. Tapping
 * a widget opens one dialog at a time with two actions. Add loads the data and opens the edit
 * screen. Apply registers a callback with ThemeLoader that later opens the result page. The
 * pending callback is handed to ThemeLoader in applyWidget and again when the fragment is
 * destroyed.
 */
package app.themedetail

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.databinding.ThemeDetailBinding
import valrovio.ThemeEvents
import app.rating.WeatherNotification
import app.resurl.WidgetDataLoader
import app.theme.item.DetailTypedItem
import app.wallpaper.ui.BaseFragment
import app.widget2.ThemeLoader
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.report.ThemeClickReporter
import com.selsator.livewallpaper.component.previewlist.UnlockVipCoinLayoutBindingHandler
import com.selsator.livewallpaper.component.result.BlueskyResultActivity
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.selsator.livewallpaper.component.widget.edit.WidgetEditActivity
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.ToastUtils
import com.tool.commonlib.utils.GsonUtils
import kotlinx.coroutines.launch
import loading.LoadingOverlay

class ThemeDetailFragment2 : BaseFragment() {

    companion object {
        private val TAG: String = ThemeDetailFragment2::class.java.simpleName
    }

    /**
     * Non-null while a widget dialog is open; onWidgetSelected returns early while it is set and
     * onDismiss clears it, so at most one dialog shows at a time.
     */
    private var widgetDialog: WeatherNotification? = null
    /**
     * Set in applyWidget; its previous value goes to ThemeLoader.setAction before being replaced,
     * and the current value goes there again in onDestroy.
     */
    private var pendingCallback: (() -> Unit)? = null
    private var coinHandler: UnlockVipCoinLayoutBindingHandler? = null
    private val loadingDialog = LoadingOverlay()

    /**
     * Inflated from the activity's inflater rather than the one passed to onCreateView; the first
     * access happens in setupViews.
     */
    private val binding: ThemeDetailBinding by lazy {
        ThemeDetailBinding.inflate(LayoutInflater.from(requireActivity()))
    }
    private val adapter: ThemeWidgetAdapter by lazy { ThemeWidgetAdapter(this@ThemeDetailFragment2) }
    /**
     * Parsed once from the "detail_setting" argument; loadWidgets dereferences it with !!, so it
     * must be non-null by the time loading starts.
     */
    private val detail: BlueskyDetail? by lazy {
        val jsonString = arguments?.getString("detail_setting")
        Log.d(TAG, "jsonString=$jsonString")
        GsonUtils.fromJsonClass(jsonString, BlueskyDetail::class.java)
    }

    /**
     * Returns size-2 items, then size-1, then size-3, each group in its original order; e.g. sizes
     * [1,3,2,1] become [2,1,1,3]. Null or empty input gives an empty list, and other sizeType
     * values are left out.
     */
    private fun sortBySize(list: List<BlueskyDetail>?): List<BlueskyDetail> {
        val result = mutableListOf<BlueskyDetail>()
        val temp = list?.toMutableList()
        if (temp.isNullOrEmpty()) return result

        val size1 = temp.filter { it.sizeType == 1 }.toMutableList()
        val size2 = temp.filter { it.sizeType == 2 }.toMutableList()
        val size3 = temp.filter { it.sizeType == 3 }.toMutableList()
        result.addAll(size2)
        result.addAll(size1)
        result.addAll(size3)
        return result
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The adapter, grid and coin handler are wired before loading starts, so the coroutine's
        // results land on a configured list and status bar.
        setupViews()
        loadWidgets()
        return binding.root
    }

    private fun setupViews() {
        coinHandler = UnlockVipCoinLayoutBindingHandler(
            binding.bottomOperation,
            requireActivity() as AppCompatActivity
        ).apply { registerObservers() }

        // Only the VIP change does work here: redraw every item and recompute the bottom status.
        coinHandler?.setListener(object : UnlockVipCoinLayoutBindingHandler.ActionListener {
            override fun onUnlock(view: View) {
            }

            override fun onPayByAd(view: View) {
            }

            override fun onVipChanged() {
                super.onVipChanged()
                adapter.notifyDataSetChanged()
                updateCoinStatus()
            }
        })

        adapter.setListener(object : ThemeWidgetAdapter.OnWidgetActionListener {
            override fun onWidgetSelected(widgetData: DetailTypedItem) {
                if (widgetDialog != null) {
                    return
                }
                // Stop if the fragment is no longer attached, because the dialog needs an
                // activity.
                activity ?: return
                val detail = widgetData.originData
                widgetDialog =
                    WeatherNotification(requireActivity(), detail, object : WeatherNotification.Listener {
                        override fun onAdd() {
                            requestAddWidget(detail)
                            ThemeClickReporter.reportDetailClick(9, this@ThemeDetailFragment2.detail)
                        }

                        override fun onApply() {
                            applyWidget(widgetData)
                            ThemeClickReporter.reportDetailClick(10, this@ThemeDetailFragment2.detail)
                        }

                        override fun onDismiss() {
                            widgetDialog = null
                        }
                    })
                widgetDialog?.show()
            }

            override fun onUnlocked() {
                updateCoinStatus()
                ThemeClickReporter.reportDetailClick(27, detail)
            }
        })

        // Two columns, where sizes 2 and 3 span both and everything else takes one; e.g. sorted
        // sizes [2,1,1,3] give a full row, a row of two halves, then a full row.
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Assumes adapter.items is indexed the same way as the grid positions.
                    val typedItem = adapter.items[position]
                    val spanSize = spanSizeForType(typedItem.originData.sizeType)
                    return spanSize
                }
            }
        }
        binding.recyclerView.addItemDecoration(ThemeWidgetAdapter.SpacingItemDecoration())
        binding.recyclerView.adapter = adapter
    }

    private fun loadWidgets() {
        // The overlay is hidden once SaveWidgetDataIfNeed returns, whatever it reports; the
        // success value is only logged.
        loadingDialog.show(binding.root)
        viewLifecycleOwner.lifecycleScope.launch {
            val loadingStartTime = System.currentTimeMillis()
            val success = ThemeLoader.SaveWidgetDataIfNeed(detail!!)
            loadingDialog.hide()
            Log.d(TAG, "success = $success")
            detail?.apply {
                // Measured from the start of the coroutine, so it covers the data load only.
                val timeConsuming = System.currentTimeMillis() - loadingStartTime
                ThemeEvents.reportThemeWidgetLoad(id, timeConsuming, widgets.isNotEmpty())
            }
            val typedItems = mutableListOf<DetailTypedItem>().apply {
                sortBySize(detail?.widgets).forEach {
                    // Each widget is wrapped with view type 103.
                    add(DetailTypedItem(it, 103))
                }
            }
            adapter.setData(typedItems)
            // Runs after setData so the status reflects the newly loaded items.
            updateCoinStatus()
        }
    }

    private fun updateCoinStatus() {
        // PayByVip when the adapter reports an id above zero, otherwise the bar is cleared with
        // Null.
        if (adapter.getItemId() > 0) {
            coinHandler?.showStatus(UnlockVipCoinLayoutBindingHandler.ItemStatus.PayByVip)
        } else {
            coinHandler?.showStatus(UnlockVipCoinLayoutBindingHandler.ItemStatus.Null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes on whatever callback is pending, which is null if applyWidget never ran.
        ThemeLoader.setAction(pendingCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with registerObservers in setupViews, tied to the view's lifetime rather than the
        // fragment's.
        coinHandler?.unregisterObservers()
    }

    private fun spanSizeForType(spanType: Int): Int {
        // Sizes 2 and 3 fill the row, any other value is a half-width item.
        return if (spanType == 2 || spanType == 3) {
            2 // 大组件
        } else {
            1 // 小组件
        }
    }

    private fun applyWidget(widgetData: DetailTypedItem) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The previous callback is handed over before this call replaces it.
            ThemeLoader.setAction(pendingCallback)
            // Opens the result page for the chosen widget; it uses detail!! and requireActivity(),
            // so it needs the fragment still attached when ThemeLoader runs it.
            pendingCallback = {
                viewLifecycleOwner.lifecycleScope.launch {
                    BlueskyResultActivity.launchResultPage(
                        requireActivity(),
                        BlueskyResultActivity.SceneId.ThemeWidget,
                        widgetData.originData.previewImg,
                        assetName = detail!!.name,
                        assetId = detail!!.id,
                        isFree = ThemeClickReporter.getVipUseType(detail!!),
                        widgetType = widgetData.originData.sizeType,
                    )
                }
            }
            ThemeClickReporter.reportDetailClick(28, detail)
            // Receives the callback just assigned above; the returned state is only logged.
            val state = ThemeLoader.CreateAppInfos(
                widgetData.originData,
                pendingCallback!!
            )
            Log.d(TAG, "state = $state")
        }
    }

    private fun requestAddWidget(detail: BlueskyDetail) {
        viewLifecycleOwner.lifecycleScope.launch {
            val dataLoader = WidgetDataLoader
            // When loading fails, a toast is shown and the edit screen is not opened.
            if (!dataLoader.loadAllDataIfNeed(detail)) {
                ToastUtils.showToastRes(R.string.icyu3)
                return@launch
            }

            // A one-item list containing the detail itself, so indexOfFirst resolves to 0 and
            // coerceAtLeast keeps the index non-negative.
            val widgetList = listOf(detail)
            WidgetEditActivity.startWithDetails(
                AppUtils.getContext(),
                widgetList, widgetList.indexOfFirst { it.id == detail.id }.coerceAtLeast(0), 3
            )
        }
    }
}
