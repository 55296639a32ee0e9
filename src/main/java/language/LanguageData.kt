/*
 * One language row: its code, label and icon resources, and a mutable selection flag.
 */
package language

data class LanguageData(
    val code: String,
    val textResId: Int,
    val imgResId: Int,
    var isSelected: Boolean = false
)
