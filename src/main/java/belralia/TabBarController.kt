/*
 * Runs a bar of tab cards for BlueskyHomeActivity and opens search, profile or payment screens
 * from the bar's buttons. Tab cards are inflated lazily once and then reused, so every selection
 * re-adds the same view objects to linearContainer. A click on a card posts applyTab, which passes
 * the choice to the activity. selectTab here swaps which cards sit in the container and restyles
 * them. A separate hint animation scales imageView, is skipped when WaAccountManager.isVip() is
 * true, and plays at most once per process under the shared hasAnimated flag.
 */
package belralia

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.ScaleAnimation
import app.databinding.ImageTextCardBinding
import app.databinding.SwitcherLayoutBinding
import com.selsator.livewallpaper.BlueskyHomeActivity
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.component.pay.BlueSkyPaymentActivity
import com.selsator.livewallpaper.component.profile.BlueskyMyActivity
import com.selsator.livewallpaper.component.search.SearchActivity
import dranotia.AdSessionState

class TabBarController(mHomeActivity: BlueskyHomeActivity, mViewBinding: SwitcherLayoutBinding) {
    private var selectedTab: Cmd.TabName? = null
    /**
     * The lazy delays reading binding until first use, because binding is declared further down
     * and an eager initializer here would run before that field is assigned.
     */
    private val inflaterLazy =
        lazy {
            LayoutInflater.from(binding.root.context)
        }
    /**
     * Uses the constructor parameter rather than binding, because property initializers run top to
     * bottom and binding is not yet assigned at this point.
     */
    private val resources = mViewBinding.root.context.resources
    /**
     * Holds the cards currently added to linearContainer, in display order, and selectTab compares
     * a new list against it to decide whether the container must be rebuilt.
     */
    private val tabViews = ArrayList<ImageTextCardBinding>()
    private var hintPending = false
    private val binding = mViewBinding
    private val homeActivity = mHomeActivity

    /**
     * Each tab card is inflated on first access and then cached, so the same binding and its click
     * listener survive being removed from and re-added to the container.
     */
    private val liveTabLazy =
        lazy {
            createTab(
                Cmd.TabName.Live,
                resources.getString(R.string.home_tab_live)
            )
        }

    private val staticTabLazy =
        lazy {
            createTab(
                Cmd.TabName.Static,
                resources.getString(R.string.static_wallpaper)
            )
        }

    private val iconTabLazy =
        lazy {
            createTab(
                Cmd.TabName.Icon,
                resources.getString(R.string.title_tab_icon_text)
            )
        }

    private val themeTabLazy =
        lazy {
            createTab(
                Cmd.TabName.Theme,
                resources.getString(R.string.home_tab_theme)
            )
        }

    private val widgetTabLazy =
        lazy {
            createTab(
                Cmd.TabName.Widget,
                resources.getString(R.string.home_tab_widget)
            )
        }

    private val hintHelper = AdSessionState()
    private var tabList: List<ImageTextCardBinding> = ArrayList()

    /**
     * imageView, wired here to the profile-or-pay handler, is also the view that the hint
     * animation scales.
     */
    init {
        binding.frameContainer.setOnClickListener { onSearchClick(it) }
        binding.imageView.setOnClickListener { onProfileOrPayClick(it) }
        binding.iconView.setOnClickListener { onProfileClick(it) }
    }

    private fun createTab(
        name: Cmd.TabName,
        text: String
    ): ImageTextCardBinding {
        // Passing linearContainer with attachToRoot false lets the parent supply layout params
        // while leaving the card detached until selectTab adds it.
        val tab =
            ImageTextCardBinding.inflate(
                getInflater(),
                binding.linearContainer, // 直接传入 parent
                false
            )
        tab.subtitle.setText(text)
        tab.root.setOnClickListener { onTabClick(name, tab, it) }
        return tab
    }

    private fun onTabClick(
        name: Cmd.TabName,
        tab: ImageTextCardBinding,
        view: View
    ) {
        // A click on the tab that is already selected is ignored before anything is posted.
        if (selectedTab == name) return
        // Posting defers the switch until the current click dispatch finishes, and applyTab checks
        // selectedTab again because it may change before the runnable runs.
        tab.root.post { applyTab(name) }
    }

