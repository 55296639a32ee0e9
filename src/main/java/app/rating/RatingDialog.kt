/*
 * Shows a five-star rating prompt that back press and outside touches cannot close. Tapping a star
 * stores its number as the score and lights that star and every lower one. Submit sends scores 1
 * to 4 to a feedback screen and a score of 5 to the Play in-app review, which falls back to the
 * store page, while a score of 0 only replays the star animation. Star animations are posted on
 * one main-thread handler, and each callback checks isShowing first.
 */
package app.rating

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import app.databinding.ActionPanelBinding
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.profile.BlueskyFeedbackActivity
import com.selsator.livewallpaper.utils.ThreadUtils
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import valrovio.ScoreStats
import renrodex.LocalKV

/**
 * 评分引导对话框
 * 用户可以通过点星来评分
 */
class RatingDialog(
    private val activity: Activity
) : ActivityDialog(activity) {

    /**
     * 0 means no star chosen yet, and submit only proceeds for 1 to 5.
     */
    private var score: Int = 0 //评分
    private val viewBinding: ActionPanelBinding by lazy { ActionPanelBinding.inflate(LayoutInflater.from(activity)) }

    // 星星View到索引的映射
    private val starViews = mutableMapOf<ImageView, Int>()

    // 应用内评分
    private var reviewManager: ReviewManager? = null
    /**
     * Filled by requestInAppReview's completion listener and read by launchReviewFlow.
     */
    private var reviewInfo: ReviewInfo? = null

    // 星星动画的Handler
    private val starAnimHandler = Handler(Looper.getMainLooper())

    override fun getWidthRatio() = 0.80f

    override fun createContentView(): View = viewBinding.root

    override fun setupViews() {
        setCancelable(false) // 不可取消
        setCanceledOnTouchOutside(false) // 不可取消

        // This must run before the delayed animation, because animateStars iterates starViews, and
        // with an empty map only the finish step would be posted.
        setupClickListeners()
        // Each time setupViews runs, the show counter grows by one.
        logGuideShown()

        // 延迟启动动画，确保 Dialog 已显示
        starAnimHandler.postDelayed({ animateInitialStars() }, 200)
    }

    /**
     * 初始化星星映射并设置点击事件监听器
     */
    private fun setupClickListeners() {

        // 初始化星星映射
        starViews[viewBinding.imageOne] = 1
        starViews[viewBinding.imageTwo] = 2
        starViews[viewBinding.imageThree] = 3
        starViews[viewBinding.imageFour] = 4
        starViews[viewBinding.imageFive] = 5

        // 关闭按钮
        viewBinding.imageSix.setOnClickListener { view ->
            onCloseClicked(view)
        }

        // 提交按钮
        viewBinding.button.setOnClickListener { view ->
            onSubmitClicked(view)
        }

        // 星星点击（1-5分）
        viewBinding.imageOne.setOnClickListener { view ->
            onStar1Clicked(view)
        }
        viewBinding.imageTwo.setOnClickListener { view ->
            onStar2Clicked(view)
        }
        viewBinding.imageThree.setOnClickListener { view ->
            onStar3Clicked(view)
        }
        viewBinding.imageFour.setOnClickListener { view ->
            onStar4Clicked(view)
        }
        viewBinding.imageFive.setOnClickListener { view ->
            onStar5Clicked(view)
        }
    }

    /**
     * 星星1点击
     */
    private fun onStar1Clicked(view: View) {
        updateStars(1)
    }

    /**
     * 星星2点击
     */
    private fun onStar2Clicked(view: View) {
        updateStars(2)
    }

    /**
     * 星星3点击
     */
    private fun onStar3Clicked(view: View) {
        updateStars(3)
    }

    /**
     * 星星4点击
     */
    private fun onStar4Clicked(view: View) {
        updateStars(4)
    }

    /**
     * 星星5点击
     */
    private fun onStar5Clicked(view: View) {
        updateStars(5)
    }

    /**
     * 关闭按钮点击
     */
    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * 提交按钮点击
     */
    private fun onSubmitClicked(view: View) {
        // The flag and statistic below are written only for scores 1 to 5, because the 0 branch
        // returns early.
        if (score <= 0) {
            animateStars()
            return
        } else if (score < 5) {
            openFeedbackActivity()
        } else {
            requestInAppReview()
        }
        LocalKV.putBoolean("KeySyvaTraHadEvaluated", true)
        ScoreStats.recordSyvaTraEvaluated(score)
        // This dismisses at once, while the review request is still pending; its listener may call
        // dismiss again.
        dismiss()
    }

    /**
     * 更新星星UI（点亮效果）
     */
    private fun updateStars(score: Int) {
        // The parameter shadows the field, so this.score is required to store it.
        this.score = score
        starViews.forEach { (star, index) ->
            val drawableId =
                if (index <= score) R.mipmap.ic_star_light else R.mipmap.ic_star_dark
            star.setImageResource(drawableId)
        }
    }

    /**
     * 初始星星动画（显示时自动触发）
     */
    private fun animateInitialStars() {
        // Two cycles at five stars take about 900 ms each, so roughly 1.8 s in total.
        animateStars(2)
    }

    /**
     * 星星闪烁动画
     * 逐个点亮并放大，全部结束后变暗，共重复 count 次
     */
    private fun animateStars(count: Int = 1) {
        // This stops the recursion started by finishStarAnimation. The default count of 1 plays a
        // single cycle.
        if (count <= 0) return

        var delay = 0L
        var index = 0

        // mutableMapOf keeps insertion order, so stars pulse from 1 to 5. Star i (0-based) starts
        // at i*100 ms, giving 0, 100, 200, 300 and 400 ms.
        starViews.keys.forEachIndexed { i, star ->
            // 点亮
            starAnimHandler.postDelayed(
                { animateStarPulse(star, 50L) },
                (delay + i * 50L * 2).toLong()
            )
            // After the loop, index equals the number of stars.
            index = i + 1
        }

        // 循环播放一次点亮所有星星后变暗所有星星
        starAnimHandler.postDelayed({
            // With five stars this fires at 5*100+400 = 900 ms, after the last pulse has ended at
            // 500 ms.
            finishStarAnimation(count)
        }, (delay + index * 50L * 2 + 400).toLong())
    }

    /**
     * 完成一次闪烁循环，重复播放剩余的次数
     */
    private fun finishStarAnimation(remainingCount: Int) {
        // 变暗所有星星
        if (!isShowing) return
        // This darkens every star, including any the user lit during the animation.
        starViews.keys.forEach { star ->
            star.setImageResource(R.mipmap.ic_star_dark)
        }
        // 继续播放剩余的循环次数
        animateStars(remainingCount - 1)
    }

    /**
     * 单个星星的脉冲动画
     */
    private fun animateStarPulse(star: ImageView, duration: Long) {
        // Posted callbacks still run after dismissal, so stars are not touched once the dialog is
        // hidden.
        if (!isShowing) return
        // 点亮
        star.setImageResource(R.mipmap.ic_star_light)
        star.startAnimation(createPulseAnimation(duration))
    }

    /**
     * 创建脉冲动画（放大到1.3倍后恢复）
     */
    private fun createPulseAnimation(duration: Long): ScaleAnimation {
        // Scales around the star's centre, so it grows in place.
        return ScaleAnimation(
            1.0f, 1.3f,  // X轴缩放：1.0 → 1.3
            1.0f, 1.3f,  // Y轴缩放：1.0 → 1.3
            Animation.RELATIVE_TO_SELF, 0.5f,  // 中心点X
            Animation.RELATIVE_TO_SELF, 0.5f   // 中心点Y
        ).apply {
            this.duration = duration
            this.repeatMode = Animation.REVERSE  // 自动反向播放（放大后缩小）
            // With REVERSE and one repeat, the star grows for duration and shrinks for duration,
            // so 50 ms gives 100 ms in total.
            this.repeatCount = 1  // 重复1次
        }
    }

    // ====== Google Play In-App Review ======

    /**
     * 应用内请求评分（Google Play In-App Review）
     */
    private fun requestInAppReview() {
        // 创建 ReviewManager
        reviewManager = ReviewManagerFactory.create(context)

        // 请求 ReviewInfo
        val request = reviewManager!!.requestReviewFlow()
        // Either an unsuccessful task or a null result falls back to the store page.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                reviewInfo = task.result
                if (reviewInfo != null) {
                    launchReviewFlow(reviewManager!!)
                } else {
                    dismiss()
                    openPlayStore()
                }
            } else {
                // 请求失败，降级到应用商店评分
                dismiss()
                openPlayStore()
            }
        }
    }

    /**
     * 启动应用内评分流程
     */
    private fun launchReviewFlow(manager: ReviewManager) {
        // If the activity is destroyed, this returns with neither the review nor the fallback.
        if (activity.isDestroyed) return

        if (reviewInfo == null) {
            openPlayStore()
            return
        }

        try {
            // reviewInfo was checked just above, and this method only runs on the main thread from
            // the task listener.
            val flow = manager.launchReviewFlow(activity, reviewInfo!!)
            flow.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // The fallback opens the store only when the launch task itself fails.
                    openPlayStore()
                }
            }
        } catch (e: Exception) {
            openPlayStore()
            e.printStackTrace()
        }
        // This dismisses right after launching, without waiting for the flow to finish.
        dismiss()
    }

    // ====== Helper Methods ======

    private fun openFeedbackActivity() {
        BlueskyFeedbackActivity.launch(context)
    }

    /**
     * 跳转到应用商店
     */
    private fun openPlayStore() {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // The store page is built from this app's own package name.
            data = Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
        }
        // When no activity can handle the link, nothing opens and there is no error.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    private fun logGuideShown() {
        // The read and the write are separate steps, so the counter increments by exactly one only
        // if no other writer runs in between.
        ThreadUtils.launchInBackground {
            LocalKV.putLong(
                "KeySyvaTraShowCount",
                LocalKV.getLong("KeySyvaTraShowCount", 0) + 1
            )
            LocalKV.putLong("KeySyvaTraShowLastTime", System.currentTimeMillis())
        }
    }

    companion object {
        const val MAX_ATTEMPTS = 8
    }
}
