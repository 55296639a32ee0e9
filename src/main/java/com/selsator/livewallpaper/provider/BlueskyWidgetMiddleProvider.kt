/*
 * Widget provider using BaseWidgetProvider unchanged, set up for the MEDIUM type.
 */
package com.selsator.livewallpaper.provider

import app.widget.render.BaseWidgetProvider

class BlueskyWidgetMiddleProvider : BaseWidgetProvider(WidgetType.MEDIUM)
