/*
 * Identifies a pop by popId. Two items are equal only when both hold the same non-empty popId, and
 * items with an empty id hash by identity, so they never match one another in sets such as
 * dismissedIds.
 */
package com.selsator.livewallpaper.component.notification.notificaionpop

class PopItem {
	var popId:String = ""
	val conditions = ArrayList<String>()
	var listener: FrequencyLimiter? = null
	var notifyId:Int = 0
	override fun equals(other: Any?): Boolean {
		if (other is PopItem && other.popId == this.popId && this.popId.isNotEmpty()) {
			return true
		}
		return false
	}

	fun isListenerActive(): Boolean {
		return (listener?.isFrequencyHit() ?: false)
	}

	override fun hashCode(): Int {
		if (this.popId.isEmpty()) {
			return super.hashCode()
		}

		return this.popId.hashCode()
	}

	fun notifyListener() {
		listener?.recordShow()
	}
}
