/*
 * Shows a dialog whose thumbnail slides left over and over as a hint, and turns an upward fling or
 * a single tap on its root view into one of two callbacks. setupViews, run from onCreate, starts
 * the animation, schedules a 7-second auto-dismiss and connects a GestureDetector through this
 * class's onTouch. The timer and both gestures close the dialog through dismissIfShowing.
 */
package app.gesture

import android.animation.ObjectAnimator
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.databinding.ThumbnailItemBinding
import app.rating.BaseDialog
import com.selsator.livewallpaper.utils.ThreadUtils

class GestureDialog(
    val ctx: AppCompatActivity,
    private val onScrollCb: (() -> Unit),
    private val onClickCb: () -> Unit,
    private val closeButtonVisible: Boolean,
    private val message: String?
) :
    BaseDialog(ctx), View.OnTouchListener {
    lateinit var gesture: GestureDetector
    lateinit var simpleGesture: SwipeGestureListener
    private val viewBinding by lazy { ThumbnailItemBinding.inflate(LayoutInflater.from(ctx)) }
    private lateinit var animation: ObjectAnimator

    override fun onCreate() {
        setContentView(viewBinding.root)
        setupViews()
    }

    override fun createContentView(): View {
        return viewBinding.root
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        return gesture.onTouchEvent(event)
    }

    /**
     * The isShowing check lets the timer and a gesture both reach here without dismissing twice;
     * cancelling first stops the endless animation.
     */
    private fun dismissIfShowing() {
        if (isShowing) {
            animation.cancel()
            dismiss()
        }
    }

    fun setupViews() {
        if (!closeButtonVisible) {
            viewBinding.detailText.visibility = View.GONE
        }
        if (message != null) {
            viewBinding.subtitleText.text = message
        }
        // The start value is read from translationY but drives translationX; with translationY 0
        // the image slides from 0 to -250 on X.
        val startPos = viewBinding.thumbnailImage.translationY
        animation = ObjectAnimator.ofFloat(
            viewBinding.thumbnailImage,
            "translationX",
            startPos,
            startPos - 250f
        )
        animation.startDelay = 800
        animation.duration = 900
        // With INFINITE repeats, the animation runs until cancelled, which only dismissIfShowing
        // does.
        animation.repeatCount = ObjectAnimator.INFINITE
        animation.repeatMode = ObjectAnimator.RESTART
        animation.start()
        // Auto-dismiss after 7 seconds unless the host activity is gone
        ThreadUtils.postToMainDelayed(7000L) {
            if (!ctx.isDestroyed)
                dismissIfShowing()
        }
        // The first lambda fires on an upward fling and the second on a single tap; each closes
        // the dialog before calling out.
        simpleGesture = SwipeGestureListener({
            dismissIfShowing()
            onScrollCb()
        }, {
            dismissIfShowing()
            onClickCb()
        })
        viewBinding.root.isClickable = true
        gesture = GestureDetector(ctx, simpleGesture)
        // gesture is assigned on the line above, so onTouch never reaches an uninitialized
        // detector.
        viewBinding.root.setOnTouchListener(this)
    }

    companion object {
        const val DEFAULT_MARGIN = 8
    }
}
