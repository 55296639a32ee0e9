// Replacement for the shortcut library's ShortcutGuideActivity (the target of pinned app
// shortcuts): opens the app named by the extras `pkg_name` and `class_name` in a new task, then
// finishes. Needs its <activity> entry in the manifest.
package com.tool.shortcut.guide

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle

class ShortcutGuideActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val target = ComponentName(intent.getStringExtra("pkg_name")!!, intent.getStringExtra("class_name")!!)
            startActivity(Intent(Intent.ACTION_MAIN).setComponent(target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            // A missing extra or an app no longer installed: nothing to open.
            e.printStackTrace()
        }
        finish()
    }
}
