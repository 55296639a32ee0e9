/*
 * Serves config strings for each ConfigDataId, preferring Firebase Remote Config values whose
 * source is remote and otherwise falling back to bundled asset text cached in memory. Construction
 * reads the activated-configs task through reflection and completes initState when that task
 * finishes or after a ten-second poll, which is what awaitInitialized waits for. A read served
 * from defaults before init finishes sets shouldNotifyChanged, so a later load with entries
 * reloads every CloudConfigStore handed out by getConfigHolder. Refreshes fetch, activate, reload
 * the holders and post a pid-tagged event, and other processes answer that event by dropping their
 * in-memory activated cache and activating again.
 */
package com.selsator.livewallpaper.cloudcfg

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Process
import com.selsator.livewallpaper.utils.AppUtils
import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.ktx.remoteConfig
import app.events.EventLogger
import java.io.InputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import popup.PopRequest

/**
 * Meant to be reached through getInstance; its state is touched from the main handler, Firebase
 * task callbacks and GlobalScope coroutines.
 */
class CloudConfigManager(private val context: Context) {
    /**
     * The one delayed refresh runnable queued on mainHandler, kept so the next scheduleRefresh can
     * cancel it.
     */
    private var pendingRefreshTask: Runnable? = null
    /**
     * Becomes true once activated configs are loaded or a remote-sourced value has been read.
     */
    private var initFinished = false
    /**
     * Set when a default was returned before init finished, so the late load knows holders hold
     * stale text.
     */
    private var shouldNotifyChanged = false

    /**
     * Only checked in the main process, where it stops refreshIfNeeded from starting a second
     * refresh chain.
     */
    private var refreshScheduled = false

    private val tag = CloudConfigManager::class.java.simpleName
    /**
     * One store per id, created lazily and reloaded together by notifySelfProcessChanged.
     */
    private val configHolders = HashMap<ConfigDataId, CloudConfigStore>()
    private val defaultValueCache = HashMap<ConfigDataId, String>()

    private var remoteConfig: FirebaseRemoteConfig? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Several paths call complete on this Job; only the first call has an effect.
     */
    private val initState = Job()

    init {
        PopRequest.initContext(context)
        remoteConfig = Firebase.remoteConfig
        initRemoteConfig()
        Glog.ui(tag) { "init end mRemoteConfig=$remoteConfig,mInitFinish=$initFinished" }
    }

    fun onFetchComplete(it: Task<Void>) {
        if (!it.isSuccessful) {
            return
        }
        GlobalScope.launch {
            // Activation is skipped when the fetched cache is empty, so an empty fetch never
            // replaces active values.
            val shouldActivate = hasActivatedCloudConfig()
            if (!shouldActivate) {
                return@launch
            }
            remoteConfig?.activate()?.addOnCompleteListener { t ->
                Glog.d(tag) { "self process fetch activate result:${t.isSuccessful}" }
                if (!t.isSuccessful) {
                    return@addOnCompleteListener
                }
                notifySelfProcessChanged("refresh")
                // Tags the event with this pid; the observer in initRemoteConfig ignores matching
                // pids, so only other processes re-activate.
                EventLogger.recordEvent("blsk_event_pull_cloud_config", Process.myPid())
            }
        }
    }

    private fun onInitConfigLoaded(
        startTime: Long, task: Task<ConfigContainer>?, t: Task<ConfigContainer>
    ) {
        initState.complete()
        Glog.d(tag) {
            "initRemoteConfig Config load finish mInitFinish=$initFinished," + " mShouldNotifyChanged=$shouldNotifyChanged,load useTime=${System.currentTimeMillis() - startTime}"
        }
        // Keeps the earlier flag, because a remote value read before this callback already counts
        // as init and needs no reload.
        val tChanged = initFinished
        initFinished = true
        val configContainer = task?.takeIf { it.isSuccessful }?.result
        val configKeys = configContainer?.configs
        val firstConfigKey = configKeys?.keys()
        // Notifies only on the first finish, after a default was served, with at least one loaded
        // key; an empty container with no keys returns early.
        if (tChanged || !shouldNotifyChanged || firstConfigKey == null || !firstConfigKey.hasNext()) {
            return
        }
        notifySelfProcessChanged("initRemoteConfig isComplete")
    }

    /**
     * Fetches on every call, but the synchronized block leaves at most one delayed runnable
     * queued, and each run calls this again after 45 minutes.
     */
    fun scheduleRefresh() {
        remoteConfig?.fetch()?.addOnCompleteListener { task ->
            onFetchComplete(task)
        }
        synchronized(this) {
            pendingRefreshTask?.let { task ->
                mainHandler.removeCallbacks(task)
            }
            pendingRefreshTask = Runnable { scheduleRefresh() }
            mainHandler.postDelayed(pendingRefreshTask!!, RefreshIntervalMs)
        }
    }

