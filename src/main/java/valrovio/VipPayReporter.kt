/*
 * Reports each step of the VIP purchase flow as its own analytics event: page actions, pay
 * results, order queries, price lookups and purchase verification. Each method copies its
 * arguments into a fresh map under fixed keys and passes it to AnalyticsTracker.logEvent. There is
 * no shared state and no required call order. Key names mix snake_case and camelCase, for example
 * pay_type next to coinSymbol, and are sent exactly as written.
 */
package valrovio

/**
 * VIP 支付相关数据上报
 *
 * 负责 VIP 购买流程各环节的数据采集与上报：
 * VIP 页面信息、支付结果、支付查询、价格获取、票据校验。
 */
object VipPayReporter {

    /**
     * VIP 页面信息上报
     * 
     * @param payFrom 从哪个入口打开 VIP 页面
     * @param payType 支付渠道类型
     * @param doAction 操作动作
     */
    fun reportVipPage(payFrom: String, payType: String, doAction: Int) {
        val payload: MutableMap<String, Any> = HashMap()
        payload["pay_from"] = payFrom
        payload["do_action"] = doAction
        payload["pay_type"] = payType

        AnalyticsTracker.logEvent("vip_page", payload)
    }

    /**
     * 支付结果上报
     */
    fun reportPayResult(
        payFrom: String,
        payType: String = "",
        payResult: Int = 0,
        payMoney: Long = 0,
        error: String = "",
        coinSymbol: String = "",
        currencyCode: String = "",
        error2: String,
        contentId: Int = -1,
        orderId: String? = null
    ) {
        // error2 has no default but follows defaulted parameters, so callers must either name it
        // or pass every earlier argument by position. Default values such as payMoney 0 and
        // contentId -1 are still sent, while order_id is added only when orderId is non-null.
        val payload: MutableMap<String, Any> = HashMap()
        payload["pay_from"] = payFrom
        payload["pay_result"] = payResult
        payload["pay_type"] = payType
        payload["pay_money"] = payMoney
        payload["error_detail"] = error
        payload["coinSymbol"] = coinSymbol
        payload["currency_code"] = currencyCode
        payload["error2"] = error2
        payload["content_id"] = contentId
        if (orderId != null) {
            payload["order_id"] = orderId
        }
        AnalyticsTracker.logEvent("vip_pay_result", payload)
    }

    /**
     * 查询订单结果上报
     * 
     * @param step 查询步骤
     * @param success 是否成功
     * @param error 错误信息
     * @param detail1 详情1
     * @param detail2 详情2
     */
    fun reportPayQuery(step: String, success: Boolean, error: String = "", detail1: String = "", detail2: String = "") {
        // Every key is always written, so an omitted error or detail is sent as an empty string
        // rather than left out.
        val payload: MutableMap<String, Any> = HashMap()
        payload["step"] = step
        payload["success"] = success
        payload["error"] = error
        payload["detail1"] = detail1
        payload["detail2"] = detail2
        AnalyticsTracker.logEvent("vip_pay_query_result", payload)
    }

    /**
     * 价格获取结果上报
     */
    fun reportGetPrice(
        action: String,
        productId: String,
        productType: String,
        success: Boolean,
        price: Double,
        currencyCode: String,
        purchaseToken: String
    ) {
        val payload: MutableMap<String, Any> = HashMap()
        // The caller's action is stored under do_action, the same key reportVipPage uses for its
        // Int action.
        payload["productId"] = productId
        payload["productType"] = productType
        payload["success"] = success
        payload["currencyCode"] = currencyCode
        payload["price"] = price
        payload["purchaseToken"] = purchaseToken
        payload["do_action"] = action
        AnalyticsTracker.logEvent("vip_pay_get_price", payload)
    }

    /**
     * 票据校验结果上报
     * 
     * @param action 操作类型
     * @param productIdList 商品ID列表，以逗号拼接上报
     * @param type 类型
     * @param success 是否成功
     * @param error 错误信息
     * @param purchaseToken 购买凭证
     */
    fun reportVerifyPurchase(action: String, productIdList: List<String>?, type: String, success: Boolean, error: String, purchaseToken: String) {
        val payload: MutableMap<String, Any> = HashMap()
        payload["success"] = success
        payload["error"] = error
        payload["type"] = type
        payload["purchaseToken"] = purchaseToken
        payload["do_action"] = action
        // Each id is followed by a comma, so ["a", "b"] becomes "a,b," with a trailing comma. A
        // null or empty list sends an empty string.
        var productIds = ""
        productIdList?.forEach {
            productIds += "$it,"
        }
        payload["productIdList"] = productIds
        AnalyticsTracker.logEvent("vip_pay_verify_purchase", payload)
    }
}