    private fun applyTab(name: Cmd.TabName) {
        if (selectedTab == name) return
        val home = homeActivity
        // Only the activity is told of the choice here, and restyling happens when selectTab is
        // called.
        home.selectTab(name)
    }

    fun getInflater(): LayoutInflater =
        inflaterLazy.value

    fun playHintAnimation() {
        if (hasAnimated) return
        val accountManager = WaAccountManager
        if (accountManager.isVip()) return
        // The flag is set after the VIP check, so a VIP skip does not use up the one play, and
        // before any animation starts, so a second call while the hint runs returns early.
        hasAnimated = true
        // 定义缩小动画
        val scaleDown =
            ScaleAnimation(
                1.0f,
                0.6f,
                1.0f,
                0.6f,
                ScaleAnimation.RELATIVE_TO_SELF,
                0.5f,
                ScaleAnimation.RELATIVE_TO_SELF,
                0.5f
            ).apply {
                // Shrinks imageView to 60% about its centre over 300 ms, and fillAfter holds that
                // size so the next stage, which starts at 0.6, continues without a jump.
                repeatCount = 0
                repeatMode = ScaleAnimation.REVERSE
                fillAfter = true
                duration = 300
            }
        scaleDown.setAnimationListener(
            object :
                android.view.animation.Animation.AnimationListener {
                override fun onAnimationStart(animation: android.view.animation.Animation?) {
                }

                override fun onAnimationEnd(animation: android.view.animation.Animation?) {
                    // 定义放大动画
                    val scaleUp =
                        ScaleAnimation(
                            0.6f,
                            1.4f,
                            0.6f,
                            1.4f,
                            ScaleAnimation.RELATIVE_TO_SELF,
                            0.5f,
                            ScaleAnimation.RELATIVE_TO_SELF,
                            0.5f
                        ).apply {
                            // A repeatCount of 14 gives 15 passes of 600 ms that alternate between
                            // 0.6 to 1.4 and 1.4 to 0.6. With an odd number of passes the last one
                            // runs forward, so the stage ends at 1.4 after 9000 ms, which is where
                            // backToNormal starts.
                            repeatCount = 14
                            repeatMode = ScaleAnimation.REVERSE
                            fillAfter = true
                            duration = 600
                        }
                    scaleUp.setAnimationListener(
                        object :
                            android.view.animation.Animation.AnimationListener {
                            override fun onAnimationStart(animation: android.view.animation.Animation?) {
                            }

                            override fun onAnimationEnd(animation: android.view.animation.Animation?) {
                                // Eases from 1.4 back to 1.0 in 300 ms, so the whole hint lasts
                                // about 300 + 9000 + 300 = 9600 ms.
                                val backToNormal =
                                    ScaleAnimation(
                                        1.4f,
                                        1.0f,
                                        1.4f,
                                        1.0f,
                                        ScaleAnimation.RELATIVE_TO_SELF,
                                        0.5f,
                                        ScaleAnimation.RELATIVE_TO_SELF,
                                        0.5f
                                    ).apply {
                                        fillAfter = true
                                        duration = 300
                                    }
                                // clearAnimation drops the finished stage before the next one
                                // starts, so only one animation drives imageView at a time.
                                binding.imageView.clearAnimation()
                                binding.imageView.startAnimation(backToNormal)

                                scaleUp.repeatCount = 0
                                scaleUp.repeatMode = android.view.animation.Animation.REVERSE
                            }

                            override fun onAnimationRepeat(animation: android.view.animation.Animation?) {
                            }
                        }
                    )

                    binding.imageView.clearAnimation()
                    binding.imageView.startAnimation(scaleUp)
                }

                override fun onAnimationRepeat(animation: android.view.animation.Animation?) {
                }
            }
        )

        // 播放缩小动画
        binding.imageView.clearAnimation()
        binding.imageView.startAnimation(scaleDown)
    }

    fun scheduleHint() {
        hintPending = true
        // The runnable runs on the view's thread, and playHintAnimation repeats its hasAnimated
        // and VIP checks at that moment, so the state when it fires decides whether anything
        // plays.
        binding.root.postDelayed({
            // 延迟 1 秒执行
            this.playHintAnimation()
        }, 1000)
    }

