/*
 * Turns the outcome of a string request into a flag and a completion signal: any response sets the
 * shared boolean to true, even a null one, an error leaves it unchanged, and both cases call
 * complete() on the job.
 */
package com.selsator.livewallpaper.component.wallpaperfetcher

import com.selsator.livewallpaper.utils.ResultCallback
import okhttp3.Request
import tmu5kp4hro8.vhrd86_2
import kotlin.jvm.internal.Ref

class CheckQualityUrlCallback(
    private val job: vhrd86_2,
    private val result: Ref.BooleanRef
) : ResultCallback<String>() {
    override fun onError(request: Request, e: Exception) {
        this.job.complete()
    }

    override fun onResponse(response: String?) {
        this.result.element = true
        this.job.complete()
    }
}
