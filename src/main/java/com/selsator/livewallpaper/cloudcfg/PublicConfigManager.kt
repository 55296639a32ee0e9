/*
 * Holds the public config, which is the IdPublicConfig document mapped onto PublicConfigItem, and
 * maps it again whenever that store reports a reload. The first access to the object runs
 * reloadConfig. That call creates the store lazily and registers the listener at that moment, so
 * later reloads re-parse on the store's coroutine.
 */
package com.selsator.livewallpaper.cloudcfg

import com.selsator.livewallpaper.utils.AppUtils
import com.tool.commonlib.utils.GsonUtils

object PublicConfigManager {
    val TAG: String = PublicConfigManager::class.java.simpleName
    var config:PublicConfigItem=PublicConfigItem()

    private  val storeLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val cloudConfig = CloudConfigManager.getInstance(AppUtils.requireAppContext())
        val store = cloudConfig.getConfigHolder(ConfigDataId.IdPublicConfig)
        val listener = object : CloudConfigStore.OnDataChangedListener {
            override fun onDataChanged() {
                reloadConfig()
            }
        }
        store.addListener(listener)
        store
    }

    /**
     * Must stay below config and storeLazy, because object properties initialize in declaration
     * order and reloadConfig would otherwise find them unset.
     */
    init {
        reloadConfig()
    }

    fun reloadConfig() {
        val storeJson = store.getRawJson()
        "reloadConfig jsonString="+storeJson
        config=(if(storeJson==null){
            null
        } else {
            // A null result falls back to a PublicConfigItem with its default values.
            GsonUtils.fromJsonClass(storeJson, PublicConfigItem::class.java)
        }) ?: PublicConfigItem()
    }
    private val store: CloudConfigStore
        get() = storeLazy.value

    /**
     * show owner layout as SpanCount with 3 column.
     */
    val isWallpaperLineSpanCount3: Boolean
        get() = config.mWallpaperLineSpanCount3

    val version: String
        get() = config.version
}
