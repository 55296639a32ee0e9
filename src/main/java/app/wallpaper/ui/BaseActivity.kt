package app.wallpaper.ui

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.language.LanguageManager
import wallpaper.WallpaperHelper

/**
 * Base Activity class that wraps the base context through [LanguageManager]
 * and tracks whether the activity is resumed.
 */
abstract class BaseActivity : AppCompatActivity() {

    // onResume 之后为 true，onPause / onStop 之后为 false
    @JvmField
    var isResumed = false

    public override fun attachBaseContext(newBase: Context) {
        // Wrapping here, before any resources are read, makes the whole activity use the context
        // returned by LanguageManager.
        super.attachBaseContext(LanguageManager.wrapContext(newBase))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WallpaperHelper.setTransparentStatusBar(this)
    }

    public override fun onResume() {
        super.onResume()
        isResumed = true
    }

    public override fun onPause() {
        super.onPause()
        // Cleared in both onPause and onStop so the flag reads false whenever the activity is out
        // of the foreground.
        isResumed = false
    }

    public override fun onStop() {
        super.onStop()
        isResumed = false
    }

    /**
     * 安全检查 - 检查Activity是否既未结束也未销毁
     */
    fun isAlive(): Boolean {
        return !isFinishing && !isDestroyed
    }

    /**
     * 检查Activity当前是否处于 resumed 状态
     */
    fun isActivityResumed(): Boolean = isResumed
}
