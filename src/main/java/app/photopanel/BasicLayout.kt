/*
 * Supplies its own layout resource on top of ThreePhotoLayout and inherits everything else.
 */
package app.photopanel

import android.content.Context
import com.selsator.livewallpaper.R

/**
 * 基础布局：三照片基础尺寸
 */
open class BasicLayout(context: Context, tag: String) : ThreePhotoLayout(context, tag) {

    override fun getLayoutId(): Int = R.layout.layoutId2131558519

}
