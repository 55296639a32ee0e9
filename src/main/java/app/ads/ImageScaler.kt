/*
 * Fits an aspect ratio inside a bounding size, keeping the full extent of whichever side limits it
 * and truncating the other side to an int.
 */
package app.ads

/**
 * 图片缩放工具类
 */
object ImageScaler {

    /**
     * 将资源大小[destSize]按照宽高比[ratio]缩放
     * @param destSize 资源大小
     * @param ratio 宽高比
     * @return 缩放后的大小
     */
    fun scaleToFit(destSize: Size2, ratio: Float): Size2 {
        // A zero or negative side or ratio returns an unchanged copy instead of dividing by zero.
        if (!destSize.isValid() || ratio <= 0f) {
            return Size2(destSize.width, destSize.height)
        }
        val destR = destSize.width / destSize.height.toFloat()
        val dest = Size2(0, 0)
        // Example: 1000x500 bounds give destR 2.0, so ratio 4.0 keeps width 1000 and gives height
        // 250, while ratio 1.0 keeps height 500 and gives width 500.
        if (ratio >= destR) {
            dest.width = destSize.width
            dest.height = (dest.width / ratio).toInt()
        } else {
            dest.height = destSize.height
            dest.width = (dest.height * ratio).toInt()
        }
        return dest
    }

    class Size2(var width: Int, var height: Int) {
        fun isValid(): Boolean {
            return width > 0 && height > 0
        }

        override fun toString(): String {
            return "Size(width=$width, height=$height)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Size2) return false

            if (width != other.width) return false
            if (height != other.height) return false

            return true
        }

        override fun hashCode(): Int {
            var result = width
            result = 31 * result + height
            return result
        }
    }
}
