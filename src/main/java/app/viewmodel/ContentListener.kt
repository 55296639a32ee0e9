/*
 * One method, passed true when the tab is hidden and false when it is shown again.
 */
package app.viewmodel

/** Told when a home tab fragment is hidden or shown (onHiddenChanged). */
interface ContentListener {
    fun onVisibilityChanged(hidden: Boolean)
}
