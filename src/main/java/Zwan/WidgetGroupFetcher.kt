/*
 * Builds an authenticated request to the widget group endpoint and returns its RequestResult, with
 * the response typed as WidgetCategoryGroupResponse. The JSON body carries the category id, widget
 * type, a platform flag and the app's version code, which is read from the application context on
 * each call.
 */
package Zwan

import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.common.net.RequestResult
import com.selsator.livewallpaper.component.widget.home.data.WidgetCategoryGroupResponse
import com.selsator.livewallpaper.utils.AppUtils
import org.json.JSONObject

/**
 * 微件分组数据获取工具类
 */
class WidgetGroupFetcher {

    companion object {}

    suspend fun fetchGroups(): RequestResult {
        // Sends category 1 with kind left at its default 2, so the body holds cid=1 and type=2.
        return fetchGroups(1)
    }

    /**
     * 获取微件分组数据
     * @param id 分类ID，默认为null
     * @param kind 微件类型，默认为2
     * @return WidgetCategoryGroupResponse响应对象
     */
    suspend fun fetchGroups(id: Int? = null, kind: Int = 2): RequestResult {
        // 构建请求体
        val body = JSONObject().apply {
            // putOpt skips null values, so when id is null no cid key is sent at all.
            putOpt("cid", id)      // 添加分类ID
            putOpt("type", kind)    // 添加微件类型
            putOpt("platform", 1)  // 添加平台标识
            // 添加应用版本号
            putOpt("ver", AppUtils.getVersionCode(AppUtils.requireAppContext()))
        }

        // 创建HTTP请求
        val request = HttpRequestHandler.factory
            .create(WidgetCategoryGroupResponse::class.java)
            .path("/blue/composite/ids/group")  // 设置API路径
            .needAuth(true)         // 需要认证
            .body(body)            // 设置请求体
            .build()

        // 执行请求并返回响应
        return request.get()
    }

}
