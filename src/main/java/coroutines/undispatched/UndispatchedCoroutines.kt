/*
 * Runs a suspending block at once on the calling thread instead of dispatching it, then routes its
 * outcome to a completion continuation or back to the caller. The first two functions wrap the
 * completion with khtiju and apply the completion context's thread state around the call. Unless
 * the block suspends, they then resume the wrapper with its value or exception. The two OrReturn
 * functions pass a ScopedCoroutine as the continuation and let its processResult decide whether to
 * return a value, throw, or report COROUTINE_SUSPENDED.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines.undispatched

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import coroutinesupport.khtiju
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.TimeoutCancellationException

import jobstate.BaseDashboardPanel
import jobstate.CoroutineResults

import coroutinesupport.ScopedCoroutine
import coroutinesupport.ThreadContextHelper

// 在当前线程直接执行协程体，不经过调度器
fun <T> startUndispatched(
    block: suspend () -> T,
    completion: Continuation<T>
) {
    val cont = khtiju(completion)
    val result = try {
        val context = completion.context
        // The synchronous part of the block runs under the completion's thread context, and the
        // finally restores the previous state even when the block throws.
        val oldValue = ThreadContextHelper.updateThreadContext(context, null)
        try {
            (block as (Continuation<T>) -> Any?).invoke(cont)
        } finally {
            ThreadContextHelper.restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        cont.resumeWithException(e)
        return
    }
    // When the block suspended, it resumes cont later by itself, so it is resumed here only for a
    // value that is ready now.
    if (result !== COROUTINE_SUSPENDED) {
        cont.resume(result as T)
    }
}


@PublishedApi
internal fun <R, T> startUndispatchedWithReceiver(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>
) {
    val cont = khtiju(completion)
    val result = try {
        val context = completion.context
        val oldValue = ThreadContextHelper.updateThreadContext(context, null)
        try {
            (block as (R, Continuation<T>) -> Any?).invoke(receiver, cont)
        } finally {
            ThreadContextHelper.restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        cont.resumeWithException(e)
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        cont.resume(result as T)
    }
}

@PublishedApi
internal fun <T, R> startUndispatchedOrReturn(
    coercedContinuation: ScopedCoroutine<T>,
    receiver: R,
    block: suspend R.() -> T
): Any? {
    // A thrown exception is wrapped in BaseDashboardPanel instead of propagating, so processResult
    // handles it like any other outcome.
    val result: Any? = try {
        (block as (R, Continuation<T>) -> Any?).invoke(receiver, coercedContinuation)
    } catch (e: Throwable) {
        BaseDashboardPanel(e)
    }

    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }

    // 由协程处理结果，返回 NO_RESULT 时挂起
    val state = coercedContinuation.processResult(result)
    if (state === CoroutineResults.NO_RESULT) {
        return COROUTINE_SUSPENDED
    }

    // 以异常结束时抛出其原因
    if (state is BaseDashboardPanel) {
        throw state.cause
    }

    return CoroutineResults.unwrap(state)
}

@PublishedApi
// 由本协程自身超时引起的 TimeoutCancellationException 不抛出，返回协程体的结果
internal fun <T, R> startUndispatchedOrReturnIgnoreTimeout(
    coercedContinuation: ScopedCoroutine<T>,
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result: Any? = try {
        (block as (R, Continuation<T>) -> Any?).invoke(receiver, coercedContinuation)
    } catch (e: Throwable) {
        BaseDashboardPanel(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val scopedResult = coercedContinuation.processResult(result)
    if (scopedResult === CoroutineResults.NO_RESULT) {
        return COROUTINE_SUSPENDED
    }
    if (scopedResult is BaseDashboardPanel) {
        val cause = scopedResult.cause
        // Only a timeout raised for this very coroutine is ignored; any other exception, including
        // a timeout from another coroutine, is rethrown.
        if (cause !is TimeoutCancellationException || cause.coroutine !== coercedContinuation) {
            throw cause
        }
        // If the block itself threw, its own exception is rethrown; otherwise its raw result is
        // returned without unwrap.
        if (result is BaseDashboardPanel) {
            throw result.cause
        }
        return result
    }
    return CoroutineResults.unwrap(scopedResult)
}
