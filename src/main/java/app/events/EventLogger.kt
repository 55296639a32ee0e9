/*
 * Wraps LiveEventBus so that events are posted and observed by string name, either within the
 * process or across processes.
 */
package app.events

import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus

object EventLogger {
    val instance: EventLogger get() = this

    fun logEvent(name: String) {
        logEvent(name, "")
    }

    fun logEvent(name: String, data: Any?) {
        LiveEventBus.get<Any>(name).post(data)
    }

    fun recordEvent(name: String, data: Any?) {
        LiveEventBus.get<Any>(name).postAcrossProcess(data)
    }

    fun <T> observeForever(name: String, observer: Observer<T>) {
        LiveEventBus.get<T>(name).observeForever(observer)
    }


    /**
     * Runs on first access to the object, so this global bus config is in place before any post or
     * observe made through it.
     */
    init {
        LiveEventBus.config() // 设置为LiveEventBus生成全局配置
            .lifecycleObserverAlwaysActive(true)
            .autoClear(false)
    }
}
