package app.random.legacy

import kotlin.random.Random

/** A [Random] over java.util.Random, taking the upper bits of each 32-bit draw. */
class LegacyRandom : Random() {
    private val impl = java.util.Random()

    override fun nextBits(bitCount: Int): Int =
        impl.nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
