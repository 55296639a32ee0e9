/*
 * Product id and source, with mutable status and retry count fields.
 */
package app.wallpaper.preview

class ProductRequest(
    val from: String,
    val productId: String
){
    var status: Int = 0
    var retryCount: Int = 0
}
