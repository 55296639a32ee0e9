/*
 * Process-wide singleton that the step widgets query for today's count, history, distance text and
 * calorie estimates, and whose launchApp the widgets' prepare calls.
 */
package app.widget.stepcount

import android.content.Context
import com.selsator.livewallpaper.utils.AppUtils

class StepDataHolder {
    fun startActivity(context: Context?, className: String? = "com.selsator.livewallpaper.MainActivity") {
    }

    fun queryHistory(type: Int, time: Long = System.currentTimeMillis()): MutableList<out Any?> {
        return mutableListOf()
    }

    fun currentSteps(): Long {
        return 0
    }

    fun formatDistance(distance: Long): String {
        // Divides by 1380 and keeps one decimal in the default locale, so 2760 gives 2.0.
        return String.format("%.1f", distance / 1380.0f)
    }

    fun launchApp() {
        startActivity(AppUtils.getContext())
    }

    fun stepsToCalories(steps: Long): Long {
        // Integer division drops the remainder: 100 steps give 3.
        return (steps / 27)
    }

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first calls share one instance.
         */
        private val instance: Lazy<StepDataHolder> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { StepDataHolder() }

        /**
         * 获取 StepDataHolder 的单例实例
         */
        fun getInstance(): StepDataHolder {
            return instance.value
        }
    }
}
