/*
 * Renders a panel home-screen widget by parsing a JSON config, filling an inflated layout with
 * device and clock readings, drawing that layout into a bitmap and handing it over inside
 * RemoteViews. loadWidgetData starts the flow, applyConfig stores the font colour and typeface in
 * shared fields, and ImageLoader fetches every image that buildImageItems lists. The callback then
 * paints the backgrounds and border and runs the bind methods in a fixed order. Each bind method
 * reads the shared font fields, so they must be set before the bind methods run. Subclasses can
 * change layout, sizes, spacing, text formats or any single bind, and add drawing in bindExtras.
 */
package panel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextView
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.utils.SystemInfo
import com.selsator.livewallpaper.widget.widgets.dashboard.view.IncompleteProgressBar
import com.selsator.livewallpaper.widget.widgets.panel.data.BlueskyPanelCommonConfig
import com.tool.commonlib.utils.GsonUtils
import dranotia.BatteryUtil
import dranotia.BitmapUtils
import dranotia.BrightnessUtil
import dranotia.CalendarUtil
import dranotia.StorageUtils as MemoryUtil
import dranotia.VolumeInfoProvider
import java.util.concurrent.TimeUnit

open class PanelWidget(context: Context, tag: String) : WidgetRenderer(context,tag) {

    // ---------- 尺寸配置 ----------
    private val textSizeLazy = lazy {
        // Read only on first access. getWidthPx returns it, and that value is passed as the
        // rounding value for both background images.
        context.resources.getDimensionPixelSize(R.dimen.panel_corner_radius)
    }
    /**
     * Starts as black, but applyConfig replaces it with the config's fontColorOrNull, so it can
     * become null for every later bind.
     */
    private var fountColor: Int? = Color.BLACK

    /**
     * Replaced on each applyConfig by the typeface loaded from the config's font path.
     */
    private var fountTypeface = Typeface.DEFAULT

    open fun getWidthPx(): Int = textSizeLazy.value


    open fun getLayoutId14(): Int = R.layout.layout14
    fun getFontColor(): Int? = fountColor

    fun getFontTypeface(): Typeface = fountTypeface

    open fun getItemWidth(): Int {
        // Width and height read the same dimension, so by default the rendered panel is square.
        return context.resources.getDimensionPixelOffset(R.dimen.panel_size)
    }

