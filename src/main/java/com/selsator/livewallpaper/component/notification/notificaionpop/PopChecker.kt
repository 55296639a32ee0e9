/*
 * Decides whether a configured pop may be shown by running gates in a fixed order: the frequency
 * limiter, a forecast check for the today and tomorrow weather pops, every install_time condition,
 * and then the remaining conditions. The first gate that fails stores its reason in failReason and
 * returns false. notifyListener records a show on the same limiter that gates shouldShow.
 */
package com.selsator.livewallpaper.component.notification.notificaionpop

import android.content.Context

import com.selsator.livewallpaper.utils.LogUtils

import weather.WeatherRepository

class PopChecker(ctx: Context) {
	private val context = ctx
	var popName:String = ""
	var title:String = ""
	var summary:String = ""
	val action:gotoData = gotoData()
	val conditions = ArrayList<PopConditionChecker>()
	private var failReason:String = ""
	var enabled = false
	var popId = ""
	var link = ""
	var listener: FrequencyLimiter? = null
	val dismissedIds = HashSet<PopItem>()

	fun shouldShow():Boolean {
		LogUtils.logInfo(tag, "start check pop: $popName")
		// With no limiter set, the frequency gate is skipped entirely.
		if (this.listener != null) {
			if (!this.listener!!.isFrequencyHit()) {
				LogUtils.logInfo(tag, "$popName filtered by frequency")
				failReason = "pop frequency not satisfied"
				return false
			}
		}

		// Only the today and tomorrow pop names need a forecast from WeatherRepository, and any
		// other name passes both checks.
		if (popName == WeatherPopName.Today.value && WeatherRepository.getTodayForecast() == null) {
			failReason = "can get today weather info"
			LogUtils.logInfo(tag, "$popName filtered by reason:${failReason}")
			return false
		}

		if (popName == WeatherPopName.Tomorrow.value && WeatherRepository.getTomorrowForecast() == null) {
			failReason = "can get tomorrow weather info"

			LogUtils.logInfo(tag, "$popName filtered by reason:${failReason}")
			return false
		}

		// install_time conditions are checked before all others
		for (cond in conditions) {
			if (cond.value == "install_time" && !cond.isConditionMet()) {
				LogUtils.logInfo(tag, "$popName filtered by install_time, rvalue:${cond.timeString}, unit:${cond.unit}")
				failReason = "install_time not satisfied"
				return false
			}
		}

		// The second pass skips install_time entries, which the first pass has already cleared. It
		// returns on the first other unmet condition, so list order decides which failReason is
		// kept.
		for (cond in conditions) {
			if (cond.value == "install_time") {
				failReason = "install_time not satisfied"
				continue
			}

			if (!cond.isConditionMet()) {
				LogUtils.logInfo(tag, "$popName filtered by condition, detail:${cond.value}, report not show")
				failReason = "${cond.value} not satisfied"
				return false
			}
		}

		LogUtils.logInfo(tag, "$popName hit, report show")
		return true
	}

	fun notifyListener() {
		this.listener?.recordShow()
	}

	companion object {
		private val tag = NotificationPopManager.TAG
	}
}
