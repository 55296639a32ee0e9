/*
 * Widget provider using BaseWidgetProvider unchanged, set up for the LARGE type.
 */
package com.selsator.livewallpaper.provider

import app.widget.render.BaseWidgetProvider

class BlueskyWidgetBigProvider : BaseWidgetProvider(WidgetType.LARGE)