    open fun getItemHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.panel_size)
    }

    open fun getPhotoSpacing(): Int {
        return DensityUtils.dpToPx(15f)
    }

    // ---------- 数据加载 ----------
    override fun loadWidgetData(
        jsonString: String,
        onComplete: (viewId: Int, refreshAfterMs: Long, views: RemoteViews) -> Unit
    ) {

        // The result is nullable. A null config makes applyConfig skip all binding.
        val itemData =
            GsonUtils.fromJsonClass(jsonString, BlueskyPanelCommonConfig::class.java)

        // The key pairs the layout id with the item size, so a subclass that changes either one
        // gets a different inflated view.
        val view = ViewCache.getView(
            context,
            InflaterKey(getLayoutId14(), getItemWidth(), getItemHeight())
        )


        val views = RemoteViews(context.packageName, R.layout.widget_layout)

        // Everything inside this block runs only after applyConfig calls onDone, which happens
        // after the images load or at once when the config is null. In the null case the view is
        // captured as ViewCache returned it.
        applyConfig(itemData, view) {
            val bmp = BitmapUtils.viewToBitmap(
                getItemWidth(),
                getItemHeight(),
                view,
                tag
            )

            views.setImageViewBitmap(R.id.picLayout, bmp)

            // Reports the RemoteViews under R.id.layout and asks for another refresh in 3 seconds
            // (3000 ms).
            onComplete(R.id.layout, TimeUnit.SECONDS.toMillis(3L), views)
        }
    }


    // 加载全部图片后绑定各部分视图，完成后回调 onDone
    private fun applyConfig(
        itemData: BlueskyPanelCommonConfig?,
        view: View,
        onDone: () -> Unit
    ) {
        // If the JSON did not parse, the shared font fields keep their previous values and nothing
        // is bound.
        itemData ?: run {
            onDone()
            return
        }

        // ---------- 样式字段 ----------
        fountColor = itemData.fontColorOrNull
        // Both style fields must be assigned before the async callback, because every bind method
        // reads them.
        fountTypeface = TypefaceLoader.loadTypeface(context, itemData.fontFamilyPath)

        // ---------- 图片列表 ----------
        val imageItemList = buildImageItems(itemData)

        // ---------- 异步加载 ----------
        ImageLoader.loadImagesAsync(
            context,
            imageItemList
        ) { bitmapMap ->


            // 背景图一
            setRoundedBitmap(
                view.findViewById(R.id.bg_1),
                bitmapMap[itemData.backgroundImage],
                itemData.getBgColor(),
                getWidthPx()
            )

            // 背景图二
            setRoundedBitmap(
                view.findViewById(R.id.bg_2),
                bitmapMap[itemData.backgroundImage2],
                itemData.getBgColor(),
                getWidthPx()
            )
            // 边框图
            setPreviewBitmap(view.findViewById(R.id.border_image), bitmapMap[itemData.borderImage])






            // ---------- 业务渲染 ----------
            bindTime(itemData, view)
            // The binds run in sequence on the same view. Each one writes only its own view ids.
            bindDateText(view)
            bindDateLine(view)
            bindDayOfMonth(view)
            // Despite its name, this shows the battery level (see the method body).
            bindMemory(view)
            bindStorage(view)
            // Despite its name, this shows the system volume (see the method body).
            bindBattery(view)
            bindStatusIcon(view)
            bindSignal(view)
            bindHeader(view)
            bindPercent(view)
            bindDateLabels(view)

            // The hook runs last, after all the built-in binds, and receives the same
            // path-to-bitmap map. It can overwrite anything drawn earlier.
            bindExtras(itemData, bitmapMap, view)

            // Calling this triggers the bitmap capture in loadWidgetData, so every change to the
            // view has to happen before it.
            onDone()
        }
    }

    open fun bindHeader(view: View) {
        // Chooses between the two Bluetooth drawables based on whether Bluetooth is on. The header
        // text keeps its layout string and only gets the font style.
        val img = if (SystemInfo.isBluetoothEnabled()) {
            R.drawable.icon_bt_w
        } else {
            R.drawable.icon_bt_o
        }
        setImageResourceWithTint(view.findViewById<ImageView>(R.id.header_icon), img)
        applyTextStyle(view.findViewById<TextView>(R.id.header_text), null, fountColor, fountTypeface)
    }


    open fun bindPercent(view: View) {
        // Shows the screen brightness as a percentage, such as 60 shown as "60%".
        val info = BrightnessUtil.getBrightnessInfo(context)
        // 亮度百分比
        val value = info.percent
        applyTextStyle(view.findViewById<TextView>(R.id.percent_right), "$value%",fountColor,fountTypeface)
        applyTextStyle(view.findViewById<TextView>(R.id.percent_label), null, fountColor, fountTypeface)
    }

    open fun bindExtras(
        itemData: BlueskyPanelCommonConfig,
        bitmapMap: Map<String, Bitmap?>,
        view: View
    ) {
    }

    open fun bindDateLabels(view: View) {
        // A null or empty version makes the launcher label show the model alone. Otherwise it
        // reads "version model", for example "14 M1".
        val version = SystemInfo.getSystemVersionLabel()
        val model = SystemInfo.getModel()

        applyTextStyle(view.findViewById<TextView>(R.id.settings_date_label), model, fountColor, typeface = fountTypeface)
        applyTextStyle(view.findViewById<TextView>(R.id.store_date_label), model, fountColor, typeface = fountTypeface)
        applyTextStyle(view.findViewById<TextView>(R.id.messenger_date_label), version, fountColor, typeface = fountTypeface)
        val value = if (!version.isNullOrEmpty()) "$version $model" else model
        applyTextStyle(view.findViewById<TextView>(R.id.launcher_date_label), value, fountColor, typeface = fountTypeface)

    }

    open fun bindStatusIcon(view: View) {
        // Picks the icon from the mobile-data on/off state. The text beside it is restyled but not
        // changed.
        val id =  if (SystemInfo.isMobileDataEnabled()) R.drawable.mobile_on else R.drawable.mobile_off
        setImageResourceWithTint(view.findViewById<ImageView>(R.id.left_bottom_image), id)
        applyTextStyle(view.findViewById<TextView>(R.id.left_bottom_text), null, fountColor, fountTypeface)
    }

    open fun bindSignal(view: View) {
        // Chooses between the Wi-Fi icons depending on whether Wi-Fi is enabled.
        val id1 =  if (SystemInfo.isWifiEnabled2()) R.drawable.wifiOn else R.drawable.de_02
        setImageResourceWithTint(view.findViewById<ImageView>(R.id.right_bottom_image), id1)
        applyTextStyle(view.findViewById<TextView>(R.id.right_bottom_text), null, fountColor, fountTypeface)
    }

    open fun bindMemory(view: View) {
        // Uses the application-wide context rather than this widget's context. One battery level
        // drives both the text ("80%") and the progress bar.
        val level = BatteryUtil.getBatteryInfo(AppUtils.getContext()).level
        applyTextStyle(view.findViewById<TextView>(R.id.mem_left_top_text), "$level%",fountColor,fountTypeface)
        applyTextStyle(view.findViewById<TextView>(R.id.mem_left_top_text1), null, fountColor, fountTypeface)
        setProgressValue(view.findViewById<ProgressBar>(R.id.mem_progress_left_top), level)


    }
    /**
     * Shows month name and year, for example "May 2024" when monthName is "May".
     */
    open fun bindDateLine(view: View) {
        val value = getDateText()
        applyTextStyle(view.findViewById<TextView>(R.id.mem_date_line), value, fountColor, fountTypeface)
    }


    /**
     * The value comes from the "dd" pattern, so single-digit days keep a leading zero, as in "05".
     */
    open fun bindDayOfMonth(view: View) {
        val day = getDayOfMonthText()
        //1 2 3 ... 31号
        applyTextStyle(view.findViewById<TextView>(R.id.mem_day_number), day, fountColor, fountTypeface)
    }

    open fun getDayOfMonthText(): String {
        val number = CalendarUtil.formatNow("dd")
        return number
    }

    open fun getWeekdayLabel(): String {
        // Appends a dot to the short weekday name, for example "Mon" becomes "Mon.".
        return CalendarUtil.nowTime().weekdayShortName + "."
    }

    open fun getDateText(): String {
        val date = CalendarUtil.nowTime()
        return "${date.monthName} ${date.year}"
    }

    open fun bindDateText(view: View) {
        val day = getWeekdayLabel()
        applyTextStyle(view.findViewById<TextView>(R.id.mem_day_name), day,fountColor, fountTypeface)
    }

    open fun bindStorage(view: View) {
        // The used percentage drives both the incomplete progress bar and the large "NN%" text.
        val memoryInfo = MemoryUtil.getStorageStats()

        setIncompleteProgress(view.findViewById<IncompleteProgressBar>(R.id.mem_progress_right), memoryInfo.percent,)
        applyTextStyle(view.findViewById<TextView>(R.id.mem_summary_big), "${memoryInfo.percent}%", fountColor,fountTypeface)

        applyTextStyle(view.findViewById<TextView>(R.id.mem_summary_small), null, fountColor, fountTypeface)

        // Fetches the storage stats again and formats the total size with 2 decimals. The pair's
        // first part is the number and the second is the unit, and they are joined with no space.
        val value = MemoryUtil.formatSize(MemoryUtil.getStorageStats().totalBytes.toFloat(), 2)

        applyTextStyle(view.findViewById<TextView>(R.id.mem_storage_left), "${value.first}${value.second}", fountColor, fountTypeface)
        applyTextStyle(view.findViewById<TextView>(R.id.mem_storage_right), null, fountColor, fountTypeface)
    }


    open fun bindBattery(view: View) {
        val info = VolumeInfoProvider.getVolumeInfo(context)
      // Takes the system volume percentage. It fills the progress bar and the "NN%" text, and a
      // value of 0 or less switches the icon to the btn_trans drawable.
      val value = info.systemVolumePercent
        setProgressValue(view.findViewById<ProgressBar>(R.id.batterProgressBar), value)

        applyTextStyle(view.findViewById<TextView>(R.id.batterData), "$value%", fountColor, fountTypeface)
        applyTextStyle(view.findViewById<TextView>(R.id.batterIcon), null, fountColor, fountTypeface)

        val id =  if(value<=0) R.drawable.btn_trans else R.drawable.btn_pro

        setImageResourceWithTint(view.findViewById<ImageView>(R.id.batteryIcon), id)


    }

    open fun bindTime(itemData: BlueskyPanelCommonConfig, view: View) {

        // The AM/PM label is always filled from dayPeriod, even when a 24-hour format is chosen.
        val value = formatTime(itemData.dayOfHours)
        applyTextStyle(view.findViewById<TextView>(R.id.mem_clock_time), value,fountColor,typeface = fountTypeface)
        applyTextStyle(view.findViewById<TextView>(R.id.mem_clock_ampm), CalendarUtil.nowTime().dayPeriod, fountColor,fountTypeface)
    }

    open fun formatTime(dayOfHours: Int): String {
        // Only 24 selects the 24-hour pattern. Any other value, including 0 or 12, uses the
        // 12-hour pattern, so 15:05 shows as "15:05" or as "03:05".
        return when (dayOfHours) {
            24 -> CalendarUtil.formatTime(CalendarUtil.nowMillis(), "HH:mm")
            else -> CalendarUtil.formatTime(CalendarUtil.nowMillis(), "hh:mm")
        }


    }

    /**
     * The list begins with the background and border entries, whether or not their paths are set.
     * The second background follows only when it is non-empty, then come the photos. Only the two
     * background entries receive getWidthPx as a fourth argument, and the border entry has none.
     */
    fun buildImageItems(itemData: BlueskyPanelCommonConfig): MutableList<ImageInfo> {

        // 公共列表
        val imageList: MutableList<ImageInfo> = mutableListOf(
            ImageInfo(itemData.backgroundImage, getItemWidth(), getItemHeight(), getWidthPx()),
            ImageInfo(itemData.borderImage, getItemWidth(), getItemHeight())
        )

        // 可选背景图2
        itemData.backgroundImage2
            ?.takeIf { it.isNotEmpty() }
            ?.let { imageList.add(ImageInfo(it, getItemWidth(), getItemHeight(), getWidthPx())) }

        // 照片墙


        val spacing = getPhotoSpacing()
        // Photo entries with an empty path are skipped. Each remaining photo's size is converted
        // from dp to px, it is center-cropped, and its radius is set to getPhotoSpacing (15dp by
        // default).
        itemData.photoItemList?.forEach {
            if (it.photoPath.isEmpty()) return@forEach

            imageList.add(
                ImageInfo(
                    path = it.photoPath,
                    width =DensityUtils.dpToPx(it.widthDP),
                    height = DensityUtils.dpToPx(it.heightDP),
                    radius = spacing,
                    centerCrop = true
                )
            )
        }

        return imageList
    }
}