    fun stopHint() {
        hintPending = false
        hintHelper.cancelAll()
    }

    /**
     * The when is an expression over the enum, so a new TabName value fails to compile until it
     * gets a branch here, and each branch inflates its card on the first call.
     */
    fun getTabFor(name: Cmd.TabName): ImageTextCardBinding =
        when (name) {
            Cmd.TabName.Live -> this.getLiveTab()
            Cmd.TabName.Static -> this.getStaticTab()
            Cmd.TabName.Icon -> this.getIconTab()
            Cmd.TabName.Widget -> this.getWidgetTab()
            Cmd.TabName.Theme -> this.getThemeTab()
        }

    fun selectTab(tabName: Cmd.TabName) {
        if (this.selectedTab == tabName) return

        val tabs = ArrayList<ImageTextCardBinding>()
        // Live and Static share one bar of two cards, while Icon, Widget and Theme each show their
        // own card alone.
        when (tabName) {
            Cmd.TabName.Live, Cmd.TabName.Static -> {
                tabs.add(this.getLiveTab())
                tabs.add(this.getStaticTab())
            }

            Cmd.TabName.Icon -> tabs.add(this.getIconTab())
            Cmd.TabName.Widget -> tabs.add(this.getWidgetTab())
            Cmd.TabName.Theme -> tabs.add(this.getThemeTab())
        }
        // ArrayList equality compares element by element in order. Switching from Live to Static
        // keeps both views in place and only restyles them, while switching from Live to Icon
        // removes both cards and adds the icon card.
        if (this.tabViews != tabs) {
            this.tabViews.clear()
            this.tabViews.addAll(tabs)
            this.binding.linearContainer.removeAllViews()
            this.tabViews.forEach { tab ->
                this.binding.linearContainer.addView(tab.root)
            }
        }
        // Restyling covers only the cards in tabViews, so a card outside the container keeps the
        // style it had last.
        val target = this.getTabFor(tabName)
        this.styleTab(target, true)
        this.tabViews.forEach {
            if (it != target) this.styleTab(it, false)
        }
    }

    fun styleTab(
        tab: ImageTextCardBinding,
        selected: Boolean
    ) {
        // INVISIBLE rather than GONE keeps the image's space, so card sizes do not shift when the
        // selection moves.
        tab.image.visibility =
            if (selected) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        tab.subtitle.setTextColor(
            resources.getColor(if (selected) {
                R.color.tab_title_selected
            } else {
                R.color.tab_title_normal
            })
        )
        // Kotlin's textSize setter calls setTextSize(float), which reads the value in sp.
        tab.subtitle.textSize = if (selected) {
            20.0f
        } else {
            16.0f
        }
    }

    fun getLiveTab(): ImageTextCardBinding = liveTabLazy.value

    fun getStaticTab(): ImageTextCardBinding = staticTabLazy.value

    fun getIconTab(): ImageTextCardBinding = iconTabLazy.value

    fun getThemeTab(): ImageTextCardBinding = themeTabLazy.value

    fun getWidgetTab(): ImageTextCardBinding = widgetTabLazy.value

    private fun onProfileClick(view: View) {
        homeActivity.startActivity(Intent(homeActivity, BlueskyMyActivity::class.java))
    }

    private fun onProfileOrPayClick(view: View) {
        // A user whose response reports isVipEver goes to the profile screen, while a null
        // response or a user who was never VIP opens the payment screen tagged UserClick.
        val userInfoResponse = WaAccountManager.getUserInfoResponse()
        if (userInfoResponse != null && userInfoResponse.isVipEver()) {
            homeActivity.startActivity(Intent(homeActivity, BlueskyMyActivity::class.java))
        } else {
            BlueSkyPaymentActivity.launch(
                homeActivity,
                Cmd.GuidePaymentFrom.UserClick
            )
        }
    }

    private fun onSearchClick(view: View) {
        homeActivity.startActivity(Intent(homeActivity, SearchActivity::class.java))
    }

    companion object {
        // 每个进程只播放一次提示动画
        private var hasAnimated = false
    }
}
