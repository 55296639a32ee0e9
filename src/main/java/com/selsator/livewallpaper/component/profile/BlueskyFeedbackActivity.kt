/*
 * Collects feedback text and a contact from two input fields, reports them, and closes the screen.
 * onCreate shows the lazily inflated layout and wires the button to submitFeedback, which checks
 * the fields in order and stops at the first empty one with a toast.
 */
package com.selsator.livewallpaper.component.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.databinding.SearchActivityBinding
import app.wallpaper.ui.BaseActivity
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.ToastUtils
import valrovio.FeedbackEvents

class BlueskyFeedbackActivity : BaseActivity() {

    companion object BlueskyFeedbackLauncher {
        fun launch(context: Context) {
            context.startActivity(Intent(context, BlueskyFeedbackActivity::class.java))
        }
    }

    private val binding: SearchActivityBinding by lazy {
        SearchActivityBinding.inflate(layoutInflater)
    }

    fun submitFeedback() {
        val content = binding.render3DInput.text.toString()
        val contact = binding.replyInput.text.toString()
        // Only a length of zero is rejected, so whitespace-only text passes. Content is checked
        // before contact, so if both are empty only the content message shows.
        if (content.count() == 0) {
            ToastUtils.showToastRes(R.string.feedback_content_empty)
            return
        }
        if (contact.count() == 0) {
            ToastUtils.showToastRes(R.string.feedback_contact_empty)
            return
        }

        // Runs only once both fields are non-empty; the inputs are cleared and the screen finished
        // only after this call returns.
        FeedbackEvents.reportFeedback(content, contact)

        binding.render3DInput.text?.clear()
        binding.replyInput.text?.clear()
        ToastUtils.showToastRes(R.string.feedback_submitted)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.titleBar.setTitleRes(R.string.feedback_title)
        binding.titleBar.setIconButton({ finish() }, R.mipmap.close)
        binding.searchButton.setOnClickListener { submitFeedback() }
    }
}
