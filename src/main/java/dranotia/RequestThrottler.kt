/*
 * Shares one run of function among calls with the same key. A call arriving more than
 * intervalMillis after that key's last started run starts function in a fresh async and stores it.
 * Calls inside that window await the stored Deferred and return its result.
 */
package dranotia

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * intervalMillis 內再次接收到該Key的請求，則該請求與之前請求結果相同。
 */
class RequestThrottler(private val intervalMillis:Long) {
    private val jobMap = HashMap<Any, Deferred<Any?>>()
    private val requestTimeMap = HashMap<Any, Long>()
    private val lock = ByteArray(0)
    suspend fun throttle(key: Any, function: suspend () -> Any?):Any?{
        var result: Any? = null
        coroutineScope {
            launch {
                var deferred: Deferred<Any?>?
                synchronized(lock) {
                    val now = System.currentTimeMillis()
                    val startTime = requestTimeMap[key] ?: 0
                    if (now - startTime > intervalMillis) {
                        requestTimeMap[key] = now
                        // A new Job parent detaches the run from this caller's scope, so
                        // cancelling one caller leaves the shared run going for the others.
                        deferred = async(Job()) {
                            function.invoke()
                        }
                        jobMap[key] = deferred!!
                    } else {
                        deferred = jobMap[key]
                    }
                }
                result = deferred!!.await()
            }
        }
        return result
    }
}
