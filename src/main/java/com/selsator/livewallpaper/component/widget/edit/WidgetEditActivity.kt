/*
 * Shows a horizontally paged preview of widget configurations next to an editing fragment, with
 * both driven by one JSON argument string. onCreate reads that string from saved state or the
 * launch intent and finishes if it holds no widgets. It then builds the pager, adds the fragment,
 * loads the pages and sets the title, in that order. Each page change writes the new index back
 * into the arguments, so a recreated activity reopens on the same page. The companion object
 * builds the argument map and starts the activity; saveBitmap writes a PNG snapshot of a preview
 * and records its file name per widget id.
 */
package com.selsator.livewallpaper.component.widget.edit

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import app.image.ViewCache
import app.image.WidgetUtils
import app.wallpaper.ui.BaseActivity
import app.widget.store.WidgetSnapshotStore
import app.widget2.PendingWidgetManager
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.ui.TitleBar
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig
import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig.Companion.toWidgetType
import com.selsator.livewallpaper.provider.WidgetType
import com.selsator.livewallpaper.utils.ThreadUtils
import com.google.gson.Gson
import com.tool.commonlib.utils.GsonUtils
import dranotia.ActivityIntentHelper
import dranotia.BitmapUtils
import com.selsator.livewallpaper.utils.BitmapUtils as RoundBitmapUtils
import dranotia.DensityUtils2
import dranotia.TouchOffsetTracker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import widget.preview.PageIndicator
import widget.preview.WidgetListAdapter
import widget.preview.WidgetViewHolder
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

class WidgetEditActivity : BaseActivity() {
    /**
     * Filled by updateWidgetList from WidgetUtils.getWidgetIds for the current page's size index;
     * it stays as it was when there is no current config or the size is unknown.
     */
    private var widgetList: List<Any?> = ArrayList()
    private var widgetAdapter: WidgetListAdapter? = null
    private var viewPager: ViewPager2? = null

    private lateinit var widgetPreviewContainer: ViewGroup

    private var titleBar: TitleBar? = null

    /**
     * Parsed in onCreate and written back in onSaveInstanceState; its current index tracks the
     * selected page.
     */
    private var arguments: WidgetEditArguments? = null

    /**
     * Mirrors the pager's selected page; postToPreviewItem and setupTitleBar read it.
     */
    private var currentPosition = 0

    private var widgetFragment: WidgetEditFragment? = null

    private var indicator: PageIndicator? = null

    private lateinit var imagePickerLauncher: ActivityResultLauncher<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called here and in onNewIntent, so both the first launch intent and any later one are
        // handled.
        PendingWidgetManager.handlePendingIntent(this, intent)
        // On recreation the fragment manager restores earlier fragments; removing them keeps
        // initFragment's new fragment from being stacked over a restored copy in fl_container.
        if (savedInstanceState != null) {
            clearFragments()
        }

        setContentView(R.layout.layout_activity_widget_edit_2)

        // Saved state wins over the intent extra, so the page index stored at save time is the one
        // restored.
        val jsonStr: String? = savedInstanceState?.getString(KEY_ARGUMENTS)
            ?: intent?.getStringExtra(KEY_ARGUMENTS)

        arguments = WidgetEditArguments.fromString(jsonStr)

        if (arguments?.hasWidgets() != true) {
            finish()
            return
        }

