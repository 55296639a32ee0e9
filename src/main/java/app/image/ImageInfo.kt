package app.image

/**
 * image info
 * @param path image path
 * @param width image width
 * @param height image height
 * @param radius corner radius
 * @param centerCrop whether center crop
 */
data class ImageInfo(
    val path: String,
    val width: Int = -1,
    val height: Int = -1,
    val radius: Int = 0,
    val centerCrop: Boolean = false,
)
