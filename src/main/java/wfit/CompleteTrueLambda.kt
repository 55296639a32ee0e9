/*
 * Zero-argument variant that sets the shared ref to true, then completes the job waiting on it.
 */
package wfit

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableJob

class CompleteTrueLambda(
    private val `$result`: Ref.BooleanRef,
    private val `$cont`: CompletableJob
) : Function0<Unit> {
    override fun invoke() {
        `$result`.element = true
        `$cont`.complete()
    }
}
