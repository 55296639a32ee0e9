/*
 * Holds a border's key and preview value, compared and hashed by both fields so that equal pairs
 * match in lists and sets.
 */
package app.datepicker

class BorderInfo(var key: String, var preview: String) {
    override fun toString(): String {
        return "BorderInfo(key=$key, preview=$preview)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BorderInfo) return false

        if (key != other.key) return false
        if (preview != other.preview) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + preview.hashCode()
        return result
    }
}
