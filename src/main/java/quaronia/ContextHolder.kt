/*
 * Keeps a Context in a field that Java reads directly.
 */
package quaronia

import android.content.Context

open class ContextHolder(context: Context) : ContextOwner {
    @JvmField
    val context: Context = context
}
