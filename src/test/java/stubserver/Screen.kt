/*
 * View and data lookups for UI tests. catalogue reads the stub backend's data file relative to the
 * working directory. shownText searches a view tree depth-first for visible text. tapText climbs
 * from that text to the view that handles clicks. noCrash turns uncaught main-thread exceptions
 * into a test failure.
 */
package stubserver

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

/** The backend replacement's catalogue list [key] (stubs/server/data/catalogue.json). */
fun catalogue(key: String): List<JsonObject> =
    JsonParser.parseString(File("stubs/server/data/catalogue.json").readText()).asJsonObject[key].asJsonArray.map { it.asJsonObject }

/** The shown text [text] under [this], or null. */
fun View.shownText(text: String): View? = when {
    this is TextView && this.text.toString() == text && isShown -> this
    // Children are searched in index order, so when the text appears twice the first match
    // depth-first wins.
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).shownText(text) }
    else -> null
}

/** Taps the shown text [text] under [this] where a user's tap lands: on it or the nearest parent that takes taps. */
fun View.tapText(text: String): Boolean =
    generateSequence(requireNotNull(shownText(text)) { "\"$text\" is not shown" }) { it.parent as? View }.first { it.hasOnClickListeners() }.tap()

/** Runs [block] as the phone does: an exception that the app leaves uncaught on the main thread ends the app, and fails the test. */
fun <T> noCrash(block: () -> T): T {
    val main = Thread.currentThread()
    val before = main.uncaughtExceptionHandler
    var crash: Throwable? = null
    // Only the first crash is kept; later ones are ignored.
    main.setUncaughtExceptionHandler { _, e -> crash = crash ?: e }
    try {
        return block().also { crash?.let { throw AssertionError("the app crashed", it) } }
    } finally {
        main.uncaughtExceptionHandler = before
    }
}
