package wfit

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableJob

/**
 * 重置标志并结束等待。
 */
internal fun resetAndComplete(
    busy: Ref.BooleanRef,
    deferred: CompletableJob
): () -> Unit = {
    busy.element = false
    deferred.complete()
}
