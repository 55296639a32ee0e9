package dranotia

import okhttp3.Interceptor
import okhttp3.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Client OkHttp interceptor that handles HTTP cache headers.
 */
class CacheControlInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()

        var originalResponse = chain.proceed(request)

        // OkHttp reports -1 when the request sets no max-age, so such requests skip the rewrite. A
        // request with max-age=60 gets a response carrying Cache-Control: max-age=60.
        val maxAge = request.cacheControl.maxAgeSeconds

        if (maxAge > 0) {
            originalResponse = originalResponse.newBuilder()
                .removeHeader("Pragma")
                .removeHeader("Cache-Control")
                .header("date", SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH).apply {
                    timeZone = TimeZone.getTimeZone("GMT")
                }.run {
                    format(Date())
                }).header("Cache-Control", "max-age=$maxAge")
                .build()
        }

        return originalResponse
    }

}
