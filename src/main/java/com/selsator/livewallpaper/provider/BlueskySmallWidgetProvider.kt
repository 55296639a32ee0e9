/*
 * Widget provider built entirely on BaseWidgetProvider, configured with the LITTE type.
 */
package com.selsator.livewallpaper.provider

import app.widget.render.BaseWidgetProvider

class BlueskySmallWidgetProvider : BaseWidgetProvider(WidgetType.LITTE)
