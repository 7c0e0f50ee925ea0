package app.random.base

import kotlin.random.Random
import kotlin.random.asKotlinRandom

/** Gives the [Random] a caller should use; the default wraps a new java.util.Random. */
open class RandomProvider {
    open fun createRandom(): Random = java.util.Random().asKotlinRandom()
}