    // Reads the fetched (not yet activated) configs by reflection; true when they hold any entry.
    fun hasActivatedCloudConfig(): Boolean {
        if (remoteConfig == null) {
            return false
        }
        return try {
            val f = remoteConfig!!.javaClass.getDeclaredField("fetchedConfigsCache")
            f.isAccessible = true
            val cachedTask =
                f.get(remoteConfig) as ConfigCacheClient?
            val childField = cachedTask!!.javaClass.getDeclaredField("cachedContainerTask")
            childField.isAccessible = true
            // A null cached task means nothing has been fetched into memory yet.
            val childTask = childField.get(cachedTask) ?: return false
            (childTask as Task<ConfigContainer?>).let {
                if (!it.isSuccessful) {
                    return false
                }
                val container = it.result ?: return false
                val configs = container.configs ?: return false
                configs.length() > 0
            }
        } catch (t: Throwable) {
            Glog.d(tag) { "shouldActiveForOnRefresh $t" }
            // A reflection failure answers true, so onFetchComplete still activates.
            true
        }
    }

    fun getConfigHolder(cfgID: ConfigDataId): CloudConfigStore {
        // Lock keeps two callers from each creating a store for the same id.
        synchronized(configHolders) {
            var holder = configHolders[cfgID]
            if (holder == null) {
                holder = CloudConfigStore(this, cfgID)
                configHolders[cfgID] = holder
            }
            return holder
        }
    }

    fun getContentString(cfgID: ConfigDataId): String? {
        return getContentStringImpl(cfgID, true)
    }

