/*
 * Edits a single widget config in place and previews every change through the host activity.
 * readArguments must set config before onCreateView, or the setup steps return early and nothing
 * is bound. onCreateView shows only the editors whose keys the config carries, wires each control
 * to write into config and call notifyChanged, and then pushes the stored values back into the
 * controls. Image picks share one path: a click sets pickerType, launchImagePicker starts the
 * launcher given through setImagePickerLauncher, and onImagePicked routes the returned URI by
 * pickerType and then resets it. Apply first captures a preview through the activity and then
 * requests pinning, with previewLoading blocking re-entry.
 */
package com.selsator.livewallpaper.component.widget.edit

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isGone
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.icons.AppIconLoader
import app.activity.AppLifecycleMonitor
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.result.BlueskyResultActivity
import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig
import com.selsator.livewallpaper.component.widget.data.WidgetConfigKey
import com.selsator.livewallpaper.component.widget.edit.assembly.BackgroundType
import com.selsator.livewallpaper.component.widget.edit.assembly.DisableScrollLinearLayoutManager
import com.selsator.livewallpaper.utils.ToastUtils
import com.selsator.livewallpaper.widget.widgets.todolist.data.TodoItem
import app.databinding.WallpaperSettingsBinding
import app.datepicker.ItemPickerDialog as AppPickerDialog
import app.datepicker.BackgroundAdapter
import app.datepicker.BackgroundInfo
import app.datepicker.BorderInfo
import app.datepicker.ColorAdapter
import app.datepicker.FontPickerAdapter
import app.datepicker.ImageAdapter
import app.datepicker.ImagePickerAdapter
import app.datepicker.NumberPickerDialog
import app.datepicker.PageNumberAdapter
import app.datepicker.TextColor
import app.datepicker.TodoListAdapter
import app.datepicker.DatePickerDialog as WidgetDatePickerDialog
import app.datepicker.WidgetPickerData
import com.jeremyliao.liveeventbus.LiveEventBus as AppEventBus
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.language.LanguageManager
import app.widget2.PendingWidgetManager
import app.wallpaper.ui.BaseFragment
import app.theme.item.WidgetConfigItem
import java.text.SimpleDateFormat

class WidgetEditFragment : BaseFragment() {

    /**
     * Held lazily for the fragment's whole lifetime rather than per view, so every onCreateView
     * returns the same inflated root.
     */
    val viewBinding: WallpaperSettingsBinding by lazy {
        WallpaperSettingsBinding.inflate(layoutInflater)
    }

    /**
     * widgetSize is read only when the adapter is first touched in setupControls, so setWidgetSize
     * has to run before the view is created or the adapter gets the empty string.
     */
    val backgroundAdapter by lazy { BackgroundAdapter(requireContext(), widgetSize) }
    private val textColorAdapter by lazy { ColorAdapter(requireContext()) }
    private val fontAdapter by lazy { FontPickerAdapter(requireContext()) }
    private val borderAdapter by lazy { ImagePickerAdapter(requireContext(), widgetSize) }
    val imageAdapter by lazy { ImageAdapter(requireContext()) }
    private val todoAdapter by lazy { TodoListAdapter(requireContext()) }
    private val photoAdapter by lazy { PageNumberAdapter(requireContext()) }
    /**
     * Empty until setWidgetSize is called. It feeds only the background and border adapters.
     */
    private var widgetSize = ""

    /**
     * Holds the target of the next picked image. Click handlers set it, and onImagePicked consumes
     * it and puts it back to None.
     */
    var pickerType: PickerImageType = PickerImageType.None
    /**
     * Used one-based: every read and write goes through shortcutIndex - 1, so a value of 2
     * addresses shortcut item 1. It starts from DEFAULT_SELECT in setupControls.
     */
    var shortcutIndex = 0
    /**
     * Position in the photo list whose photoPath the next Photo pick replaces.
     */
    var photoIndex = 0
    /**
     * Set before apply work starts so repeated taps on either apply button are ignored while it
     * runs.
     */
    var previewLoading = false
    /**
     * The one object every editor mutates. Handlers write through put or putItem and never copy
     * it.
     */
    var config: BlueskyWidgetLocalConfig? = null

    /**
     * Only one number picker is tracked, and opening another dismisses the previous one first.
     */
    private var pickerDialog: NumberPickerDialog? = null

    /**
     * Builds a fresh WidgetConfigItem on each call, or returns null when no config is loaded.
     */
    private fun getWidgetState() = config?.let(::WidgetConfigItem)

    private var imagePickerLauncher: ActivityResultLauncher<String>? = null

    /**
     * The payload is a pair of (id, typeCode). Both halves are read as Number and narrowed with
     * toInt, so integer and floating ids compare alike. Only an event for this widget refreshes
     * the buttons.
     */
    private val unlockObserver = Observer<Pair<*, *>> {
        val state = getWidgetState() ?: return@Observer
        if (state.id() == (it.first as Number).toInt() && state.typeCode == (it.second as Number).toInt()) {
            refreshVipState()
        }
    }

    /**
     * Any VIP change re-evaluates which apply button shows, whatever the payload.
     */
    private val vipObserver = Observer<Any> { refreshVipState() }

