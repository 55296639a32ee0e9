/*
 * Empty PreloadBase subclass that only exposes its class simple name as TAG.
 */
package widget.preload

class PreloadConfig : PreloadBase() {
    companion object {
        val TAG: String = PreloadConfig::class.java.simpleName
    }
}
