/*
 * Pairs an ad container view with a banner's width, height and four margins, plus an optional
 * maximum width and height that both default to null.
 */
package app.ads2

import android.view.ViewGroup
import app.ads.AdContainerHolder

class AdBannerHolder(
    adViewContainer: ViewGroup,
    val width: Int,
    val height: Int,
    val marginStart: Int,
    val marginTop: Int,
    val marginEnd: Int,
    val marginBottom: Int,
    val maxWidth: Int? = null, // 最大宽度参数，默认无限制
    val maxHeight: Int? = null // 最大高度参数，默认无限制
) : AdContainerHolder(adViewContainer)
