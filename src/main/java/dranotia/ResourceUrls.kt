package dranotia

/**
 * Has no members outside the companion, so it only groups BASE_URL.
 */
abstract class ResourceUrls {

    companion object {
        /**
         * The base URL for resource requests.
         */
        val BASE_URL = "https://static2.assets.example/resource/android"
    }

}
