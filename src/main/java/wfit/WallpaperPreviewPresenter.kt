package wfit

/**
 * State of the preview screen read by other screens.
 */
object WallpaperPreviewPresenter {
    /**
     * Pages switched in the current preview; reset when a preview opens.
     */
    @JvmStatic
    var switchWallpaperCount = 0
}
