/*
 * Taps the submit view sz7aq1 three times. With no content it must toast feedback_content_empty.
 * With text in Zn52z1hji but no contact it must toast feedback_contact_empty and stay open. With a
 * contact in rx9d it must finish and toast feedback_submitted.
 */
package com.selsator.livewallpaper.component.profile

import android.os.Looper
import android.widget.EditText
import com.selsator.livewallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.tap

/** J39: feedback needs content and contact, then is sent and the page closes. */
@RunWith(RobolectricTestRunner::class)
class BlueskyFeedbackActivityTest {
    @Test
    fun feedbackIsCheckedThenReported() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(BlueskyFeedbackActivity::class.java).setup().visible().use {
            val page = it.get()
            val submit = page.findViewById<android.view.View>(R.id.sz7aq1)!!
            submit.tap()
            // Idling the main looper after each tap lets the toast, and in the last round the
            // finish, happen before the check.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(app.getString(R.string.feedback_content_empty), ShadowToast.getTextOfLatestToast())
            page.findViewById<EditText>(R.id.Zn52z1hji)!!.setText("crash on start")
            submit.tap()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(app.getString(R.string.feedback_contact_empty), ShadowToast.getTextOfLatestToast())
            assertFalse(page.isFinishing)
            page.findViewById<EditText>(R.id.rx9d)!!.setText("me@mail.test")
            submit.tap()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(page.isFinishing)
            assertEquals(app.getString(R.string.feedback_submitted), ShadowToast.getTextOfLatestToast())
        }
    }
}