    /**
     * Maps the string form of each config key to the container that edits it. BACKGROUND_IMAGE and
     * BACKGROUND_COLOR share backgroundContainer, which is why updateVisibilityRules checks for
     * keys that share a container.
     */
    private val visibilityViews: Map<String, View> by lazy {
        mapOf(
            WidgetConfigKey.TARGET_STEP_COUNT.toString() to viewBinding.targetStepsContainer,
            WidgetConfigKey.TARGET_CALORIES.toString() to viewBinding.targetStepsCaloriesContainer,
            WidgetConfigKey.ITEMS.toString() to viewBinding.shortcutContainer,
            WidgetConfigKey.DAY_OF_HOURS.toString() to viewBinding.timeFormatContainer,
            WidgetConfigKey.IMAGES.toString() to viewBinding.selectImageContainer,
            WidgetConfigKey.TITLE_DESC.toString() to viewBinding.nameContainer,
            WidgetConfigKey.TEXT.toString() to viewBinding.textContainer,
            WidgetConfigKey.TODO_LIST.toString() to viewBinding.planListContainer,
            WidgetConfigKey.INTERVAL.toString() to viewBinding.intervalContainer,
            WidgetConfigKey.PHOTO_ITEM_LIST.toString() to viewBinding.photoList,
            WidgetConfigKey.TEXT_SIZE.toString() to viewBinding.textSizeContainer,
            WidgetConfigKey.TEXT_POSITION_V_OFFSET.toString() to viewBinding.textPositionContainer,
            WidgetConfigKey.TEXT_POSITION_H_OFFSET.toString() to viewBinding.textOffsetContainer,
            WidgetConfigKey.TARGET_TIME_STAMP.toString() to viewBinding.targetDatetimeContainer,
            WidgetConfigKey.REPEAT_TYPE.toString() to viewBinding.eventRepeatContainer,
            WidgetConfigKey.BACKGROUND_IMAGE.toString() to viewBinding.backgroundContainer,
            WidgetConfigKey.BACKGROUND_COLOR.toString() to viewBinding.backgroundContainer,
            WidgetConfigKey.TEXT_COLOR.toString() to viewBinding.textColorContainer,
            WidgetConfigKey.FONT_FAMILY_PATH.toString() to viewBinding.fontContainer,
            WidgetConfigKey.BORDER_IMAGE.toString() to viewBinding.frameContainer,
        )
    }

    // Extra conditions a config key must meet before its editor is shown
    private val visibilityRules: Map<String, (BlueskyWidgetLocalConfig) -> Boolean> by lazy {
        // A key with no entry here has no extra rule: the lookup yields null, and null != false
        // passes. ITEMS is shown only when a shortcut item exists at the current one-based slot.
        mapOf(
            WidgetConfigKey.IMAGES.toString() to { cfg: BlueskyWidgetLocalConfig -> !NotTextConfigFilter(cfg) },
            WidgetConfigKey.FONT_FAMILY_PATH.toString() to { cfg: BlueskyWidgetLocalConfig -> FontShownFilter(cfg) },
            WidgetConfigKey.ITEMS.toString() to { cfg: BlueskyWidgetLocalConfig ->
                cfg.shortCutConfig?.getItem(shortcutIndex - 1) != null
            },
        )
    }

    /**
     * Destinations that onImagePicked can route a picked image to. None means the result is
     * dropped.
     */
    enum class PickerImageType {
        None, Image, ShortcutItem, Photo, Background,
    }

    /**
     * An unlocked widget shows the apply button, any other the locked one, which unlocks first.
     */
    private fun refreshVipState() {
        val state = getWidgetState() ?: return
        // isTracked alone decides whether the widget counts as unlocked here.
        val isVip = state.isTracked
        viewBinding.lockedApplyButton.visibility = if (isVip) View.GONE else View.VISIBLE
        viewBinding.applyButton.visibility = if (isVip) View.VISIBLE else View.GONE
    }

    /**
     * The callback joins year, month and day into a slash-separated string and parses it with the
     * yyyy/MM/dd pattern in the app locale. Numeric fields parse single digits as well, so no zero
     * padding is needed. The date is stored as epoch millis in a Double, the same form that
     * setDate and bindConfigToViews read back.
     */
    private fun showDatePicker() {
        WidgetDatePickerDialog(requireActivity()) { year, month, day ->
            val locale = LanguageManager.getLocale()
            val ts = SimpleDateFormat("yyyy/MM/dd", locale).parse("$year/$month/$day")
            // If parsing yields null, 0.0 is stored instead.
            config?.put(WidgetConfigKey.TARGET_TIME_STAMP, ts?.time?.toDouble() ?: 0.0)
            viewBinding.targetDatetimeText.text = SimpleDateFormat("yyyy/MM/dd", locale).format(ts)
            notifyChanged()
        }.apply {
            // The stored Double millis are narrowed to Long for the dialog, and 0 is used when
            // nothing is stored yet.
            setDate(((config?.get(WidgetConfigKey.TARGET_TIME_STAMP) as Double?) ?: 0.0).toLong())
        }.show()
    }