        // Order matters: setupViews creates the indicator and pager used by initFragment and
        // loadWidgets, and setupTitleBar runs after loadWidgets so the adapter already has items
        // to name.
        setupViews()
        initFragment()
        loadWidgets()
        setupTitleBar()
        onSetupComplete()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        PendingWidgetManager.handlePendingIntent(this, intent)
    }

    override fun onDestroy() {
        // The callback is unregistered before super, while the pager reference is still held.
        releasePager()
        ViewCache.clearCache()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        arguments?.let {
            outState.putString(KEY_ARGUMENTS, it.toJson())
        }
    }

    private fun setupViews() {
        val indicatorView: LinearLayoutCompat = findViewById(R.id.ll_indicator)
        indicator = PageIndicator(indicatorView)

        widgetPreviewContainer = findViewById(R.id.widget_preview_container)

        // Tapping a page item selects the shortcut at the same position in the editing fragment.
        widgetAdapter = WidgetListAdapter(this) { position: Int ->
            widgetFragment?.selectShortcut(position)
        }

        val pager: ViewPager2 = findViewById(R.id.widget_viewPager)

        pager.registerOnPageChangeCallback(pageChangeCallback)

        pager.adapter = widgetAdapter
        // Keeps up to three pages on each side of the current one bound.
        pager.offscreenPageLimit = 3

        val recyclerView = pager.getChildAt(0) as RecyclerView?
        recyclerView?.overScrollMode = View.OVER_SCROLL_NEVER

        // Touches on the larger preview container are forwarded to the pager, so swipes that start
        // outside the narrower pager still turn pages.
        val tracker = TouchOffsetTracker()
        tracker.forwardTouchesTo(widgetPreviewContainer, pager)

        updateWidgetList()

        // The pager field is only set once setup is done.
        viewPager = pager
    }

    /**
     * Lazy, so the same callback instance is both registered in setupViews and unregistered in
     * releasePager.
     */
    private val pageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Storing the index here is what onSaveInstanceState later persists.
                arguments?.setCurrentIndex(position)
                currentPosition = position

                indicator?.setSelectedIndex(currentPosition)

                titleBar?.setTitleText(widgetAdapter?.getItemName(position) ?: "")

                postToPreviewItem { editItemPos ->
                    mapOf(
                        "pageIndex" to position,
                        "editItemPos" to editItemPos
                    )
                }
            }
        }
    }

    private fun clearFragments() {
        if (supportFragmentManager.fragments.isEmpty()) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach { fragment: Fragment? ->
            transaction.remove(fragment!!)
        }
        transaction.commitAllowingStateLoss()
    }

    private fun setupTitleBar() {
        titleBar = findViewById(R.id.title_bar)
        titleBar.let { bar ->
            bar?.setTitleText(widgetAdapter?.getItemName(currentPosition) ?: "")
        }

        titleBar?.setIconButton({ onBackPressed() }, R.mipmap.ic_arrow_back)
    }

    /**
     * Picks width and height dimension resources per type; only LARGE is scaled to 80%. For
     * example, if dp_400 resolves to 1200 px and dp_370 to 1110 px, the result is 960 x 888.
     */
    private fun previewSize(type: WidgetType): Size {
        val widthDimen = when (type) {
            WidgetType.LITTE   -> R.dimen.header_widget_size
            WidgetType.MEDIUM  -> R.dimen.dp_186
            WidgetType.LARGE   -> R.dimen.dp_400
        }

        var width = resources.getDimensionPixelOffset(widthDimen)

        val heightDimen = when (type) {
            WidgetType.LITTE-> R.dimen.header_widget_height
            WidgetType.MEDIUM     -> R.dimen.dp_181
            WidgetType.LARGE      -> R.dimen.dp_370
        }

        var height = resources.getDimensionPixelOffset(heightDimen)

        if (type == WidgetType.LARGE) {
            height = (height * 0.8f).toInt()
            width = (width * 0.8f).toInt()
        }

        return Size(width, height)
    }

    /**
     * The size of the first widget decides the type, so every page is given the same pager size
     * and transformer.
     */
    private fun loadWidgets() {
        val snapshotWidgets = arguments ?: return
        val widgets = snapshotWidgets.widgets
        if (widgets.isEmpty()) return

        indicator?.setCount(widgets.size)

        val widgetSize = widgets.first().size

        val type = widgetSize?.let { it.toWidgetType() } ?: WidgetType.LITTE

        // The pager's own params object is changed in place and then assigned back; the assignment
        // makes the view request a new layout with the new size.
        viewPager?.let { pager ->
            val layoutParams = pager.layoutParams

            val size = previewSize(type)
            pager.layoutParams.width = size.width
            pager.layoutParams.height = size.height

            pager.layoutParams = layoutParams
        }

        applyPageTransformer(type)

        widgetAdapter?.setItems(widgets)
        // Jumps without animation to the index carried in the arguments.
        viewPager?.setCurrentItem(snapshotWidgets.getCurrentIndex(), false)
        // Runs again here because viewPager is set now, so currentConfig can return the selected
        // page's config.
        updateWidgetList()
    }

    private fun updateWidgetList() {
        val args = currentConfig() ?: return
        val size = sizeIndex(args)
        if (size != null) {
            widgetList = WidgetUtils.getWidgetIds(this, size)
        }
    }

    /**
     * Maps "small", "medium" and "large" to 1, 2 and 3; any other value, or a null config, gives
     * null.
     */
    private fun sizeIndex(config: BlueskyWidgetLocalConfig?): Int? {
        return when (config?.size) {
            "medium" -> 2
            "small" -> 1
            "large" -> 3
            else -> null
        }
    }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN triggers the hook; every event still reaches super, and its result is
        // returned unchanged.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            onUserTouch()
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun onUserTouch() {}

    private fun currentConfig(): BlueskyWidgetLocalConfig? {
        // Returns null until setupViews has assigned viewPager.
        val pager = viewPager ?: return null
        return widgetAdapter?.getItem(pager.currentItem)
    }

    private fun applyPageTransformer(type: WidgetType) {
        viewPager?.run {
            val pageTransformer = CompositePageTransformer()
            // Adds a 16 dp margin between neighbouring pages.
            pageTransformer.addTransformer(MarginPageTransformer(DensityUtils2.dpToPx(this@WidgetEditActivity, 16f)))
            this.setPageTransformer(pageTransformer)

        }
    }

    private fun onSetupComplete() {}

    private fun resolveWidgetType(): WidgetType {
        // Falls back to LITTE when the arguments are missing or parse to an empty list; otherwise
        // it also sets the indicator count, as loadWidgets does.
        val widgets = arguments?.parseWidgets() ?: return WidgetType.LITTE
        if (widgets.isEmpty()) return WidgetType.LITTE
        indicator?.setCount(widgets.size)
        return widgets.first().size?.let { it.toWidgetType() } ?: WidgetType.LITTE
    }

    private fun initFragment() {
        // The fragment gets its arguments and widget size before it is added to the container.
        widgetFragment = WidgetEditFragment().apply {
            readArguments(this@WidgetEditActivity.arguments)
            setWidgetSize(resolveWidgetType().widgetSize)
        }

        // Registered in onCreate, before the activity starts; a null uri, as from a cancelled
        // pick, is ignored.
        imagePickerLauncher = registerForActivityResult(
            ActivityResultContracts.GetContent()
        ) { uri: Uri? ->
            uri?.let { widgetFragment?.onImagePicked(it) }
        }

        widgetFragment?.setImagePickerLauncher(imagePickerLauncher)

        val transaction = supportFragmentManager.beginTransaction()
        // commitAllowingStateLoss lets the add go through even if state has already been saved.
        transaction.add(R.id.fl_container, widgetFragment!!).commitAllowingStateLoss()

    }

    private fun releasePager() {
        indicator?.setCount(0)
        viewPager?.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    fun notifyAdapterChanged() {
        widgetAdapter?.notifyDataSetChanged()
    }

    /**
     * Returns without saving when there is no snapshot directory, the current page has no bound
     * WidgetViewHolder, or rounding yields null; viewPager must already be set, or the !! throws.
     */
    suspend fun captureWidgetPreview(widgetId: String) {
        val outputDir = PendingWidgetManager.getSnapshotDir() ?: return
        val currentItem = viewPager!!.currentItem

        val recyclerView = viewPager?.getChildAt(0) as? RecyclerView ?: return

        val holder = recyclerView.findViewHolderForAdapterPosition(currentItem)
            as? WidgetViewHolder ?: return

        val previewView = holder.getPreviewContainer()

        // The preview is drawn into a bitmap at the container's current size, and its corners are
        // then rounded with a 25 dp radius.
        val radius = resources.getDimension(R.dimen.dp_25)
        val bitmap = RoundBitmapUtils.roundBitmapCorners(
            BitmapUtils.viewToBitmap(previewView.width, previewView.height, previewView, widgetId),
            radius
        ) ?: return

        // The launched coroutine completes this job after saveBitmap returns, so join suspends the
        // caller until the file has been written.
        val job = Job()
        GlobalScope.launch {
            saveBitmap(widgetId, outputDir, bitmap)
            job.complete()
        }
        job.join()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        widgetFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        widgetFragment?.onActivityResult(requestCode, resultCode, data)
    }

    // Retries every 100 ms until the current page's view has been laid out.
    private fun postToPreviewItem(action: (Int) -> Unit) {
        // Looks up the view of currentPosition; if it is not laid out yet, it tries again 100 ms
        // later.
        val recyclerView = viewPager?.getChildAt(0) as RecyclerView? ?: return

        val previewView = recyclerView.layoutManager?.findViewByPosition(currentPosition)
        if (previewView != null) {
            recyclerView.getChildViewHolder(previewView)?.let { viewHolder ->
                if (viewHolder is WidgetViewHolder) {
                    // The action receives the holder's widgetId, not the page position.
                    val id = viewHolder.widgetId
                    action(id)
                }
            }
            return
        }

        ThreadUtils.postToMainDelayed(100L) {
            // Retrying stops once the activity is finishing or destroyed.
            if (!isFinishing && !isDestroyed) {
                postToPreviewItem(action)
            }
        }
    }

    companion object {

        /**
         * Deletes any file already recorded for widgetId, writes a new random UUID-named PNG and
         * records that name only if compression succeeded. It returns the full path, or null on
         * failure. For example, a recorded "a.png" is deleted and replaced by "<uuid>.png".
         */
        fun saveBitmap(
            widgetId: String,
            saveDir: File,
            bitmap: Bitmap
        ) :String?{
            WidgetSnapshotStore.getSnapshot(widgetId)?.takeIf { it.isNotEmpty() }?.let { existingFileName ->
                File("${saveDir.absolutePath}/$existingFileName").delete()
            }

            val fileName = "${UUID.randomUUID()}.png"
            val filePath = saveDir.absolutePath + "/$fileName"

            // compress returns whether it succeeded; use closes the stream even if writing throws.
            val savedOk  = FileOutputStream(File(filePath)).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }

            if (savedOk) {
                WidgetSnapshotStore.saveSnapshot(widgetId, fileName)
            }

            return if (!savedOk) null else filePath
        }

        internal const  val KEY_ARGUMENTS = "arguments"


        /**
         * Turns each detail into a local config and then into a map through its JSON form, and
         * passes the original details along for the selected one.
         */
        fun startWithDetails(
            context: Context,
            details: List<BlueskyDetail>,
            index: Int = 0,
            from: Int = 1,
            showEntryInterAdScene: String = "",
            flag: Int = 0
        ) {
            // Each detail is turned into a plain map through its JSON form, matching what
            // start expects.
            val configs = details.map { detail ->
                GsonUtils.toMap(detail.toLocalConfig().toJson())
            }

            start(
                context, configs, details,
                index, from, showEntryInterAdScene, flag
            )
        }

        fun start(
            context: Context,
            widgets: List<*>,
            details: List<BlueskyDetail>?,
            index: Int = 0,
            from: Int = 1,
            showEntryInterAdScene: String = "",
            flag: Int = 0,
            tab: String = ""
        ) {
            // These entries become the JSON argument string that onCreate parses.
            val args: MutableMap<String, Any?> = mutableMapOf(
                "currentIndex" to index,
                "widgetBeanJsonList" to widgets,
                "from" to from,
                "tab" to tab,
            )

            if (details != null) {
                // index must be a valid position in details whenever details is non-null, or this
                // lookup throws.
                args["detail"] = Gson().toJson(details[index])
            }

            startWidgetEdit(context, args, showEntryInterAdScene, flag)
        }

        fun startWidgetEdit(
            context: Context,
            args: Map<String, Any?>?,
            showEntryInterAdScene: String,
            flag: Int
        ) {
            val intent = Intent(context, WidgetEditActivity::class.java).apply {
                putExtra(
                    KEY_ARGUMENTS,
                    WidgetEditArguments(args?.toMutableMap() ?: mutableMapOf()).toJson()
                )
                // The helper decides whether the new-task flag is added for the given context.
                ActivityIntentHelper.addNewTaskFlagIfNeeded(context, this)
            }

            context.startActivity(intent)
        }

    }
}
