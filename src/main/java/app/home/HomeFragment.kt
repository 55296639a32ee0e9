/*
 * Builds a settings and profile page whose rows open other screens, shows the account's membership
 * state, and keeps a weather summary refreshed. onCreateView wires all click handlers in
 * bindHeader, which also draws the membership block, starts the weather loop and subscribes to ad
 * config events; it then sets up the toolbar. onViewCreated registers the fragment as an account
 * listener so membership changes redraw the block, and onDestroyView unregisters it and cancels
 * the weather loop. onResume restarts the loop with a forced network reload, and refreshJob holds
 * whichever loop is current.
 */
package app.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import payment.BillingManager
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.component.pay.BlueSkyPaymentActivity
import com.selsator.livewallpaper.component.pay.PackageType
import com.selsator.livewallpaper.component.profile.BlueskyFeedbackActivity
import com.selsator.livewallpaper.component.profile.MyWallpaperActivity
import com.selsator.livewallpaper.component.weather.WeatherDetailActivity
import com.selsator.livewallpaper.component.widget.my.BlueskyMyWidgetActivity
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.WeatherUnitAdapter
import adconfig.AdConfigManager
import app.databinding.SettingsPageBinding
import app.rating.DebugCommandDialog
import com.jeremyliao.liveeventbus.LiveEventBus as MessageBus
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import navigation.Navigator
import app.wallpaper.ui.BaseFragment
import weather.WeatherRepository

class HomeFragment : BaseFragment(), WaAccountManager.Listener {

    companion object {
        private val TAG = HomeFragment::class.java.simpleName
        /**
         * Hidden views use GONE, so they take no layout space.
         */
        private const val HIDDEN_VISIBILITY = View.GONE
    }

    /**
     * Runs the debug-click reset timer on the main thread.
     */
    private val scope = MainScope()

    /**
     * Inflated on first access and kept for the fragment's whole lifetime, so a recreated view
     * gets the same view tree back.
     */
    private val binding: SettingsPageBinding by lazy {
        SettingsPageBinding.inflate(layoutInflater)
    }
    /**
     * Holds the pending debug-click reset timer; null means no timer is running and the next click
     * starts one.
     */
    private var weatherJob: Job? = null
    private var refreshJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        bindHeader()
        setupToolbar()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        WaAccountManager.removeListener(this)
        refreshJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
        refreshWeather(forceReload = true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WaAccountManager.addListener(this)
    }

    private fun bindHeader() {
        binding.apply {
            subtitleText.text = AppUtils.getVersionName(requireContext())
            infoText.text = getString(
                R.string.app_version_format,
                AppUtils.getVersionName(requireContext())
            )

            // 每點擊 10 次彈出一次對話框，停止點擊 5 秒後計數歸零
            var debugClickCount = 0
            // Every tenth click shows the dialog (clicks 10, 20, 30). The timer starts only when
            // none is pending, so the count is zeroed 5 seconds after the first click of a burst,
            // whatever clicks follow; all ten clicks must land inside that window.
            infoText.setOnClickListener {
                debugClickCount++
                if (debugClickCount % 10 == 0) {
                    DebugCommandDialog(requireActivity()).show()
                }
                if (weatherJob == null) {
                    weatherJob = scope.launch {
                        delay(5_000)
                        debugClickCount = 0
                        weatherJob = null
                    }
                }
            }

            // secondRow and seventhRow open the same screen and differ only in the integer passed.
            secondRow.setOnClickListener {
                if (!isActivityAlive) return@setOnClickListener
                MyWallpaperActivity.launch(
                    requireContext(),
                    1
                )
            }

            seventhRow.setOnClickListener {
                if (!isActivityAlive) return@setOnClickListener
                MyWallpaperActivity.launch(
                    requireContext(),
                    2
                )
            }

            // 意見反饋
            firstRow.setOnClickListener {
                if (!isActivityAlive) return@setOnClickListener
                BlueskyFeedbackActivity.launch(requireContext())
            }

            thirdRow.setOnClickListener {
                if (!isActivityAlive) return@setOnClickListener
                Navigator.openSettings(requireContext())
            }

            fifthRow.setOnClickListener {
                if (!isActivityAlive) return@setOnClickListener
                Navigator.openVip(requireContext())
            }

            tenthRow.setOnClickListener {
                if (!isActivityAlive) return@setOnClickListener
                WeatherDetailActivity.launch(
                    it.context,
                    "101"
                )
            }

            // These three rows launch their screens with the clicked view's context.
            fourthRow.setOnClickListener {
                Navigator.openLink(it.context)
            }

            actionButton.setOnClickListener {
                BlueSkyPaymentActivity.launch(it.context)
            }

            eighthRow.setOnClickListener {
                it.context.startActivity(Intent(it.context, BlueskyMyWidgetActivity::class.java))
            }


            // 初始 UI
            updateVipUi()
            // Called without forceReload, so the first load reads cached weather only; onResume
            // follows with a forced reload.
            refreshWeather()

            // 訂閱「廣告設定更新」事件，即時刷新天氣入口
            MessageBus.get("ad_config_changed", Any::class.java).observe(
                viewLifecycleOwner,
                Observer { updateWidgetEntryVisibility() }
            )
        }

    }

