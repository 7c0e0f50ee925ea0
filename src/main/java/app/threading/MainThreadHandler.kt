/*
 * Builds the main-thread coroutine dispatcher from a Handler on the main looper, and asks for an
 * asynchronous handler when the API level allows it. createMainHandler uses createAsync from API
 * 28 and a reflective three-argument constructor before that. It falls back to a plain Handler
 * when async is false, when the API level is below JELLY_BEAN, or when the constructor is missing.
 */
package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

/**
 * Any Throwable during creation, including reflection errors, leaves this null instead of failing
 * initialization.
 */
@JvmField
internal val mainDispatcher: ExceptionHandlerBase? = try {
    HandlerContext(createMainHandler(Looper.getMainLooper(), true))
} catch (e: Throwable) {
    null
}

@Volatile
private var choreographer: Choreographer? = null

internal fun createMainHandler(looper: Looper, async: Boolean): Handler {
    if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        if (Build.VERSION.SDK_INT >= 28) {
            val createAsync = Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            )
            return createAsync.invoke(null, looper) as Handler
        }
        // Before API 28 the (Looper, Callback, boolean) constructor is looked up by reflection
        val constructor: Constructor<Handler> = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
        } catch (e: NoSuchMethodException) {
            return Handler(looper)
        }
        // Passes a null callback and true for the async flag.
        return constructor.newInstance(looper, null, true)
    }
    return Handler(looper)
}
