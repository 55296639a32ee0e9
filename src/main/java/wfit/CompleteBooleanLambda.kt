/*
 * Stores the Boolean outcome in the shared ref before completing the job, so a coroutine joining
 * that job reads the final value.
 */
package wfit

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableJob

class CompleteBooleanLambda(
    private val `$result`: Ref.BooleanRef,
    private val `$cont`: CompletableJob
) : Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) {
        `$result`.element = success
        `$cont`.complete()
    }
}
