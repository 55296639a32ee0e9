/*
 * Sets up each process according to the value AppUtils.getProcessSuffix returns: the package name
 * marks the main process and "master" marks a second one. attachBaseContext runs LocalKV.init and
 * attaches LanguageManager's wrapped context only in those two processes. onCreate then stores the
 * instance in the companion, runs SdkInitTask in every process and adds a task specific to the
 * process. The class also supplies WorkManager's configuration.
 */
package com.selsator.livewallpaper.application

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.support.multidex.MultiDex
import androidx.work.Configuration
import app.init.KeepAliveInitTask
import app.init.MainInitTask
import app.init.SdkInitTask
import com.selsator.livewallpaper.utils.AppUtils
import com.safedk.android.internal.DexBridge
import com.safedk.android.utils.Logger
import renrodex.LocalKV
import app.language.LanguageManager

open class MainApplication : Application(), Configuration.Provider {

    companion object {
        val TAG = MainApplication::class.java.simpleName

        /**
         * Set only in onCreate; because it is lateinit, calling getInstance or getAppContext
         * before then throws UninitializedPropertyAccessException.
         */
        private lateinit var instance:Application
        fun getAppContext():Context{
            return getInstance().applicationContext
        }
        fun getInstance(): Application {
            return instance
        }
        fun setInstance(app: Application) {
            instance = app
        }
    }

    override fun attachBaseContext(base: Context) {
        base.let {
            val startTime = SystemClock.elapsedRealtime()
            val processName=AppUtils.getProcessSuffix(base)
            "processName=${processName}, get process name useTime=${SystemClock.elapsedRealtime()-startTime}"

            // only the main and "master" processes set up local storage and the language context
            var context2Attach: Context = base
            if(processName==base.packageName || processName=="master") {
                LocalKV.init(base)
                context2Attach = LanguageManager.wrapContext(base)
            }

            // AppUtils.attachContext receives the same context that is passed to super, whether
            // wrapped or plain.
            super.attachBaseContext(context2Attach)

            context2Attach.let { newBase->
                AppUtils.attachContext(newBase)
            }

            "attachBaseContext, processName=${processName}, useTime=${SystemClock.elapsedRealtime() - startTime}"

            MultiDex.install(this)
        }
    }

    /**
     * The class implements Configuration.Provider, so WorkManager uses this configuration when it
     * initializes on demand, logging at DEBUG and above.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder()
            .setMinimumLoggingLevel(android.util.Log.DEBUG)
            .build()
    }
    fun initProcessModules(){
        SdkInitTask().initialize(this)

        // In the main process this equals packageName, so MainInitTask runs; for "master"
        // KeepAliveInitTask runs; any other value runs SdkInitTask alone.
        val processName=AppUtils.getProcessSuffix(this)
        (
            when (processName) {
                packageName -> {
                    MainInitTask()
                }
                "master" -> {
                    KeepAliveInitTask()
                }
                else -> {
                    null
                }
            }
        )?.initialize(this)
    }

    override fun onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/selsator/livewallpaper/application/MainApplication;->onCreate()V")
        DexBridge.appClassOnCreateBefore(this)

        // Set before super.onCreate and initProcessModules so that code they reach can already
        // call getInstance.
        setInstance(this)

        super.onCreate()

        initProcessModules()
    }
}
