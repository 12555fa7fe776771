/*
 * Starts coroutines through an intercepted continuation and resumeCancellableWith, sending any
 * exception thrown while creating or first resuming the coroutine to a completion continuation.
 * All three entry points share resumeWithFailure, which both fails that continuation and rethrows,
 * so the caller still sees the exception.
 */
package app.coroutine3

import app.coroutine2.resumeCancellableWith
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

/**
 * Resumes with Result.failure and then throws e; the catch rethrows it unchanged, so the exception
 * always leaves this function.
 */
private fun <T> Continuation<T>.resumeWithFailure(e: Throwable) {
    try {
        resumeWith(Result.failure<T>(e))
        throw e
    } catch (e: Throwable) {
        throw e
    }
}

public fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) =
    try {
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithFailure(e)
    }

public fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) =
    try {
        createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        completion.resumeWithFailure(e)
    }

public fun Continuation<Unit>.startCoroutineCancellable(fail: Continuation<*>): Unit =
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        fail.resumeWithFailure(e)
    }
