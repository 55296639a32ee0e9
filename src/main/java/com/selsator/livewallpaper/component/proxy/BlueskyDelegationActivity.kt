/*
 * An Activity that shuts itself as soon as it returns to the foreground after its first resume.
 * When destroyed, it passes k8h6j.u91zvk the value of fun0zy1hbl_2.nswf17vu() and a block that
 * calls prepareDelegation with this activity.
 */
package com.selsator.livewallpaper.component.proxy

import android.app.Activity
import android.os.Bundle

import androidx.compose.runtime.internal.StabilityInferred

import delegation.DelegationHandle
import tmu5kp4hro8.fun0zy1hbl_2
import tmu5kp4hro8.k8h6j

@StabilityInferred(parameters = 0)
class BlueskyDelegationActivity : Activity() {

    /**
     * Cleared at the end of the first onResume, so only the second and later resumes reach
     * finish().
     */
    private var firstResume = true

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        k8h6j.u91zvk(fun0zy1hbl_2.nswf17vu()) {
            prepareDelegation(this@BlueskyDelegationActivity)
        }
    }

    private fun prepareDelegation(activity: BlueskyDelegationActivity): DelegationHandle? {
        return null
    }

    override fun onResume() {
        super.onResume()
        if (!firstResume) {
            finish()
        }
        firstResume = false
    }
}
