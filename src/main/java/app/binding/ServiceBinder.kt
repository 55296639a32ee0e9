/*
 * Binds services through the application context using the ServiceConnection defined below, whose
 * callbacks leave the IBinder unused. bindService builds an explicit Intent from a class and
 * returns the connection it passed in. bindIntent binds a ready Intent and keeps no reference to
 * its connection. Exceptions thrown while binding are printed and swallowed, so bindService still
 * returns the connection after a failed call.
 */
package app.binding

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.selsator.livewallpaper.utils.ThreadUtils
import kotlinx.coroutines.CoroutineScope as AppScope

class ServiceBinder(private val appContext: Context) {

    companion object {
        /**
         * ThreadUtils.backgroundScope is read only on the first access and then cached, and lazy's
         * default synchronized mode makes that first read happen once even across threads.
         */
        private val wallpaperServiceLazy = lazy { ThreadUtils.backgroundScope }
        
        // 取值
        fun scope(): AppScope {
            return wallpaperServiceLazy.value
        }

        class BoundConnection : ServiceConnection {
            override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                "onServiceConnected $componentName"
            }

            override fun onServiceDisconnected(componentName: ComponentName) {
                "onServiceDisconnected $componentName"
            }
        }
    }

    fun bindService(serviceClass: Class<*>): ServiceConnection {
        var boundConnection = BoundConnection()
        try {
            appContext.bindService(Intent(appContext, serviceClass), boundConnection, 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return boundConnection
    }

    fun bindIntent(intent: Intent) {
        try {
            appContext.bindService(intent, BoundConnection(), 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
