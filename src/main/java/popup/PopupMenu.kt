/*
 * Builds and shows an anchored popup list. Options and items are gathered through chained setters.
 * The first show inflates one row per item into a container and wraps it in a PopupWindow, and
 * later shows reuse that window. PopupPositioner decides whether the list opens above or below the
 * anchor, and that side picks the animation. The rows are built only once, so items and styling
 * must be set before the first show.
 */
package popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import app.databinding.LinearItemBinding
import app.databinding.LinearPairBinding

import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils

class PopupMenu {
    private val items = mutableListOf<PopupItem>()
    private var popupWindow: PopupWindow? = null
    private var menuWidthDp = 0
    private var showDividers = true
    private var dividerColor = -1
    private var textColor = 0
    private var selectedTextColor = 0
    /**
     * Index of the row drawn in selectedTextColor; the first row by default.
     */
    private var selectedIndex = 0
    private var contentView: View? = null

    /**
     * Width in dp, turned into pixels only when the content is built.
     */
    fun setMenuWidthDp(widthDp: Int) = apply { menuWidthDp = widthDp }
    fun setSelectedIndex(index: Int) = apply { selectedIndex = index }
    fun setTextColors(normalColor: Int, selectedColor: Int) = apply {
        textColor = normalColor
        selectedTextColor = selectedColor
    }

    /**
     * A null color keeps the current divider color; show=false hides every divider.
     */
    fun setDividers(show: Boolean, color: Int? = Color.BLACK) = apply {
        showDividers = show
        color?.let { dividerColor = it }
    }

    fun addItem(
        titleRes: Int,
        onClick: (View) -> Unit
    ) = apply {
        // Rows added here always read a string resource and have no icon (-1).
        items.add(PopupItem(titleRes, "", -1, onClick))
    }

    private fun createPopupWindow(width: Int) {
        // Height wraps the rows, and the last argument makes the window focusable.
        popupWindow = PopupWindow(
            contentView,
            width,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true

        ).apply {
            // An empty ColorDrawable gives the window a transparent background.
            setBackgroundDrawable(ColorDrawable())
        }
    }
    private fun inflateContentView(anchorView: View) {
        val widthPx = DensityUtils.helper.dpToPx(menuWidthDp.toFloat())
        contentView = buildContentView(anchorView.context,widthPx)
        createPopupWindow(widthPx)
    }

    private fun onItemClick(item: PopupItem, menu: PopupMenu, view: View)
    {
        // The listener runs first, and then the window is dismissed.
        item.clickListener?.invoke(view)
        menu.popupWindow?.dismiss()
    }

    fun buildContentView(ctx: Context,widthPx: Int): View
    {
        val itemBinding = LinearPairBinding.inflate(LayoutInflater.from(ctx))
        itemBinding.contentLayout.layoutParams.width = widthPx

        items.forEachIndexed { index, item ->
            val binding = LinearItemBinding.inflate(LayoutInflater.from(ctx))


            // With -1 there is no resource, so the literal itemText is shown.
            if(item.textRes != -1)
                binding.valueText.text = ctx.getString(item.textRes)
            else
                binding.valueText.text = item.itemText

            if (showDividers) {
                // The last row hides its divider so that no line trails the list.
                binding.divider.visibility = if (index == items.size - 1) View.GONE else View.VISIBLE
                binding.divider.setBackgroundColor(dividerColor)
            }
            else
                binding.divider.visibility = View.GONE

            // Both color fields are passed to getColor, so they must hold color resource ids.
            val textColorRes = if (index == selectedIndex) selectedTextColor else textColor
            binding.valueText.setTextColor(ctx.resources.getColor(textColorRes))
            if(item.iconRes == -1)
                binding.iconImage.visibility = View.GONE
            else
            {
                binding.iconImage.setImageResource(item.iconRes)
                binding.valueText.gravity = Gravity.CENTER_VERTICAL or 3
            }

            binding.root.setOnClickListener { view -> onItemClick(item, this, view) }
            itemBinding.contentLayout.addView(binding.root)
        }

        return itemBinding.root
    }

    fun showAt(anchorView: View, x: Int, y: Int, gravity: Int)
    {
        // This needs contentView, which show builds on first use; pos holds x, y and a side code.
        val pos = PopupPositioner.calculatePosition(anchorView,contentView!!, gravity)

        // The caller's offsets are added after positioning; by default that is 20 px on each axis.
        pos[0] += x
        pos[1] += y

        // pos[2] is 1 when the popup sits above the anchor
        popupWindow?.animationStyle = if (pos[2] == 1) R.style.PopupAnimationAbove else R.style.PopupAnimationBelow

        // START|TOP makes pos an offset from the window's top-left corner.
        popupWindow?.showAtLocation(
            anchorView,
            Gravity.START or Gravity.TOP,
            pos[0],
            pos[1]
        )
    }

    fun isReady(): Boolean {
        return popupWindow != null && contentView != null
    }

    fun show(anchorView: View, x: Int = 20, y: Int = 20, gravity: Int = -1) {
        if(isReady())
        {
            showAt(anchorView,x,y, gravity)
        }
        else
        {
            // On the first call this builds the rows and the window, and later calls reuse them.
            inflateContentView(anchorView)
            showAt(anchorView,x,y, gravity)
        }
    }
}
