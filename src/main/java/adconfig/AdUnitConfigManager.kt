/*
 * Keeps the ad unit group configuration parsed from a cloud config store, and tells registered
 * listeners when it is reloaded. The init block parses once and then subscribes to the store. Each
 * data change starts a GlobalScope coroutine that reparses and then calls every
 * DataChangeListener. Missing or unparsable JSON yields a default AdUnitConfigGroupConfig.
 */
package adconfig

import com.selsator.livewallpaper.adsdk.config.AdUnitConfigGroupConfig
import com.selsator.livewallpaper.cloudcfg.CloudConfigManager
import com.selsator.livewallpaper.cloudcfg.CloudConfigStore
import com.selsator.livewallpaper.cloudcfg.ConfigDataId
import com.selsator.livewallpaper.utils.AppUtils
import com.tool.commonlib.utils.GsonUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 广告单元配置管理类
 */
object AdUnitConfigManager {
	private val TAG = AdUnitConfigManager::class.java.simpleName
	private var adUnitConfigGroupConfig = AdUnitConfigGroupConfig()
	private val cloudConfigLazy = lazy {
		CloudConfigManager.getInstance(AppUtils.getAppContext()).getConfigHolder(ConfigDataId.IdAdUnitConfig)
	}
	
	init {
		reloadAdUnitConfigGroupConfig()
		
		cloudConfig.addListener(object : CloudConfigStore.OnDataChangedListener {
			override fun onDataChanged() {
				GlobalScope.launch {
					reloadAdUnitConfigGroupConfig()
					notifyListeners()
				}
			}
		})
	}
	
	fun getVersion(): String {
		return adUnitConfigGroupConfig.version
	}
	
	private val cloudConfig: CloudConfigStore
		get() = cloudConfigLazy.value
	
	/**
	 * 重新加载广告单元配置组
	 */
	@Synchronized
	private fun reloadAdUnitConfigGroupConfig() {
		// The @Synchronized annotation serialises reloads from init and from concurrent
		// coroutines, so only one parse at a time sets the field.
		val cloudConfig = cloudConfig
		val jsonString = cloudConfig.getRawJson()
		val tempConfig: AdUnitConfigGroupConfig? = jsonString?.let { GsonUtils.fromJsonClass(it, AdUnitConfigGroupConfig::class.java) }
		
		adUnitConfigGroupConfig = tempConfig ?: AdUnitConfigGroupConfig()
	}
	
	/**
	 * 获取广告单元配置组
	 */
	fun getAdUnitConfigGroupConfig(): AdUnitConfigGroupConfig {
		return adUnitConfigGroupConfig
	}
	
	interface DataChangeListener {
		fun onDataChanged()
	}
	
	/**
	 * Being a set, adding the same listener twice registers it only once.
	 */
	private val listeners = HashSet<DataChangeListener>()
	
	fun addListener(listener: DataChangeListener) {
		synchronized(listeners) {
			listeners.add(listener)
		}
	}
	
	private fun notifyListeners() {
		// Callbacks run on a snapshot taken under the lock, so a listener may call addListener
		// during notification without blocking or changing the set being iterated.
		val copySet = synchronized(listeners) {
			HashSet(listeners)
		}
		for (l in copySet) {
			l.onDataChanged()
		}
	}
	
}
