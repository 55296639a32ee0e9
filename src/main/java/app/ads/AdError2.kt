/*
 * Mutable ad outcome that starts as failure with code 0; reset() marks success and clears the
 * fields, and fail() records a code and message.
 */
package app.ads

class AdError2 {
    var success = false
        private set
    var errorCode = 0
        private set
    var errorString = ""

    fun reset() {
        success = true
        errorCode = 0
        errorString = ""
    }

    fun fail(errorCode: Int, errorString: String) {
        this.success = false
        this.errorCode = errorCode
        this.errorString = errorString
    }

    override fun toString(): String {
        return "mSuccess=$success,mErrorCode=$errorCode,mErrorString=$errorString"
    }
}
