/*
 * Callback for a pin-shortcut request; SettingsNavigator calls onResult once, after all attempts.
 */
package quaronia

/** Reports of a pin-shortcut request made through SettingsNavigator.manager. */
interface AdResponseLogger {
    fun onLoaded(allLoaded: Boolean, id: Int, executor: ContextOwner)

    /** allDone: the launcher accepted the request; label: the shortcut's label. */
    fun onResult(allDone: Boolean, label: String)
}
