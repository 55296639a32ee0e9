/*
 * Single callback carrying the new keyword string.
 */
package app.search

/** Told the keyword a search page should show results for. */
interface OnKeywordChangeListener {
    fun onKeywordChanged(keyword: String)
}
