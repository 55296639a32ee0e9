package app.wallpaper.ui

import androidx.fragment.app.Fragment

/**
 * Base Fragment class that offers a check on the state of its host activity.
 */
open class BaseFragment : Fragment() {
    
    /**
     * 安全检查 - 检查当前Fragment所在的Activity是否还在生命周期中
     * 返回true表示Activity存活，false表示Activity为空、已销毁或正在结束
     */
    val isActivityAlive: Boolean
        get() {
            // A detached fragment has no activity, which counts as not alive.
            val activity = activity ?: return false
            if (activity.isDestroyed || activity.isFinishing) {
                return false
            }
            return true
        }
}