    /**
     * The repeat-type map's keys are the stored values and its values are string resource ids
     * shown as labels. The interval picker uses the opposite layout.
     */
    private fun showRepeatTypePicker() {
        pickerDialog?.dismiss()
        val types = WidgetPickerData.getRepeatTypeData()
        pickerDialog = NumberPickerDialog(requireActivity(), RepeatTypeSelectListener(types, this))
        val repeatType = (config?.get(WidgetConfigKey.REPEAT_TYPE) as String?) ?: 0.0
        // indexOf gives -1 when the stored value is not one of the map's keys.
        val currentIndex = types.keys.indexOf(repeatType)
        pickerDialog?.let { dialog ->
            dialog.setTitle(R.string.repeat_type_title)
            dialog.setValues(types.values.map { getString(it) }.toList())
            dialog.setCurrentValue(currentIndex)
            dialog.show()
        }
    }

    /**
     * The interval map's keys are the display labels and its values are the stored Doubles.
     */
    private fun showIntervalPicker() {
        pickerDialog?.dismiss()
        val intervals = WidgetPickerData.getIntervalData()
        pickerDialog = NumberPickerDialog(requireActivity(), IntervalSelectListener(intervals, this))
        val interval = (config?.get(WidgetConfigKey.INTERVAL) as Double?) ?: 0.0
        // Labels and the current index both come from the same map instance, so their positions
        // line up. A value not in the map gives -1.
        val currentIndex = intervals.values.indexOf(interval)
        pickerDialog?.let { dialog ->
            dialog.setTitle(R.string.interval_title)
            dialog.setValues(intervals.keys.toList())
            dialog.setCurrentValue(currentIndex)
            dialog.show()
        }
    }

    private fun bindClickHandlers() {
        // saveToActivity suspends until the preview capture completes, so pinning starts only
        // after it. The finally block clears previewLoading even if either step throws or the
        // coroutine is cancelled.
        val applyClicker = Runnable {
            if (previewLoading) return@Runnable
            if (config == null) return@Runnable
            previewLoading = true
            lifecycleScope.launch {
                try {
                    saveToActivity()
                    requestAddWidget()
                } finally {
                    previewLoading = false
                }
            }
        }
        viewBinding.applyButton.setOnClickListener { applyClicker.run() }
        // A locked widget is unlocked first; RewardUnlockLambda saves and pins it only then.
        viewBinding.lockedApplyButton.setOnClickListener {
            val cfg = config ?: return@setOnClickListener
            if (previewLoading) return@setOnClickListener
            previewLoading = true
            // previewLoading is set here but not cleared in this method. The config captured above
            // is handed to RewardUnlockLambda, which runs as the coroutine body.
            lifecycleScope.launch(block = RewardUnlockLambda(this, cfg))
        }
    }

