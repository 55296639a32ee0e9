package androidx.compose.ui.modifier

import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier

/**
 * A [Modifier.Element] that provides [value] for the modifier local [key].
 */
@Stable
interface ModifierLocalProvider<T> : Modifier.Element {
    /**
     * Modifier local whose consumers receive value.
     */
    val key: ProvidableModifierLocal<T>
    /**
     * Value supplied for key.
     */
    val value: T
}
