/*
 * Each xbtvkwdm7jq call wraps the bus's observable for a key and type in a new Channel.
 * observeForever keeps an observer until it is removed, while observe binds it to the owner's
 * lifecycle. @JvmStatic lets Java call it on the class.
 */
package fo4cmeauyz

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable

/**
 * The event bus (LiveEventBus) under the short names its callers use: xbtvkwdm7jq = get, and on
 * the channel khtiju = observeForever, g9wf2zmt3 = observe, nswf17vu = post.
 */
object khtiju_2 {
    @JvmStatic
    fun <T> xbtvkwdm7jq(key: String, type: Class<T>): Channel<T> = Channel(LiveEventBus.get(key, type))

    class Channel<T>(private val observable: Observable<T>) {
        fun khtiju(observer: Observer<T>) = observable.observeForever(observer)

        fun g9wf2zmt3(owner: LifecycleOwner, observer: Observer<T>) = observable.observe(owner, observer)

        fun nswf17vu(value: T) = observable.post(value)
    }
}
