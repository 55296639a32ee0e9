package billing.purchase

import android.content.Context

internal object PurchaseTokenStore {
    /**
     * PREF_FILE is the sharePreference filename for storing purchase token records.
     */
    private const val PREF_FILE = "PurchaseTokenRecord"
    private const val PREF_KEY = "PurchaseToken"

    /**
     * [saveTokens] add tokens to sharePreference storage.
     */
    fun saveTokens(ctx: Context, items: Set<String>) {
        // Tokens only accumulate: each call merges items into the stored set, duplicates collapse,
        // and nothing here removes a token.
        with(ctx.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit()) {
            // Copy first: the set returned by SharedPreferences must not be modified in place.
            val set = loadTokens(ctx).toMutableSet().apply { addAll(items) }
            putStringSet(PREF_KEY, set)
            // commit writes synchronously, so the merged set is stored before saveTokens returns.
            commit()
        }
    }

    /**
     * [loadTokens] read tokens from sharePreference storage.
     */
    fun loadTokens(ctx: Context): MutableSet<String> {
        return with(ctx.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)) {
            getStringSet(PREF_KEY, mutableSetOf<String>()) ?: mutableSetOf()
        }
    }
}
