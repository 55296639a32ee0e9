/*
 * Keeps the user id, tokens, openId and the note request interval in one MMKV store. The store is
 * opened in multi-process mode and created lazily on first access. Missing strings read as empty
 * and a missing id as 0.
 */
package app.storage

import com.tencent.mmkv.MMKV

object UserPrefs {
    private val store: MMKV by lazy {
        MMKV.mmkvWithID("multi_process_core__", MMKV.MULTI_PROCESS_MODE)
    }

    var userId: Long
        get() = store.decodeLong(KEY_USER_ID, 0)
        set(value) {
            store.encode(KEY_USER_ID, value)
        }

    var token: String
        get() = store.decodeString(KEY_USER_TOKEN, "").orEmpty()
        set(token) {
            store.encode(KEY_USER_TOKEN, token)
        }

    var refreshToken: String
        get() = store.decodeString(KEY_USER_REFRESH_TOKEN, "").orEmpty()
        set(token) {
            store.encode(KEY_USER_REFRESH_TOKEN, token)
        }

    /**
     * Defaults to 300000 and is floored there, so a stored 60000 still yields 300000.
     * NoteRepository uses it as its cache lifetime.
     */
    val noteRequestFrequency: Long
        get() = store.decodeLong(KEY_NOTE_REQUEST_FREQUENCY, 5 * 60 * 1000L)
                .coerceAtLeast(5L * 60L * 1000L)

    var openId: String
        get() = store.decodeString(KEY_OPENID, "").orEmpty()
        set(openId) {
            store.encode(KEY_OPENID, openId)
        }

    private const val KEY_USER_ID = "user_id"
    private const val KEY_USER_TOKEN = "key_token"
    private const val KEY_USER_REFRESH_TOKEN = "key_refresh_token"
    private const val KEY_NOTE_REQUEST_FREQUENCY = "note_request_frequency"
    private const val KEY_OPENID = "open_id"
}
