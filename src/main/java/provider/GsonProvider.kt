/*
 * Shares one default-configured Gson; @JvmStatic exposes it to Java as a static getter.
 */
package provider

import com.google.gson.Gson

/** The one Gson instance the app parses and writes JSON with. */
object GsonProvider {
    @JvmStatic
    val gson: Gson = Gson()
}
