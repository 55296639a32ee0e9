/*
 * An immutable sort option made of a menu position, a sort type code and a display name. equals
 * and hashCode both use all three fields, so two options built with the same values are equal.
 */
package app.sort

class SortItem(val position: Int, val sortType:Int, val name:String) {
    override fun toString(): String {
        return "SortItem(position=$position, sortType=$sortType, name=$name)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SortItem) return false

        if (position != other.position) return false
        if (sortType != other.sortType) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = position
        result = 31 * result + sortType
        result = 31 * result + name.hashCode()
        return result
    }
}
