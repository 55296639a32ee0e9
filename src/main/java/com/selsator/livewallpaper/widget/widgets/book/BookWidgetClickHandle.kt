/*
 * Handles a click on a book widget by loading its stored JSON, drawing a new answer that avoids
 * the shown one where possible, saving the result and scheduling a widget redraw. All work runs in
 * a MainScope coroutine, and a missing id, missing data or failed conversion ends it before
 * anything is saved.
 */
package com.selsator.livewallpaper.widget.widgets.book

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import app.bookconfig.BookConfigRepository
import app.widget.render.BaseWidgetProvider
import app.widget.store.WidgetDataManager
import com.selsator.livewallpaper.widget.clickhandle.IWidgetClickHandle
import com.selsator.livewallpaper.widget.widgets.book.data.AnswerItem
import com.selsator.livewallpaper.widget.widgets.book.data.BlueskyBookConfig
import com.tool.commonlib.utils.GsonUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class BookWidgetClickHandle : IWidgetClickHandle {
    override fun handle(
        context: Context,
        intent: Intent
    ) {
        MainScope().launch {
            // toInt() is applied to this id when scheduling the update, so it must be decimal
            // integer text.
            val widgetId = intent.getStringExtra("widgetId") ?: return@launch
            val data = WidgetDataManager.loadData(widgetId) ?: return@launch
            val dataMap = GsonUtils.jsonToMap(data) ?: return@launch
            val rawData = dataMap["data"]
            // The stored "data" entry may be JSON text or a parsed map; bindingDataJson yields the
            // JSON text handed to fromJson.
            val dataStr = BaseWidgetProvider.bindingDataJson(rawData) ?: return@launch
            val bookConfig: BlueskyBookConfig = BlueskyBookConfig.fromJson(dataStr) ?: return@launch
            val answerConfig = bookConfig.answerItem
            val bookConfigRepository:BookConfigRepository = BookConfigRepository()
            val config = bookConfigRepository.loadConfig(context)
            // An absent size falls back to "small", which selects the small answer list.
            val size = dataMap["size"] as? String ?: "small"
            // Passing the current title lets next() avoid returning the answer already shown.
            val text = config.next(answerConfig.title, size)
            // This timestamp is what AnswerItem.isValid measures the answer's age from.
            bookConfig.updateAnswerItem(AnswerItem.create(text, System.currentTimeMillis()))

            val newData = bookConfig.toJson() ?: return@launch
            // Written back in the shape it was stored in.
            dataMap["data"] = if (rawData is String) newData else GsonUtils.jsonToMap(newData)
            val dataJson = GsonUtils.toJson(dataMap) ?: return@launch
            val appWidgetManager = AppWidgetManager.getInstance(context)
            WidgetDataManager.saveData(widgetId,dataJson)
            BaseWidgetProvider.scheduleWidgetUpdate(context,appWidgetManager,widgetId.toInt())
        }
    }
}
