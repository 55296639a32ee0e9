package com.selsator.livewallpaper.component.notification.notificaionpop

import android.content.Context

import com.selsator.livewallpaper.utils.LogUtils

import weather.WeatherRepository

class PopChecker(ctx: Context) {
	private val context = ctx
	var popName:String = ""
	var title:String = ""
	var summary:String = ""
	val action:GotoData = GotoData()
	val conditions = ArrayList<PopConditionChecker>()
	private var failReason:String = ""
	var enabled = false
	var popId = ""
	var link = ""
	var listener: FrequencyLimiter? = null
	val dismissedIds = HashSet<String>()

	/**
	 * Checks run in order: frequency, forecast data for Today or Tomorrow pops, install_time
	 * conditions, then all others. The first failure stores failReason and returns false.
	 */
	fun shouldShow():Boolean {
		LogUtils.writeLog(tag, "start check pop: $popName")
		// Without a limiter, there is no frequency restriction.
		if (this.listener != null) {
			if (!this.listener!!.isFrequencyHit()) {
				LogUtils.writeLog(tag, "$popName filtered by frequency")
				failReason = "pop frequency not satisfied"
				return false
			}
		}

		if (popName == WeatherPopName.Today.getValue() && WeatherRepository.todayForecast == null) {
			failReason = "can get today weather info"
			LogUtils.writeLog(tag, "$popName filtered by reason:${failReason}")
			return false
		}

		if (popName == WeatherPopName.Tomorrow.getValue() && WeatherRepository.tomorrowForecast == null) {
			failReason = "can get tomorrow weather info"

			LogUtils.writeLog(tag, "$popName filtered by reason:${failReason}")
			return false
		}

		// install_time conditions are checked before all others
		for (cond in conditions) {
			if (cond.value == "install_time" && !cond.isConditionMet()) {
				LogUtils.writeLog(tag, "$popName filtered by install_time, rvalue:${cond.timeString}, unit:${cond.unit}")
				failReason = "install_time not satisfied"
				return false
			}
		}

		// install_time conditions already passed in the first loop, so they are skipped here.
		for (cond in conditions) {
			if (cond.value == "install_time") {
				failReason = "install_time not satisfied"
				continue
			}

			if (!cond.isConditionMet()) {
				LogUtils.writeLog(tag, "$popName filtered by condition, detail:${cond.value}, report not show")
				failReason = "${cond.value} not satisfied"
				return false
			}
		}

		LogUtils.writeLog(tag, "$popName hit, report show")
		return true
	}

	/**
	 * Records a show with the limiter; does nothing when none is set.
	 */
	fun notifyListener() {
		this.listener?.recordShow()
	}

	companion object {
		private val tag = NotificationPopManager.TAG
	}
}
