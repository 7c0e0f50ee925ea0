package app.io

import app.util.ExceptionUtils
import java.io.Closeable

/**
 * Closes this object. If [primary] is not null, any [Throwable] thrown from [Closeable.close] is
 * added to [primary] as a suppressed exception instead of being thrown.
 */
internal fun Closeable?.closeWithSuppressed(primary: Throwable?) {
    if (this == null) {
        return
    }
    // With no primary error, a failure from close reaches the caller.
    if (primary == null) {
        this.close()
    } else {
        try {
            this.close()
        } catch (t: Throwable) {
            // The close failure is kept on primary instead of replacing it.
            ExceptionUtils.addSuppressed(primary, t)
        }
    }
}
