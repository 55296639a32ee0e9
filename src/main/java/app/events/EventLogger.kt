package app.events

import app.eventbus.LiveEventBus

object EventLogger {
    fun logEvent(name: String) {
        // Sends an empty string, not null, as the payload.
        logEvent(name, "")
    }

    fun logEvent(name: String, data: Any?) {
        LiveEventBus.nswf17vu<Any>(name).xbtvkwdm7jq(data)
    }

    fun recordEvent(name: String, data: Any?) {
        LiveEventBus.nswf17vu<Any>(name).u91zvk(data)
    }


    /**
     * Runs once, on first access to EventLogger, before any event is sent.
     */
    init {
        LiveEventBus.khtiju() // 设置为LiveEventBus生成全局配置
            .khtiju(true)
            .nswf17vu(false)
    }
}
