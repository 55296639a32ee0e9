package app.widget4

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.ui.TodoItemView
import com.selsator.livewallpaper.widget.widgets.todolist.data.BlueskyTodoListConfig
import com.selsator.livewallpaper.widget.widgets.todolist.data.TodoItem
import com.tool.commonlib.utils.GsonUtils
import dranotia.BitmapUtils
import dranotia.TimeUtils
import java.util.concurrent.TimeUnit

abstract class BaseTodoWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {

    val cornerRadius: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.dp4)
    }

    open val itemIds: ArrayList<Int> by lazy {
        arrayListOf(R.id.item1, R.id.item2, R.id.item3, R.id.item4)
    }

    /** Current font color from config. */
    open var fontColor: Int? = null

    open var fontFamily: Typeface = Typeface.DEFAULT

    /** Layout resource ID for this widget's view hierarchy. */
    protected abstract val layoutId: Int

    /** Pixel width of this widget's layout. */
    protected abstract val itemWidth: Int

    /** Pixel height of this widget's layout. */
    protected abstract val itemHeight: Int

    /**
     * Returns R.id.item_view, a refresh interval of 60000 ms and RemoteViews holding the rendered
     * bitmap. If the JSON parses to null, loadImagesAndBind returns early and onComplete is never
     * called.
     */
    override fun loadWidgetData(jsonString: String, onComplete: (layoutRes: Int, refreshInterval: Long, remoteViews: RemoteViews) -> Unit) {
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyTodoListConfig::class.java) as BlueskyTodoListConfig?
        val layoutView = ViewCache.getView(
            
            context,
            InflaterKey(layoutId, itemWidth, itemHeight)
        )

        loadImagesAndBind(config, layoutView) {
            val remoteViews = RemoteViews(context.packageName, R.layout.todo_item_staggered)
            // The snapshot is taken inside the callback so that it includes the bound images and
            // text.
            val listBitmap = BitmapUtils.viewToBitmap(itemWidth, itemHeight, layoutView, tag)
            // 将 Bitmap 设置到 ImageView 上
            remoteViews.setImageViewBitmap(R.id.item_image, listBitmap)
            val refreshInterval = TimeUnit.MINUTES.toMillis(1)
            onComplete(R.id.item_view, refreshInterval, remoteViews)
        }
    }

    /**
     * Apply text style and typeface, then load images and bind them once loaded.
     */
    fun loadImagesAndBind(config: BlueskyTodoListConfig?, layoutView: View, onLoaded: () -> Unit) {
        config ?: return
        fontColor = config.fontColorOrNull
        // Both fields must be assigned before the loader callback runs, because bindItems and
        // bindLayout read them there.
        fontFamily = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)

        val images = buildImageEntries(config)
        // loadedImages is keyed by image path, so each view looks up its bitmap with the same path
        // that was given to ImageInfo.
        ImageLoader.loadImagesAsync(context, images) { loadedImages ->
            val backgroundImage = layoutView.findViewById<ImageView>(R.id.background)
            setRoundedBitmap(backgroundImage, loadedImages[config.backgroundImage], config.bgColor, cornerRadius)

            val borderImage = layoutView.findViewById<ImageView>(R.id.previewPic)
            setPreviewBitmap(borderImage, loadedImages[config.borderImage])

            bindItems(config, layoutView, loadedImages)
            bindLayout(config, layoutView, loadedImages)
            onLoaded()
        }
    }

    open fun buildImageEntries(config: BlueskyTodoListConfig): MutableList<ImageInfo> {
        val wList = mutableListOf(
            ImageInfo(
                config.backgroundImage,
                itemWidth,
                itemHeight,
                cornerRadius
            ),
            ImageInfo(
                config.borderImage,
                itemWidth,
                itemHeight,
            ),
        )

        for (imagePath in (config.todo?.icons ?: emptyList())) {
            wList.add(
                ImageInfo(imagePath)
            )
        }
        return wList
    }

    open fun bindItems(
        config: BlueskyTodoListConfig,
        view: View,
        loadedImages: Map<String, Bitmap?>
    ) {
        val todoItems = config.todo?.items ?: return

        var checkedBitmap: Bitmap? = null
        var uncheckedBitmap: Bitmap? = null
        val icons = config.todo?.icons
        // The first icon is the checked mark and the second, if present, the unchecked one; with a
        // single icon the unchecked bitmap stays null.
        if (!icons.isNullOrEmpty()) {
            checkedBitmap = loadedImages[icons[0]]
            uncheckedBitmap = icons.getOrNull(1)?.let { loadedImages[it] }
        }
        val shouldNumber = shouldNumberItems()
        // Binds at most itemIds.size rows: with 6 items and 4 ids, only items 1 to 4 are shown.
        // Numbered text reads like "1.Buy milk".
        for (i in 0 until minOf(todoItems.size, itemIds.size)) {
            val itemId = itemIds[i]
            val todoItemView = view.findViewById<TodoItemView>(itemId)
            val todoItem = todoItems[i]
            todoItemView?.bind(
                text = if (shouldNumber) "${i + 1}.${todoItem.desc}" else todoItem.desc,
                selected = isItemChecked(todoItem, config.repeatType),
                color = fontColor,
                font = fontFamily,
                checked = checkedBitmap,
                unchecked = uncheckedBitmap
            )
        }
    }

    /**
     * An item counts as checked only if it is completed and, for a repeating type, was last
     * updated within the current day, week, month or year. Example: every_week with an update in
     * an earlier week gives isResetTime true, so the item shows unchecked. Null or unknown types
     * never reset.
     */
    fun isItemChecked(todoItem: TodoItem, repeatType: String?): Boolean {
        if (!todoItem.completed) {
            return false
        }
        val isResetTime = when (repeatType) {
            "every_day" -> {
                !TimeUtils.isSameDay(todoItem.updateTime)
            }

            "every_week" -> {
                !TimeUtils.isSameWeek(todoItem.updateTime)
            }

            "every_month" -> {
                !TimeUtils.isSameMonth(todoItem.updateTime)
            }

            "every_year" -> {
                !TimeUtils.isSameYear(todoItem.updateTime)
            }

            else -> {
                // not repeat
                false
            }
        }
        // completed is known to be true here, so this yields false on reset and true otherwise.
        return if (isResetTime) {
            !todoItem.completed
        } else {
            todoItem.completed
        }
    }

    /**
     * Subclasses override this to prefix each row with its position number.
     */
    open fun shouldNumberItems(): Boolean {
        return false
    }

    /**
     * Binds subclass-specific views (e.g. title).
     */
    abstract fun bindLayout(
        config: BlueskyTodoListConfig,
        view: View,
        loadedImages: Map<String, Bitmap?>
    )
}
