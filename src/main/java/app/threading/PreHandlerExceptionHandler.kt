/*
 * A coroutine exception handler that passes exceptions to the platform's uncaught-exception
 * pre-handler, found through Thread's getUncaughtExceptionPreHandler. findPreHandler looks the
 * method up by reflection once and caches the result in _preHandler. The handler itself serves as
 * the "not looked up yet" marker, so a null result is also cached and the lookup is not retried.
 */
package app.threading

import android.os.Build
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class PreHandlerExceptionHandler : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    @Volatile
    private var _preHandler: Any? = this

    private fun findPreHandler(): Method? {
        val cur = _preHandler
        if (cur !== this) return cur as Method?

        val result = try {
            val method = Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")
            val publicStatic = Modifier.isPublic(method.modifiers) &&
                    Modifier.isStatic(method.modifiers)
            // The method is accepted only if it is both public and static, because it is later
            // invoked with a null receiver.
            if (publicStatic) method else null
        } catch (e: Throwable) { null }

        _preHandler = result
        return result
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Forward to the platform pre-handler only on API 26 and 27
        if (Build.VERSION.SDK_INT in 26..27) {
            // If the value returned is not an UncaughtExceptionHandler, or no method was found,
            // the exception is not forwarded.
            val handler = findPreHandler()?.invoke(null)
            (handler as? Thread.UncaughtExceptionHandler)
                ?.uncaughtException(Thread.currentThread(), exception)
        }
    }
}