    private fun setupSeekBar(bar: SeekBar, key: WidgetConfigKey) {
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is ignored, so the progress set programmatically in initSeekBarProgress
            // also writes back and notifies.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val cfg = config ?: return
                // Progress 0..200 maps to -1.0..1.0
                val value = (progress - 100).toDouble() / 100.0
                cfg.put(key, value)
                notifyChanged()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    private fun setupControls() {
        // Both the config and the application context are required. Without either, no listener is
        // wired and nothing is bound.
        val cfg = config ?: return
        val context = activity?.applicationContext ?: return
        // DEFAULT_SELECT is stored as a Double. A missing value or one of another type gives 0.
        shortcutIndex = (cfg.get(WidgetConfigKey.DEFAULT_SELECT) as? Double)?.toInt() ?: 0

        viewBinding.targetStepsInput.addTextChangedListener(StepCountWatcher(cfg, this))
        viewBinding.targetCaloriesInput.addTextChangedListener(CaloriesTextWatcher(cfg, this))
        // A RadioGroup keeps only one change listener, so this empty one is replaced at the next
        // assignment below.
        viewBinding.timeFormatGroup.setOnCheckedChangeListener { _, _ -> }
        viewBinding.timeFormatSwitchLayout.visibility = if (!cfg.isSupportTimeSwitch) View.GONE else View.VISIBLE
        viewBinding.shortcutAppButton.setOnClickListener { onShortcutAppClicked(cfg, this, it) }
        viewBinding.shortcutIconButton.setOnClickListener { onShortcutClicked(this, it) }
        viewBinding.hideAppIconSwitch.setOnCheckedChangeListener { view, isChecked ->
            onShowAppIconChanged(cfg, this, view, isChecked)
        }
        viewBinding.timeFormatGroup.setOnCheckedChangeListener { group, checkedId ->
            onTimeFormatChanged(cfg, this, group, checkedId)
        }
        // A click on an image item removes it. See onPhotoRemoveClicked.
        viewBinding.imageList.adapter = imageAdapter
        imageAdapter.setOnItemClickListener { view, _, item ->
            onPhotoRemoveClicked(cfg, this, view, item as String)
        }
        viewBinding.addImageLayout.root.setOnClickListener { onAddImageClicked(this, it) }
        viewBinding.nameInput.addTextChangedListener(TitleTextWatcher(cfg, this))
        viewBinding.textInput.addTextChangedListener(TextConfigWatcher(cfg, this))
        viewBinding.planList.adapter = todoAdapter
        // The row's index is found by searching the adapter list for the item, and the config is
        // written at that same index so the two stay aligned.
        todoAdapter.setListener(object : TodoListAdapter.OnDescChangedListener {
            override fun onDescChanged(item: TodoItem, desc: String) {
                val idx = todoAdapter.items.indexOf(item)
                item.desc = desc
                cfg.putTodoItem(idx, item)
                notifyChanged()
            }
        })
        todoAdapter.setOnItemClickListener { view, pos, item ->
            onTodoItemClicked(cfg, this, view, pos, item)
        }
        viewBinding.intervalContainer.setOnClickListener { onIntervalClicked(this, it) }
        viewBinding.photoList.adapter = photoAdapter
        photoAdapter.setOnItemClickListener { view, pos, _ -> onPhotoClicked(this, view, pos) }

        // All three sliders share the -1.0 to 1.0 mapping. Only the key differs.
        setupSeekBar(viewBinding.textSizeSeekBar, WidgetConfigKey.TEXT_SIZE)
        setupSeekBar(viewBinding.textPositionSeekBar, WidgetConfigKey.TEXT_POSITION_V_OFFSET)
        setupSeekBar(viewBinding.textOffsetSeekBar, WidgetConfigKey.TEXT_POSITION_H_OFFSET)

        viewBinding.targetDatetimeButton.setOnClickListener { onDateClicked(this, it) }
        viewBinding.eventRepeatContainer.setOnClickListener { onRepeatClicked(this, it) }

        viewBinding.backgroundList.layoutManager = DisableScrollLinearLayoutManager(context)
        viewBinding.backgroundList.adapter = backgroundAdapter
        backgroundAdapter.setOnItemClickListener { view, position, item ->
            onBackgroundSelected(cfg, this, context, view, position, item)
        }
        viewBinding.uploadBackgroundLayout.root.setOnClickListener { onBackgroundPickClicked(this, it) }
        viewBinding.transparentBackgroundSwitch.setOnCheckedChangeListener { view, isChecked ->
            onBackgroundColorToggled(cfg, this, view, isChecked)
        }

        viewBinding.textColorList.adapter = textColorAdapter
        textColorAdapter.setOnItemClickListener { view, position, item ->
            onTextColorSelected(cfg, this, context, view, position, item as TextColor)
        }

        viewBinding.fontList.adapter = fontAdapter
        fontAdapter.setOnItemClickListener { view, position, item ->
            onFontSelected(this, cfg, view, position, item)
        }

        viewBinding.frameList.adapter = borderAdapter
        borderAdapter.setOnItemClickListener { view, position, item ->
            onBorderImageSelected(cfg, this, view, position, item)
        }
        viewBinding.clearFrameButton.setOnClickListener { onBorderClearClicked(cfg, this, it) }

        // Runs last so every adapter is attached before selections are applied. Listeners that
        // check isPressed ignore these programmatic changes, but the text watchers and seek bar
        // listeners still see them.
        bindConfigToViews()
    }

    /**
     * The "/10" count matches the ten-image limit in onAddImageClicked. The whole adapter list is
     * written to IMAGES each time, not a single change.
     */
    fun refreshPhotoList(cfg: BlueskyWidgetLocalConfig) {
        viewBinding.imageCountText.text = "${imageAdapter.items.size}/10"
        val items = imageAdapter.items
        cfg.put(WidgetConfigKey.IMAGES, items ?: emptyList<String>(), true)
        notifyChanged()
    }

    /**
     * Does nothing when the fragment is detached or hosted by any other activity.
     */
    fun notifyChanged() {
        val activity = activity
        if (activity is WidgetEditActivity) {
            activity.notifyAdapterChanged()
        }
    }

    /**
     * A group stays visible only if at least one direct child is VISIBLE. INVISIBLE or GONE
     * children count as hidden, and an empty group is hidden. The isGone assignment repeats the
     * state set just above.
     */
    private fun updateGroupVisibility(group: ViewGroup) {
        var hasVisibleChild = false
        for (i in 0 until group.childCount) {
            if (group.getChildAt(i).visibility == View.VISIBLE) {
                hasVisibleChild = true
                break
            }
        }
        if (hasVisibleChild) {
            group.visibility = View.VISIBLE
        } else {
            group.visibility = View.GONE
        }
        group.isGone = !hasVisibleChild
    }

    /**
     * Only the groups listed here are re-evaluated after the child containers change.
     */
    private fun updateEditGroupVisibility() {
        updateGroupVisibility(viewBinding.editGroup1)
        updateGroupVisibility(viewBinding.editGroup2)
        updateGroupVisibility(viewBinding.editGroup4)
        updateGroupVisibility(viewBinding.editGroup5)
        updateGroupVisibility(viewBinding.editGroup6)
        updateGroupVisibility(viewBinding.editGroup7)
        updateGroupVisibility(viewBinding.editGroup8)
        updateGroupVisibility(viewBinding.editGroup10)
        updateGroupVisibility(viewBinding.editGroup11)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Order matters: visibility first, then listeners and the value binding, which runs
        // updateVisibilityRules again, then the apply buttons. The root returned is the lazily
        // held binding.
        super.onCreateView(inflater, container, savedInstanceState)
        updateVisibilityRules()
        setupControls()
        bindClickHandlers()
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Mirrors the two registrations in onViewCreated, using the same event names and observer
        // instances.
        AppEventBus.get("blsk_unlock_wallpaper_success", Pair::class.java).removeObserver(unlockObserver)
        AppEventBus.get("blsk_event_vip_changed", Any::class.java).removeObserver(vipObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are tied to viewLifecycleOwner, so they are registered for each new view.
        AppEventBus.get("blsk_unlock_wallpaper_success", Pair::class.java).observe(viewLifecycleOwner, unlockObserver)
        AppEventBus.get("blsk_event_vip_changed", Any::class.java).observe(viewLifecycleOwner, vipObserver)
    }

    /**
     * Maps the size name to the numeric widget type sent to the result page. For example, "medium"
     * gives 2, and any unknown string, including empty, gives 0.
     */
    fun parseWidgetSize(sizeStr: String): Int = when (sizeStr) {
        "small" -> 1
        "medium" -> 2
        "large" -> 3
        else -> 0
    }

    private fun initSeekBarProgress(bar: SeekBar, key: WidgetConfigKey) {
        // Inverse of the seek bar mapping: -0.3 gives progress 70, and a missing value gives 100,
        // the midpoint. toInt truncates toward zero.
        bar.progress = (((config?.get(key) as Double?) ?: 0.0) * 100 + 100).toInt()
    }

    /**
     * Only the first widget is edited. Null or empty arguments leave config unchanged.
     */
    fun readArguments(args: WidgetEditArguments?) {
        val widgets = args?.currentWidgets
        if (widgets.isNullOrEmpty()) return
        config = widgets[0]
    }

    private fun updateVisibilityRules() {
        val cfg = config ?: return
        // The view tied to small widgets is hidden only when size is exactly "small".
        viewBinding.hiddenForSmallView.visibility = if (config?.size == "small") View.GONE else View.VISIBLE
        viewBinding.timeSwitchUnsupportedView.visibility = if (!cfg.isSupportTimeSwitch) View.VISIBLE else View.GONE
        for ((key, view) in visibilityViews) {
            // A container is shown when the config contains its key and the key's rule, if any,
            // does not return false.
            if (cfg.contain(key) && visibilityRules[key]?.invoke(cfg) != false) {
                view.visibility = View.VISIBLE
                continue
            }
            // Keys sharing the same container keep it visible
            val shouldShowAlias = visibilityViews.asSequence().any { (otherKey, otherView) ->
                key != otherKey && view == otherView && cfg.contain(otherKey) && visibilityRules[otherKey]?.invoke(cfg) != false
            }
            if (shouldShowAlias) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
        }
        // Runs after all containers are set, because group visibility is derived from their
        // current state.
        updateEditGroupVisibility()
    }

    suspend fun requestAddWidget() {
        val cfg = config ?: return
        // The result page opens from the callback that PendingWidgetManager receives, not directly
        // after the request call.
        PendingWidgetManager.requestPinWidget(cfg) {
            launchResultPreview()
        }
    }

    /**
     * Leaves the screen alone once the activity is no longer alive. Otherwise it opens the result
     * page with the config's preview image, name and cloud id, and uses 0 for a missing cloud id.
     */
    private fun launchResultPreview() {
        if (!isActivityAlive) return
        val activity = requireActivity()
        val cfg = config
        val previewImage = cfg?.preview_img.orEmpty()
        val name = cfg?.name.orEmpty()
        val cloudId = cfg?.cloud_id ?: 0
        // This local widgetSize is the Int parsed from the config's size, not the field set by
        // setWidgetSize.
        val widgetSize = parseWidgetSize(config?.size.orEmpty())
        BlueskyResultActivity.launchResultPage(
            activity = activity,
            sceneId = BlueskyResultActivity.SceneId.ThemeWidget,
            imageUrl = previewImage,
            assetName = name,
            assetId = cloudId,
            isFree = 1,
            widgetType = widgetSize,
        )
    }

    /**
     * Returns at once unless the host is WidgetEditActivity. Otherwise it runs the capture on the
     * main scope and suspends the caller on the deferred until that coroutine finishes. The
     * capture is skipped when no system widget id resolves.
     */
    suspend fun saveToActivity() {
        val editActivity = activity as? WidgetEditActivity ?: return
        val deferred = CompletableDeferred<Unit>()
        MainScope().launch {
            getSystemWidgetId()?.let { editActivity.captureWidgetPreview(it) }
            deferred.complete(Unit)
        }
        deferred.await()
    }

    fun onImagePicked(uri: Uri) {
        // The URI string is built off the main thread. All adapter and config changes happen back
        // on Main.
        GlobalScope.launch {
            val path = uri.toString()
            withContext(Dispatchers.Main) {
                val cfg = config ?: return@withContext
                when (pickerType) {
                    PickerImageType.Image -> {
                        imageAdapter.addItem(path)
                        refreshPhotoList(cfg)
                    }
                    // A picked background replaces any color, and the list selection moves to the
                    // entry whose key matches the path.
                    PickerImageType.Background -> {
                        cfg.put(WidgetConfigKey.BACKGROUND_IMAGE, path, true)
                        cfg.put(WidgetConfigKey.BACKGROUND_COLOR, "", true)
                        backgroundAdapter.setSelectedPosition(backgroundAdapter.indexOfKey(path))
                        notifyChanged()
                    }
                    PickerImageType.ShortcutItem -> {
                        // Sets the icon of the currently selected shortcut slot, using the same
                        // one-based offset as elsewhere.
                        cfg.putItem(shortcutIndex - 1, "icon", path)
                        notifyChanged()
                    }
                    PickerImageType.Photo -> {
                        // Replaces only the photoPath of the tapped photo, then reloads the
                        // adapter from the config's list.
                        cfg.putPhotoItem(photoIndex, "photoPath", path)
                        photoAdapter.setItems(cfg.photoItemList)
                        notifyChanged()
                    }
                    PickerImageType.None -> Unit
                }
                // Reset so that a later result is not routed to the previous destination.
                pickerType = PickerImageType.None
            }
        }
    }

    private fun launchImagePicker() {
        val launcher = imagePickerLauncher ?: return
        launcher.launch("image/*")
        AppLifecycleMonitor.instance.setBlockLoadFrom("imagePickerLauncher")
    }

    fun setImagePickerLauncher(launcher: ActivityResultLauncher<String>) {
        imagePickerLauncher = launcher
    }

    fun setWidgetSize(size: String) {
        widgetSize = size
    }

    /**
     * Rebinds everything rather than just the shortcut views, because both the ITEMS visibility
     * rule and the app-icon switch depend on shortcutIndex.
     */
    fun selectShortcut(index: Int) {
        shortcutIndex = index
        bindConfigToViews()
    }

    /**
     * Pushes every stored value into its control, then recomputes visibility and the apply
     * buttons. Each read tolerates a missing key.
     */
    private fun bindConfigToViews() {
        val cfg = config ?: return
        viewBinding.targetStepsInput.setText(cfg.get(WidgetConfigKey.TARGET_STEP_COUNT)?.toString())
        viewBinding.targetCaloriesInput.setText(cfg.get(WidgetConfigKey.TARGET_CALORIES)?.toString())
        // A missing DAY_OF_HOURS counts as 24, and any stored value other than 24.0 selects the
        // second option.
        viewBinding.hour24Button.isChecked = ((cfg.get(WidgetConfigKey.DAY_OF_HOURS) as Double?) ?: 24.0) == 24.0
        viewBinding.option2.isChecked = !viewBinding.hour24Button.isChecked
        val shortcutConfig = cfg.shortCutConfig
        val shortcutItem = shortcutConfig?.getItem(shortcutIndex - 1)
        // With no item at the current slot, the app name keeps its previous text.
        if (shortcutItem != null) {
            val ctx = requireContext()
            val appInfo = AppIconLoader().findAppInfo(ctx, shortcutItem.pkgName)
            viewBinding.shortcutAppName.text = appInfo?.label ?: getString(R.string.shortcut_app_not_found)
        }
        // The switch is inverted: it is checked when the icon is hidden, and also when no item
        // exists.
        viewBinding.hideAppIconSwitch.isChecked = !(shortcutItem?.isShowAppIcon ?: false)
        val rawColor = cfg.get(WidgetConfigKey.BACKGROUND_COLOR)?.toString()
        val rawImage = cfg.get(WidgetConfigKey.BACKGROUND_IMAGE)?.toString()
        // A non-empty image takes precedence over the color when choosing the highlighted
        // background entry.
        val background = if (rawImage.isNullOrEmpty()) rawColor else rawImage
        backgroundAdapter.setSelectedPosition(backgroundAdapter.indexOfKey(background))
        // Matches the exact literal that onBackgroundColorToggled writes for the transparent
        // choice.
        viewBinding.transparentBackgroundSwitch.isChecked = rawColor == "#0x00000000"
        val textColor = cfg.get(WidgetConfigKey.TEXT_COLOR)?.toString()
        textColorAdapter.updateSelectedPosition(textColorAdapter.indexOfColor(textColor))
        val font = cfg.get(WidgetConfigKey.FONT_FAMILY_PATH)?.toString()
        fontAdapter.selectedPosition = fontAdapter.findPosition(font ?: "")
        val border = cfg.get(WidgetConfigKey.BORDER_IMAGE)?.toString()
        borderAdapter.selectedPosition = borderAdapter.findPosition(border ?: "")
        val images = cfg.get(WidgetConfigKey.IMAGES) as? List<*>
        // A missing or empty IMAGES list leaves the adapter's current items in place.
        if (!images.isNullOrEmpty()) {
            imageAdapter.setItems(images)
        }
        viewBinding.nameInput.setText(cfg.get(WidgetConfigKey.TITLE_DESC)?.toString())
        viewBinding.textInput.setText(cfg.get(WidgetConfigKey.TEXT)?.toString())
        todoAdapter.setItems(cfg.getTodoItemList())
        photoAdapter.setItems(cfg.photoItemList)
        initSeekBarProgress(viewBinding.textSizeSeekBar, WidgetConfigKey.TEXT_SIZE)
        initSeekBarProgress(viewBinding.textPositionSeekBar, WidgetConfigKey.TEXT_POSITION_V_OFFSET)
        initSeekBarProgress(viewBinding.textOffsetSeekBar, WidgetConfigKey.TEXT_POSITION_H_OFFSET)
        val intervalValue = (cfg.get(WidgetConfigKey.INTERVAL) as Double?) ?: 0.0
        // Reverse lookup from stored value to label. If no entry matches, the text is set to null.
        val intervalKey = WidgetPickerData.getIntervalData().entries.firstOrNull { it.value == intervalValue }?.key
        viewBinding.intervalText.text = intervalKey
        // A missing REPEAT_TYPE falls back to the map's first key. The label falls back to
        // repeat_type_default when the key has no mapping.
        val repeatType = (cfg.get(WidgetConfigKey.REPEAT_TYPE) as String?) ?: WidgetPickerData.getRepeatTypeData().keys.first()
        val repeatValue = WidgetPickerData.getRepeatTypeData()[repeatType]
        viewBinding.eventRepeatText.text = getString(repeatValue ?: R.string.repeat_type_default)
        try {
            val format = SimpleDateFormat("yyyy/MM/dd", LanguageManager.getLocale())
            // DateFormat.format accepts a Number as epoch millis, so the stored Double formats
            // directly. A missing value throws and is ignored, which leaves the old text.
            viewBinding.targetDatetimeText.text = format.format(cfg.get(WidgetConfigKey.TARGET_TIME_STAMP))
        } catch (_: Exception) {
        }
        updateVisibilityRules()
        refreshVipState()
    }

    /**
     * A non-negative numeric local id is already the system id and is returned as is. A negative
     * one is resolved through PendingWidgetManager. A non-numeric id fails toInt, lands in the
     * catch, and the raw local id is returned.
     */
    fun getSystemWidgetId(): String? {
        val cfg = config ?: return null
        return try {
            val localId = cfg.local_widget_id ?: return null
            if (localId.toInt() >= 0) localId else PendingWidgetManager.getRealWidgetId(cfg.local_widget_id)
        } catch (e: Exception) {
            "getSystemWidgetId error: ${e.message}"
            cfg.local_widget_id
        }
    }

    /**
     * This handler and the next two just open their pickers. The tapped view is unused.
     */
    private fun onDateClicked(fragment: WidgetEditFragment, view: View) {
        fragment.showDatePicker()
    }

    private fun onRepeatClicked(fragment: WidgetEditFragment, view: View) {
        fragment.showRepeatTypePicker()
    }

    private fun onIntervalClicked(fragment: WidgetEditFragment, view: View) {
        fragment.showIntervalPicker()
    }

    private fun onShortcutAppClicked(cfg: BlueskyWidgetLocalConfig, fragment: WidgetEditFragment, view: View) {
        if (!fragment.isActivityAlive) return
        // The app choice is applied through AppPickedCallback, which receives this config.
        AppPickerDialog(fragment.requireActivity(), AppPickedCallback(fragment, cfg)).show()
    }

    private fun onBackgroundPickClicked(fragment: WidgetEditFragment, view: View) {
        if (!fragment.isActivityAlive) return
        fragment.pickerType = PickerImageType.Background
        fragment.launchImagePicker()
    }

    private fun onAddImageClicked(fragment: WidgetEditFragment, view: View) {
        if (!fragment.isActivityAlive) return
        // Enforces the same ten-image cap shown in the count text before the picker opens.
        if (fragment.imageAdapter.items.size >= 10) {
            ToastUtils.showToastRes(R.string.image_limit_reached)
            return
        }
        fragment.pickerType = PickerImageType.Image
        fragment.launchImagePicker()
    }

    private fun onShortcutClicked(fragment: WidgetEditFragment, view: View) {
        if (!fragment.isActivityAlive) return
        fragment.pickerType = PickerImageType.ShortcutItem
        fragment.launchImagePicker()
    }

    private fun onPhotoClicked(fragment: WidgetEditFragment, view: View, position: Int) {
        // The isPressed check, used in most handlers below, separates real taps from programmatic
        // selection changes.
        if (!view.isPressed) return
        fragment.photoIndex = position
        fragment.pickerType = PickerImageType.Photo
        fragment.launchImagePicker()
    }

    private fun onPhotoRemoveClicked(cfg: BlueskyWidgetLocalConfig, fragment: WidgetEditFragment, view: View, item: String) {
        if (!view.isPressed) return
        // Looks the item up by value, so the first equal path is removed when duplicates exist.
        val pos = fragment.imageAdapter.items.indexOf(item)
        if (pos < 0) return
        fragment.imageAdapter.items.removeAt(pos)
        fragment.imageAdapter.notifyItemRemoved(pos)
        fragment.refreshPhotoList(cfg)
    }

    private fun onTodoItemClicked(cfg: BlueskyWidgetLocalConfig, fragment: WidgetEditFragment, view: View, pos: Int, item: TodoItem) {
        if (!view.isPressed) return
        // The config index is the item's position in the adapter list, while the row refresh uses
        // the clicked position.
        val realIndex = fragment.todoAdapter.items.indexOf(item)
        if (realIndex < 0) return
        item.completed = !item.completed
        // Each toggle stamps the item with the current epoch millis.
        item.updateTime = System.currentTimeMillis()
        fragment.todoAdapter.notifyItemChanged(pos)
        cfg.putTodoItem(realIndex, item)
        fragment.notifyChanged()
    }

    private fun onFontSelected(fragment: WidgetEditFragment, cfg: BlueskyWidgetLocalConfig, view: View, position: Int, item: String) {
        if (!view.isPressed) return
        fragment.fontAdapter.selectedPosition = position
        cfg.put(WidgetConfigKey.FONT_FAMILY_PATH, item, true)
        fragment.notifyChanged()
    }

    private fun onTextColorSelected(cfg: BlueskyWidgetLocalConfig, fragment: WidgetEditFragment, ctx: Context, view: View, position: Int, item: TextColor) {
        if (!view.isPressed) return
        fragment.textColorAdapter.updateSelectedPosition(position)
        // Stores the hex form of the chosen color, resolved against the given context.
        cfg.put(WidgetConfigKey.TEXT_COLOR, item.colorHex(ctx), true)
        fragment.notifyChanged()
    }

    private fun onBackgroundSelected(cfg: BlueskyWidgetLocalConfig, fragment: WidgetEditFragment, ctx: Context, view: View, position: Int, item: BackgroundInfo) {
        if (!view.isPressed) return
        fragment.backgroundAdapter.setSelectedPosition(position)
        // A color choice clears the image, and an image or upload choice clears the color. Any
        // other type only moves the selection.
        if (item.type == BackgroundType.Color) {
            cfg.put(WidgetConfigKey.BACKGROUND_COLOR, item.resolveHexColor(ctx), true)
            cfg.put(WidgetConfigKey.BACKGROUND_IMAGE, "", true)
        } else if (item.type == BackgroundType.Image || item.type == BackgroundType.Upload) {
            cfg.put(WidgetConfigKey.BACKGROUND_IMAGE, item.key.orEmpty(), true)
            cfg.put(WidgetConfigKey.BACKGROUND_COLOR, "", true)
        }
        // Unchecked programmatically, so the toggle handler's isPressed check keeps it from
        // writing to the config.
        fragment.viewBinding.transparentBackgroundSwitch.isChecked = false
        fragment.notifyChanged()
    }

    private fun onBorderImageSelected(cfg: BlueskyWidgetLocalConfig, fragment: WidgetEditFragment, view: View, position: Int, item: BorderInfo) {
        if (!view.isPressed) return
        fragment.borderAdapter.selectedPosition = position
        cfg.put(WidgetConfigKey.BORDER_IMAGE, item.key, true)
        fragment.notifyChanged()
    }

    /**
     * Has no isPressed check, since it is a plain button. -1 leaves no border highlighted.
     */
    private fun onBorderClearClicked(cfg: BlueskyWidgetLocalConfig, fragment: WidgetEditFragment, view: View) {
        cfg.put(WidgetConfigKey.BORDER_IMAGE, "", true)
        fragment.borderAdapter.selectedPosition = -1
        fragment.notifyChanged()
    }

    private fun onBackgroundColorToggled(cfg: BlueskyWidgetLocalConfig, fragment: WidgetEditFragment, view: CompoundButton, isChecked: Boolean) {
        if (!view.isPressed) return
        // Transparent replaces both the image and the list selection. Unchecking only clears the
        // color and restores nothing.
        if (isChecked) {
            cfg.put(WidgetConfigKey.BACKGROUND_COLOR, "#0x00000000", true)
            cfg.put(WidgetConfigKey.BACKGROUND_IMAGE, "", true)
            fragment.backgroundAdapter.setSelectedPosition(-1)
        } else {
            cfg.put(WidgetConfigKey.BACKGROUND_COLOR, "", true)
        }
        fragment.notifyChanged()
    }

    private fun onShowAppIconChanged(cfg: BlueskyWidgetLocalConfig, fragment: WidgetEditFragment, view: CompoundButton, isChecked: Boolean) {
        if (!view.isPressed) return
        // The switch means "hide", so the stored isShowAppIcon is its inverse.
        cfg.putItem(fragment.shortcutIndex - 1, "isShowAppIcon", !isChecked)
        fragment.notifyChanged()
    }

    private fun onTimeFormatChanged(cfg: BlueskyWidgetLocalConfig, fragment: WidgetEditFragment, view: RadioGroup, checkedId: Int) {
        // Checks the pressed state of the checked radio button rather than the group, so values
        // set by bindConfigToViews are not written back.
        if (view.findViewById<View>(checkedId)?.isPressed != true) return
        cfg.put(WidgetConfigKey.DAY_OF_HOURS, if (checkedId == fragment.viewBinding.hour24Button.id) 24.0 else 12.0)
        fragment.notifyChanged()
    }
}
