/*
 * Wraps a plain Continuation as a coroutine so that the coroutine's final state is passed back to
 * that continuation. afterResume resumes it directly. resumeCancellable first routes it through
 * the context's interceptor and resumes it cancellably. Both convert the state with recoverResult.
 */
package app.coroutine2

import coroutines.AbstractCoroutine
import coroutines.recoverResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

// 把continuation封装成Coroutine
open class ContinuationCoroutine(
    context: CoroutineContext,
    @JvmField val continuation: Continuation<Any?>,
) : AbstractCoroutine<Any?>(context, true, true), CoroutineStackFrame {
    /**
     * Lets stack walking continue into the wrapped continuation when it is itself a frame.
     * Otherwise the value is null.
     */
    final override val callerFrame: CoroutineStackFrame? // 调用函数的栈帧
        get() = continuation as? CoroutineStackFrame

    // 不提供栈信息
    final override val stackTraceElement: StackTraceElement?
        get() = null

    final override val isScoped: Boolean
        get() = true


    override fun afterResume(state: Any?) {
        // 直接恢复continuation，不经过拦截器
        continuation.resumeWith(state.recoverResult(continuation))
    }

    override fun resumeCancellable(state: Any?) {
        // 经拦截器以可取消的方式恢复continuation
        continuation.intercepted().resumeCancellableWith(state.recoverResult(continuation))
    }
}