    private fun readAssetBytes(path: String): ByteArray? {
        return try {
            val assets = context.assets ?: return null
            // use closes the asset stream; a missing asset throws and ends up as null.
            assets.open(path)?.use { stream ->
                readStreamBytes(stream)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun readStreamBytes(stream: InputStream): ByteArray {
        return stream.readBytes()
    }

    private fun initRemoteConfig() {
        val startTime = System.currentTimeMillis()
        val activatedConfigsTask = getActivatedConfigsTask()
        // Only a pending task gets the listener; a task that is already complete is handled below
        // and never triggers a notify.
        if (activatedConfigsTask != null && !activatedConfigsTask.isComplete) {
            activatedConfigsTask.addOnCompleteListener { t ->
                onInitConfigLoaded(startTime, activatedConfigsTask, t)
            }
        }
        // Another process pulled new cloud config: re-activate here after a short delay.
        EventLogger.observeForever<Int>("blsk_event_pull_cloud_config") { from ->
            if (Process.myPid() == from) {
                Glog.d(tag) { "initRemoteConfig pull cloud config not need refresh by self processName=${AppUtils.resolveProcessName(context)}" }
                return@observeForever
            }
            GlobalScope.launch {
            delay(2000)
            // Must happen before activate, otherwise activate would work from this process's stale
            // in-memory container.
            clearActivatedCache()
            remoteConfig?.activate()?.addOnCompleteListener { result ->
                if (result.isSuccessful) {
                    notifySelfProcessChanged("initRemoteConfig CloudConfigPullSuccess")
                }
                Glog.d(tag) { "initRemoteConfig other process activate result:${result.isSuccessful}" }
            }
        }
        }

        // 等待初始加载完成
        if (activatedConfigsTask != null) {
            if (activatedConfigsTask.isComplete) {
                initFinished = true
                initState.complete()
            } else {
                // Init stays unfinished here, and initState completes later from the poll or the
                // listener, whichever comes first.
                awaitActivateTask(activatedConfigsTask)
            }
        } else {
            // Reflection failed or remoteConfig is null, so init counts as done at once and
            // awaitInitialized never blocks.
            initState.complete()
        }
        Glog.d(tag) { "initRemoteConfig finish=${initState.isCompleted}," + " time=${System.currentTimeMillis() - startTime}" }

    }


    private fun getActivatedConfigsTask(): Task<ConfigContainer>? {
        if (remoteConfig == null) {
            return null
        }
        return try {
            val f = remoteConfig!!.javaClass.getDeclaredField("activatedConfigsCache")
            f.isAccessible = true
            val cachedTask =
                f.get(remoteConfig) as ConfigCacheClient?
            return cachedTask!!.get()
        } catch (t: Throwable) {
            Glog.d(tag) { "getActivatedConfigsTask $t" }
            null
        }
    }

    private fun getContentStringImpl(cfgID: ConfigDataId, recordChange: Boolean): String? {
        if (cfgID === ConfigDataId.IdNull) {
            return null
        }
        val configValue = remoteConfig?.getValue(cfgID.keyName)
        // Values from other sources, such as in-app defaults or static ones, fall through to the
        // asset text.
        if (configValue != null && configValue.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
            initFinished = true
            var content: String? = null
            try {
                content = configValue.asString()
                Glog.d(tag) { "getContentStringImpl $cfgID, cloud cfg value=$content" }
            } catch (t: Exception) {
                // swallow
            }
            // Null when asString throws.
            return content
        }
        // getContentString always passes true, so any early default read arms the later reload.
        if (!initFinished && recordChange) {
            shouldNotifyChanged = true
        }
        val content = loadDefaultValue(cfgID)
        if (shouldNotifyChanged) {
            Glog.d(tag) { "getContentStringImpl $cfgID, should notify changed" }
        }
        Glog.d(tag) { "getContentStringImpl $cfgID, step1 use default config value=$content" }
        return content
    }

    fun loadDefaultValue(cfgID: ConfigDataId): String {
        var content: String?
        synchronized(defaultValueCache) {
            // Returns the cached text without touching assets again.
            content = defaultValueCache[cfgID]
            if (content != null) {
                return content!!
            }
        }
        val bytes = readAssetBytes(cfgID.defaultAsset)
        // A missing or unreadable asset caches "", so it is not read again.
        content = if (bytes == null) {
            ""
        } else {
            // Decodes with the platform default charset, which is UTF-8 on Android.
            String(bytes)
        }
        // The asset read runs outside the lock, so two concurrent first reads may both load it,
        // and the later put wins.
        synchronized(defaultValueCache) { defaultValueCache.put(cfgID, content!!) }
        if(AppUtils.isMainProcess(context)){
            synchronized(defaultValueCache){
                for (entry in defaultValueCache.entries){
                    Glog.d(tag){"loadDefaultValue cfgID=$cfgID value=$content"}
                }
            }
        }

        return content!!
    }

    fun notifySelfProcessChanged(from: String) {
        Glog.d(tag) { "notifySelfProcessCloudConfigDataChanged from=$from, processName=${AppUtils.resolveProcessName(context)}" }
        GlobalScope.launch {
            val holders = mutableListOf<CloudConfigStore>()
            synchronized(configHolders) {
                // Copies the stores under the lock so reload runs without holding it.
                holders.addAll(configHolders.values)
            }
            for (holder in holders) {
                holder.reload()
            }
        }
    }

    fun refreshIfNeeded() {
        if (remoteConfig == null) {
            return
        }

        // Outside the main process this check is skipped, so each call fetches again and replaces
        // the queued runnable.
        if (AppUtils.isMainProcess(context) && refreshScheduled) {
            return
        }
        refreshScheduled = true
        scheduleRefresh()

    }

    private fun awaitActivateTask(task: Task<ConfigContainer>) {
        GlobalScope.launch {
            val startTime = System.currentTimeMillis()
            while (true) {
                if (task.isComplete) {
                    break
                }
                delay(10)
                // With 10 ms steps and a 10,000 ms limit the loop runs about a thousand times at
                // most, then gives up on a hung task.
                if (System.currentTimeMillis() - startTime >= InitTimeoutMs) {
                    break
                }
            }
            initState.complete()
        }
    }


    suspend fun awaitInitialized() {
        if (initState.isCompleted) {
            return
        }
        // Suspends until one of the init paths completes the Job.
        initState.join()
    }

    // Drops the in-memory activated config task so the next activate reloads it from disk.
    fun clearActivatedCache() {
        if (remoteConfig == null) {
            return
        }
        try {
            val f = remoteConfig!!.javaClass.getDeclaredField("activatedConfigsCache")
            f.isAccessible = true
            val cacheClient =
                f.get(remoteConfig) as ConfigCacheClient?
            val childField = cacheClient!!.javaClass.getDeclaredField("cachedContainerTask")
            childField.isAccessible = true
            // Nulls the private cached task held by the activated-configs ConfigCacheClient.
            childField.set(cacheClient, null)
        } catch (t: Throwable) {
            Glog.d(tag) { "clearRemoteConfigActiveMemoryCache $t" }
        }

    }



    companion object {
        private const val InitTimeoutMs = 10L * 1000

        /**
         * 45 × 60 × 1000 = 2,700,000 ms between scheduled fetches.
         */
        private const val RefreshIntervalMs = 45L * 60 * 1000

        @Volatile
        private var instance: CloudConfigManager? = null

        fun getInstance(ctx: Context): CloudConfigManager {
            // Double-checked locking on the volatile field, and applicationContext keeps the
            // singleton from holding the first caller's context.
            return instance ?: synchronized(this) {
                instance ?: CloudConfigManager(ctx.applicationContext).also { instance = it }
            }
        }
    }
}
