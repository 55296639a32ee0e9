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
import util.MemoryUtil

/**
 * Storage variant of the clock panel, with its own layout, sizes and time/date bindings.
 */
class StoragePanelWidget(context: Context, tag: String) : ClockPanel(context, tag) {

	// ---------- 数据绑定 ----------
	override fun bindData(
		view: View,
		bitmapMap: Map<String, Bitmap?>,
		itemData: BlueskyPanelCommonConfig
	) {
		// Base binds run first, so free storage is written last.
		super.bindData(view, bitmapMap, itemData)
		bindFreeStorage(view,itemData)
	}

	override fun bindTime(
		view: View,
		itemData: BlueskyPanelCommonConfig
	) {
		// Only dayOfHours 24 gives 24-hour time; every other value gives 12-hour time.
		val value = CalendarUtil.formatNow(if(  itemData.dayOfHours == 24) "HH:mm" else "hh:mm")

		view.findViewById<TextView>(R.id.time).setText(value, getFontColor(), getFontTypeface())
		view.findViewById<TextView>(R.id.mem_clock_ampm).setText(CalendarUtil.nowTime().dayPeriod, getFontColor(),getFontTypeface())
	}

	override fun bindDate(
		view: View,
		itemData: BlueskyPanelCommonConfig
	) {
		view.findViewById<TextView>(R.id.mem_date_right_top).setText(getDateText(),getFontColor(), getFontTypeface())
		view.findViewById<TextView>(R.id.mem_date_right_bottom).setText(CalendarUtil.formatNow("dd"),getFontColor(), getFontTypeface())
	}

	private fun getDateText() : String {
		val date = CalendarUtil.nowTime()
		return "${date.monthName} ${date.year}"
	}

	/**
	 * 6 dp corner radius for this panel.
	 */
	override fun getCornerRadius() = DensityUtils.getHelper().dpToPx(6f)
	override fun getLayoutId(): Int {
		return R.layout.storage_panel;
	}

	override fun getWidthPx(): Int {
		return context.resources.getDimensionPixelOffset(R.dimen.storage_panel_width)
	}
	override fun getDateTextSize(): Int {
		return context.resources.getDimensionPixelOffset(R.dimen.storage_panel_date_text_size)
	}

	// 剩余存储数据
	private fun bindFreeStorage(
		view: View,
		itemData: BlueskyPanelCommonConfig
	) {
		val memoryInfo = MemoryUtil.getMemoryInfo()
		view.findViewById<IncompleteProgressBar>(R.id.mem_progress_right).setIncompleteProgress(
			memoryInfo.usedPercent,
		)


		// Pair parts are appended right after "Free:" with no separator.
		val formatSize = MemoryUtil.formatSize(MemoryUtil.getMemoryInfo().total, 2)
		view.findViewById<TextView>(R.id.storage_free_text)
			.setText("Free:${formatSize.first}${formatSize.second}", getFontColor(), getFontTypeface())
		// The newline puts the label and the percentage on two lines.
		view.findViewById<TextView>(R.id.storage_percent_text)
			.setText("Storage\n${memoryInfo.usedPercent}%", getFontColor(), getFontTypeface())
	}
}
