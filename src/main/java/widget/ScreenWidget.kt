package widget

import android.content.Context
import app.photopanel.PhotoPanelConfig

/**
 * Adds nothing over PhotoPanelConfig; exists only as its own widget type.
 */
class ScreenWidget(context: Context, tag: String) : PhotoPanelConfig(context, tag)
