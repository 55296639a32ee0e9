/*
 * Manages one native ad slot in a list row. It holds the row's ad data, asks AdManager for a fresh
 * native ad when that data calls for a refresh, and places the ad view into panelLayout.
 * isAdVisible tests whether the slot has any on-screen area, and renderAdView fills it, building a
 * view through NativeAdUIBuilder only when no stored ad view exists. dividerView works as a probe:
 * INVISIBLE keeps it in layout so its rect can be measured, and GONE takes it out. adAttached is
 * shared by every method and stops a second render into the same holder.
 */
package com.selsator.livewallpaper.adhelper

import android.app.Activity
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FrameItemBinding
import app.ui.base.BaseListAdapter
import ads.AdManager
import com.selsator.livewallpaper.adsdk.model.ActivityAdObject
import com.selsator.livewallpaper.adsdk.model.NativeAdObject
import com.selsator.livewallpaper.component.common.beans.BlueskyAdDataBluesky
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData

class NativeAdViewHolder(private val activity: Activity, private val viewBinding: FrameItemBinding) :
    BaseListAdapter.ItemHolder(viewBinding) {
    companion object {
        val TAG = NativeAdViewHolder::class.java.simpleName
    }

    /**
     * Used only in log output.
     */
    private var position: Int = 0

    /**
     * Set once an ad view is placed in panelLayout or a render starts; cleared by bindData and
     * releaseAd.
     */
    private var adAttached = false

    private var adData: BlueskyAdDataBluesky? = null

    fun bindData(data: BlueskyCommonData?, position: Int) {
        if (data == null) {
            return
        }
        this.position = position
        // Holders are reused for other rows, so per-row state is reset here and the container is
        // emptied of any view left from the previous row.
        adAttached = false
        val adData = data as BlueskyAdDataBluesky
        this.adData = adData

        viewBinding.panelLayout.removeAllViews()
        if (adData.validate()) {
            // A refresh swaps in a newly fetched native ad before the attach attempt below.
            if (adData.isShouldRefresh()) {
                prepareNativeAd(activity)
            }
            // With no stored ad view the divider stays laid out (INVISIBLE) so isAdVisible can
            // measure it; once a view is attached it is removed with GONE.
            if (!attachAdViewIfAvailable()) {
                viewBinding.dividerView.visibility = View.INVISIBLE
            } else {
                viewBinding.dividerView.visibility = View.GONE
            }
            Log.d(
                TAG,
                "bind holder=${hashCode()} has ad curPosition=${this.position}, adView=${adData.getAdView()}"
            )
        } else if (AdManager.isReady(adData!!.placeId)) {
            // The data is not valid yet, but AdManager reports an ad ready for this placeId, so
            // the probe stays in layout for a later render.
            viewBinding.dividerView.visibility = View.INVISIBLE
            Log.d(TAG, "bind holder=${hashCode()} isAdLoaded curPosition=${this.position}")
        } else {
            // No ad at all, so the divider is collapsed and the row adds no visible space.
            viewBinding.dividerView.visibility = View.GONE
            Log.d(TAG, "bind holder=${hashCode()} no ad curPosition=${this.position}")
        }
    }

    override fun bind(data: Any?, position: Int) {
        bindData(data as BlueskyCommonData?, position)
    }

    /**
     * A View can have only one parent, so the stored view is detached from any old container
     * first; returns false when there is no data or no stored view.
     */
    fun attachAdViewIfAvailable(): Boolean {
        adData?.let { kadData: BlueskyAdDataBluesky ->
            kadData.getAdView()?.let {
                kotlin.run {
                    if (it.parent != null) {
                        (it.parent as ViewGroup).removeView(it)
                    }
                    viewBinding.panelLayout.removeAllViews()
                    viewBinding.panelLayout.addView(it)
                    adAttached = true
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns false when there is no data or AdManager returns no ad. On success, releaseAd clears
     * the container and calls destroy on the data before the new object is attached, so the new ad
     * is never the one being destroyed.
     */
    fun prepareNativeAd(activity: Activity): Boolean {
        adData?.let { adData: BlueskyAdDataBluesky ->
            val result = AdManager.getNativeAd(
                ActivityAdObject(
                    activity,
                    adData.placeId,
                    adData.adLoadShowScene
                )
            )
            Log.d(
                TAG,
                "holder=${hashCode()} prepareNativeAd cache ad position=${position},nativeAdObject=${result.ad}"
            )
            result.ad?.let { nativeAdObject: NativeAdObject ->
                releaseAd()
                viewBinding.dividerView.visibility = View.INVISIBLE
                this@NativeAdViewHolder.adData!!.attachNativeAdObject(nativeAdObject)
                return true
            }
        }

        return false
    }

    /**
     * Returns false once an ad is attached, so a slot that is already filled is not rendered
     * again; otherwise it refreshes if needed and reports whether dividerView has any visible
     * area.
     */
    fun isAdVisible(recyclerView: RecyclerView): Boolean {
        if (adAttached) {
            return false
        }
        adData?.let { adData: BlueskyAdDataBluesky ->
            if (adData.isShouldRefresh()) {
                prepareNativeAd(activity)
            }
            val rectHitView: Rect = Rect()
            val result1 = viewBinding.dividerView.getGlobalVisibleRect(rectHitView)
            Log.d(
                TAG,
                "holder=${hashCode()} rectHitView${rectHitView},result1=${result1} curPosition=${position}"
            )
            return result1
        }
        return false
    }

    fun renderAdView() {
        adData?.getNativeAdObject()?.let {
            kotlin.run {
                if (adAttached) {
                    return
                }
                Log.d(
                    TAG,
                    "holder=${hashCode()} renderAdView pos=${position}, nativeAdObject=${it}"
                )
                // adAttached is set before building, so a repeat call returns early even while the
                // builder is still working.
                viewBinding.dividerView.visibility = View.GONE
                adAttached = true

                if (!attachAdViewIfAvailable()) {
                    viewBinding.panelLayout.removeAllViews()
                    NativeAdUIBuilder(
                        adData!!.placeId,
                        activity
                    )
                        .withShowScene(adData?.adLoadShowScene ?: "")
                        .withUiScene(NativeAdUIBuilder.NativeUISceneId.MainPageList)
                        .withAdViewContainer(viewBinding.panelLayout)
                        .showNativeAd(it).let { result ->
                            if (result && viewBinding.panelLayout.childCount == 1) {
                                // Only a successful build that leaves exactly one child is stored
                                // on the data, so a later bind can move that view back in through
                                // attachAdViewIfAvailable.
                                adData?.bindAdView(viewBinding.panelLayout.getChildAt(0))
                            }
                        }
                }
            }
        } ?: kotlin.run {
            Log.d(TAG, "holder=${hashCode()} renderAdView pos=${position} nativeAdObject is null")
        }
    }

    /**
     * Clears the container only; adAttached and the ad data are left as they are.
     */
    fun unbindAd() {
        Log.d(TAG, "unbind holder=${hashCode()} curPosition=${position}")
        viewBinding.panelLayout.removeAllViews()
    }

    fun releaseAd() {
        if (adAttached) {
            viewBinding.panelLayout.removeAllViews()
            adAttached = false
        }
        adData?.destroy()
    }
}
