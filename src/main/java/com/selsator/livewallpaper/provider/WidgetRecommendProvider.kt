/*
 * A second MEDIUM widget provider, a separate class built like BlueskyWidgetMiddleProvider.
 */
package com.selsator.livewallpaper.provider

import app.widget.render.BaseWidgetProvider

class WidgetRecommendProvider : BaseWidgetProvider(WidgetType.MEDIUM)
