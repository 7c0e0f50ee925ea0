package app.util

object ExceptionUtils {
    /** Keeps [suppressed] on [primary], as try-with-resources does. */
    @JvmStatic
    fun addSuppressed(primary: Throwable, suppressed: Throwable) {
        if (primary !== suppressed) primary.addSuppressed(suppressed)
    }
}
