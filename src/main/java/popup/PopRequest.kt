/*
 * Initializes the default Firebase app from any Context; this must run before Firebase services
 * are used.
 */
package popup

import android.content.Context
import com.google.firebase.FirebaseApp

/** Sets up the Firebase app before Remote Config is first read. */
object PopRequest {
    fun initContext(context: Context) {
        FirebaseApp.initializeApp(context)
    }
}
