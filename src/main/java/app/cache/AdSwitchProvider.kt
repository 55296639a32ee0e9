/*
 * Open fetcher bases: by default fetch passes each ListItem through unchanged and isEnabled allows
 * ads; subclasses change either by overriding, and PartialPreviewStrategy inherits both as they
 * are.
 */
package app.cache

import app.wallpaper.item.ListItem

/**
 * The fetcher of a preview list whose items are complete: each item is its own result.
 * isEnabled tells whether the list may show ads between its items.
 */
open class AdSwitchProvider : Fetcher {
    open suspend fun isEnabled(): Boolean = true

    override suspend fun fetch(item: ListItem): ListItem? = item
}

/** The fetcher of a preview list opened with partial items (from a link or a pushed id). */
open class PartialPreviewStrategy : AdSwitchProvider()
