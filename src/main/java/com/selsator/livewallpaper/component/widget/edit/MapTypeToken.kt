package com.selsator.livewallpaper.component.widget.edit

import com.google.gson.reflect.TypeToken

/**
 * 类描述：占位，为了Gson解析的时候使用
 */
class MapTypeToken : TypeToken<Map<String, Any>>()
