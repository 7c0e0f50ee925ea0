package app.random

import android.os.Build
import app.random.base.RandomProvider
import app.random.legacy.LegacyRandom
import kotlin.random.Random

/**
 * A [RandomProvider] that reads `android.os.Build.VERSION.SDK_INT` by reflection to decide which
 * [Random] to return: a [LegacyRandom] when the level is at least 34 (UPSIDE_DOWN_CAKE) or cannot
 * be read, otherwise the one from [RandomProvider.createRandom].
 */
open class SdkAwareRandomProvider : RandomProvider() {

    private fun isSdkAtLeast(level: Int): Boolean {
        val sdkLevel = SdkVersion.sdkInt
        // A level that cannot be read counts as new enough, so LegacyRandom is chosen.
        return sdkLevel == null || sdkLevel >= level
    }

    override fun createRandom(): Random {
        return if (isSdkAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
            LegacyRandom()
        } else {
            super.createRandom()
        }
    }

    /**
     * Read once, on first use of this object, then reused by every call.
     */
    private object SdkVersion {
        @JvmField
        val sdkInt: Int? = try {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
        } catch (t: Throwable) {
            // Any lookup failure, a non-Int value or a level of zero or less leaves sdkInt null.
            null
        }?.takeIf { it > 0 }
    }
}
