/*
 * Adapts a date panel base to a storage layout by supplying its layout id, width, height and a 6dp
 * corner radius. It overrides how the time and date are written, and extends bindData with a
 * free-storage readout. The readout runs after the base binding has finished. Text is styled with
 * the fontColor and fontTypeface provided by the base.
 */
package panel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.widget.widgets.dashboard.view.IncompleteProgressBar
import com.selsator.livewallpaper.widget.widgets.panel.data.BlueskyPanelCommonConfig
import dranotia.CalendarUtil
import dranotia.StorageUtils as MemoryUtil

class StoragePanelWidget(context: Context, tag: String) : BaseDatePanel(context, tag) {

	// ---------- 数据绑定 ----------
	override fun bindData(
		view: View,
		bitmapMap: Map<String, Bitmap?>,
		itemData: BlueskyPanelCommonConfig
	) {
		super.bindData(view, bitmapMap, itemData)
		// Runs after the base binding, so its text and progress values replace anything the base
		// wrote to the same ids.
		bindFreeStorage(view,itemData)
	}

	override fun bindTime(
		view: View,
		itemData: BlueskyPanelCommonConfig
	) {
		// A dayOfHours of 24 gives "HH:mm" and any other value gives "hh:mm". The AM/PM label is
		// filled either way.
		val value = CalendarUtil.formatNow(if(  itemData.dayOfHours == 24) "HH:mm" else "hh:mm")

		applyTextStyle(view.findViewById<TextView>(R.id.time), value, fontColor, fontTypeface)
		applyTextStyle(view.findViewById<TextView>(R.id.mem_clock_ampm), CalendarUtil.nowTime().dayPeriod, fontColor,fontTypeface)
	}

	override fun bindDate(
		view: View,
		itemData: BlueskyPanelCommonConfig
	) {
		// The top-right text shows month and year, and the bottom-right shows the two-digit day of
		// the month.
		applyTextStyle(view.findViewById<TextView>(R.id.mem_date_right_top), getDateText(),fontColor, fontTypeface)
		applyTextStyle(view.findViewById<TextView>(R.id.mem_date_right_bottom), CalendarUtil.formatNow("dd"),fontColor, fontTypeface)
	}

	private fun getDateText() : String {
		val date = CalendarUtil.nowTime()
		return "${date.monthName} ${date.year}"
	}

	/**
	 * Computed on every read. 6dp is converted to pixels for the current screen density.
	 */
	override val cornerRadius: Int get() = DensityUtils.dpToPx(6f)
	override val layoutId: Int get() {
		return R.layout.storage_panel;
	}

	override val widthPx: Int get() {
		return context.resources.getDimensionPixelOffset(R.dimen.storage_panel_width)
	}
	override fun heightPx(): Int {
		return context.resources.getDimensionPixelOffset(R.dimen.panel_small_height)
	}

	// 剩余存储数据
	private fun bindFreeStorage(
		view: View,
		itemData: BlueskyPanelCommonConfig
	) {
		// The used percentage feeds both the progress bar and the two-line "Storage\nNN%" label.
		val memoryInfo = MemoryUtil.getStorageStats()
		setIncompleteProgress(view.findViewById<IncompleteProgressBar>(R.id.mem_progress_right), memoryInfo.percent,
		)


		// Stats are read again here, and the available bytes are formatted with 2 decimals as
		// "Free:" followed by the number and unit with no spaces.
		val formatSize = MemoryUtil.formatSize(MemoryUtil.getStorageStats().availableBytes.toFloat(), 2)
		applyTextStyle(view.findViewById<TextView>(R.id.storage_free_text), "Free:${formatSize.first}${formatSize.second}", fontColor, fontTypeface)
		applyTextStyle(view.findViewById<TextView>(R.id.storage_percent_text), "Storage\n${memoryInfo.percent}%", fontColor, fontTypeface)
	}
}
