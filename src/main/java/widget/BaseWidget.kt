/*
 * An open subclass of BaseGalleryWidget that passes context and tag through unchanged.
 */
package widget

import android.content.Context
import app.photopanel.BaseGalleryWidget

open class BaseWidget(
    context: Context,
    tag: String
) : BaseGalleryWidget(context, tag)