    /** 關閉所在的 Activity。 */
    private fun closePage() {
        activity?.finish()
    }

    private fun setupToolbar() {
        binding.titleBar.setTitleText("")
        binding.titleBar.setIconButton(
            listener = { closePage() },
            iconRes = R.mipmap.ic_toolbar_back,
        )
    }

    /**
     * The redraw is routed through lifecycleScope, so it runs on the main thread and is dropped
     * once the fragment's lifecycle ends.
     */
    override fun onUserInfoChanged() {
        MainScope().launch {
            lifecycleScope.launch {
                updateVipUi()
            }
        }
    }

    private fun updateWidgetEntryVisibility() {
        // 配置開關：false 隱藏入口，true 顯示入口
        val enableWidgetEntry = AdConfigManager.getEnableWeatherEntry()
        // Only tenthRow, the weather detail entry, depends on this switch.
        binding.tenthRow.visibility = if (enableWidgetEntry) View.VISIBLE else View.GONE
    }

    private fun refreshWeather(forceReload: Boolean = false) {
        // Each call replaces the previous loop with one that reloads every 30 minutes. The onResume
        // call forces a reload; the self-call below does not.
        refreshJob?.cancel()
        refreshJob = GlobalScope.launch {
            // With no cached location the coroutine ends here, before the delay, so no further
            // refresh is scheduled until refreshWeather is called again.
            val location = WeatherRepository.getCachedLocation() ?: return@launch
            // cachedOnly is the inverse of forceReload: onResume fetches fresh data, and the
            // 30-minute self-calls read the cache.
            val weather = WeatherRepository.loadWeatherInfo(
                lat = location.geoPosition.latitude.toFloat(),
                lon = location.geoPosition.longitude.toFloat(),
                cachedOnly = !forceReload,
            )

            // A null result skips the UI update, but the next refresh is still scheduled below.
            if (weather != null) {
                // UI work switches to the fragment's lifecycle context, which runs on the main
                // thread.
                withContext(lifecycleScope.coroutineContext) {
                    if (!isActivityAlive) return@withContext
                    try {
                        // Only the first current entry and the first daily forecast are shown; an
                        // empty list throws here and lands in the catch below, leaving the old
                        // values on screen.
                        val current = weather.current[0]
                        val daily = weather.daily.dailyForecasts[0]
                        binding.iconImage.setImageResource(current.weatherType.iconRes)
                        val min = WeatherUnitAdapter.formatTemperature(
                            requireContext(),
                            daily.temperature.minimum.value,
                            daily.temperature.minimum.unit
                        )
                        val max = WeatherUnitAdapter.formatTemperature(
                            requireContext(),
                            daily.temperature.maximum.value,
                            daily.temperature.maximum.unit
                        )
                        // The text reads as the formatted minimum, " ~ ", then the formatted
                        // maximum.
                        binding.detailText.text = String.format("$min ~ $max")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // 每 30 分钟循环刷新一次
            if (isActivityAlive) {
                // 30 × 60 × 1000 = 1,800,000 ms, which is 30 minutes.
                delay(30 * 60 * 1000L)
                // The self-call cancels refreshJob, the job running this code, and starts a new
                // one, so the loop carries on as a chain of fresh jobs.
                withContext(Dispatchers.Main) { refreshWeather() }
            }
        }
        // 同时检查一次开关
        updateWidgetEntryVisibility()
    }

    private fun updateVipUi() {
        if (!isActivityAlive) return
        binding.apply {
            // All three optional views are hidden first, so each branch below only has to show its
            // own.
            ninthRow.visibility = HIDDEN_VISIBILITY
            rightImage.visibility = HIDDEN_VISIBILITY
            badgeImage.visibility = HIDDEN_VISIBILITY

            val userInfoResponse = WaAccountManager.getUserInfoResponse()
            val isSubscription = userInfoResponse != null
                    && userInfoResponse.isVip()
                    && !userInfoResponse.isVipEver()
            val isEverVip = userInfoResponse != null && userInfoResponse.isVipEver()
            when {
                // Branches are checked in order. No user info or not a member gives the "none"
                // block; a member without isVipEver gives the subscription block; a member with
                // isVipEver gives the lifetime block. A non-member with isVipEver still gets the
                // "none" block.
                userInfoResponse == null || !userInfoResponse.isVip() -> {
                    leftImage.setImageResource(R.mipmap.ic_vip_none)
                    labelText.text = getString(R.string.vip_none_title)
                    valueText.text = getString(R.string.vip_none_desc)
                    ninthRow.visibility = View.VISIBLE
                }

                isSubscription -> {
                    leftImage.setImageResource(R.mipmap.ic_vip_subscription)
                    rightImage.visibility = View.VISIBLE
                    valueText.text =
                        getString(
                            R.string.vip_expire_date_format,
                            userInfoResponse.localExpireDateString
                        )
                    // The subscription label depends on a suspending billing lookup, so it is set
                    // later. For a type other than Yearly or Monthly, or for null, labelText keeps
                    // whatever text it last had.
                    lifecycleScope.launch {
                        if (!isActivityAlive) return@launch
                        val packageType = getPackageTypeOf()
                        when (packageType) {
                            PackageType.Yearly -> {
                                binding.labelText.text =
                                    getString(R.string.vip_yearly_title)
                            }

                            PackageType.Monthly -> {
                                binding.labelText.text =
                                    getString(R.string.vip_monthly_title)
                            }

                            else -> {
                                /** 什么也不做 */
                            }
                        }
                    }
                }

                isEverVip -> {
                    leftImage.setImageResource(R.mipmap.ic_vip_lifetime)
                    labelText.text =
                        getString(R.string.vip_lifetime_title)
                    valueText.text =
                        getString(R.string.vip_lifetime_desc)
                    badgeImage.visibility = View.VISIBLE
                }
            }

            // The purchase button is hidden only when isVipEver is true, whatever the membership
            // branch.
            actionButton.visibility =
                if (userInfoResponse?.isVipEver() == true) HIDDEN_VISIBILITY else View.VISIBLE
        }
    }

    /**
     * Repeats updateVipUi's subscription test, since the account state may have changed by the
     * time this coroutine runs, and returns null whenever it fails.
     */
    private suspend fun getPackageTypeOf(): PackageType? {
        val userInfoResponse = WaAccountManager.getUserInfoResponse()
        if (userInfoResponse == null) return null
        if (!userInfoResponse.isVip()) return null
        if (userInfoResponse.isVipEver()) return null

        val paySettingsList = BillingManager.getActivePaySettings()
        if (paySettingsList != null) {
            val possibleTypes = listOf(
                PackageType.Lifetime,
                PackageType.Yearly,
                PackageType.Monthly,
                PackageType.Weekly,
            )
            // Checks types in a fixed order and returns the first one any active pay setting has.
            // A list with both Monthly and Yearly settings yields Yearly; a null list or one with
            // no match yields null.
            possibleTypes.forEach { packageType ->
                if (paySettingsList.any { it.getPackageType() == packageType }) {
                    return packageType
                }
            }
        }

        return null
    }

}
