/*
 * Runs coroutine blocks on a Handler's looper, turning delays into delayed posts; the immediate
 * variant lets code already on that looper run without posting.
 */
package app.threading

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext

/**
 * The main dispatcher over a [Handler]: runs blocks and resumes delays on the handler's looper.
 */
@OptIn(InternalCoroutinesApi::class)
internal class HandlerContext(
    private val handler: Handler,
    private val invokeImmediately: Boolean = false
) : ExceptionHandlerBase() {

    /**
     * An immediate context returns itself, so repeated lookups stay on one instance.
     */
    override val immediate: HandlerContext by lazy {
        if (invokeImmediately) this else HandlerContext(handler, true)
    }

    /**
     * Only the immediate variant skips posting, and only on the handler's own looper.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val block = Runnable { with(continuation) { resumeUndispatched(Unit) } }
        // The cap keeps the handler's uptime-plus-delay sum from overflowing.
        handler.postDelayed(block, timeMillis.coerceAtMost(Long.MAX_VALUE / 2))
        // Removing the pending post means a cancelled delay never resumes.
        continuation.invokeOnCancellation { handler.removeCallbacks(block) }
    }
}
