/*
 * Builds the tab title views for an indicator navigator from an inflated text frame; subclasses
 * give each title and handle taps. getTitleView inflates the layout and sets its text from
 * getTitle. It also sends clicks to onItemSelected and adds a listener that switches the selected
 * state, fake bold text and the frame background. No indicator is drawn, so only the title's own
 * styling shows which tab is selected.
 */
package app.sort

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import app.databinding.FrameTextBinding
import com.selsator.livewallpaper.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter as NavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator as PagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView as PagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView as PagerTitleLayout

abstract class TabTitleFactory : NavigatorAdapter() {
    abstract fun getTitle(context: Context, position: Int): String
    abstract fun onItemSelected(position: Int)
    /**
     * Loaded once, on the first title view, after which this same Drawable instance is set on
     * every selected frame.
     */
    private var selectedBackground: Drawable? = null

    override fun getIndicator(context: Context): PagerIndicator? {
        // Returning null means no indicator is drawn under the tabs.
        return null
    }

    override fun getTitleView(context: Context, position: Int): PagerTitleView {
        val commonPagerTitleView = PagerTitleLayout(context)
        // The layout is inflated with no parent and then set as the content of the title layout.
        val inflate = FrameTextBinding.inflate(LayoutInflater.from(context))
        commonPagerTitleView.setContentView(inflate.root)
        commonPagerTitleView.setOnClickListener {
            // Each view captures its own position, so a tap reports the tab that was built for it.
            onItemSelected(position)
        }
        if (selectedBackground == null) {
            selectedBackground = context.getDrawable(R.drawable.frame_view_bg)
        }
        inflate.title.text = getTitle(context, position)

        commonPagerTitleView.setOnPagerTitleChangeListener(
            object : PagerTitleLayout.OnPagerTitleChangeListener {
                override fun onDeselected(index: Int, totalCount: Int) {
                    inflate.title.isSelected = false
                    // Bold is switched through the paint flag, so the typeface stays the same.
                    inflate.title.paint.isFakeBoldText = false
                    inflate.frameLayout.background = null
                }

                override fun onSelected(index: Int, totalCount: Int) {
                    inflate.title.isSelected = true
                    inflate.title.paint.isFakeBoldText = true
                    inflate.frameLayout.background = selectedBackground
                }

                // These are empty, so swiping does not animate the titles; the look only changes
                // in onSelected and onDeselected.
                override fun onEnter(
                    index: Int,
                    totalCount: Int,
                    enterPercent: Float,
                    leftToRight: Boolean
                ) {
                }

                override fun onLeave(
                    index: Int,
                    totalCount: Int,
                    leavePercent: Float,
                    leftToRight: Boolean
                ) {
                }
            })
        return commonPagerTitleView
    }
}
