/*
 * Sets the view from createContentView in onCreate and then calls the no-argument onCreate hook.
 */
package app.rating

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View

/** A dialog whose content is createContentView(); subclasses set up their views in onCreate(). */
abstract class BaseDialog(context: Context) : Dialog(context) {

    abstract fun createContentView(): View

    open fun onCreate() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(createContentView())
        // Runs after setContentView, so the hook can reach the content's views.
        onCreate()
    }
}
