/*
 * Converts between Kotlin and Java class objects. toJavaObjectClass swaps primitive classes for
 * their boxed wrappers, so Int::class gives java.lang.Integer rather than int, and toKotlinClass
 * wraps a Class back into a KClass.
 */
package app.reflect

import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
fun <T : Any> KClass<T>.toJavaObjectClass(): Class<T> {
    // Reads the backing Java class through the Kotlin runtime's internal class container.
    val clazz = (this as kotlin.jvm.internal.ClassBasedDeclarationContainer).jClass as Class<T>
    if (!clazz.isPrimitive) {
        return clazz
    }
    // Primitive names map to wrapper classes and void maps to Void; any other name is returned
    // unchanged.
    return when (clazz.name) {
        "double" -> Double::class.javaObjectType
        "int" -> Int::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "char" -> Char::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "void" -> Void::class.java
        "boolean" -> Boolean::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "short" -> Short::class.javaObjectType
        else -> clazz
    } as Class<T>
}

@Suppress("UNCHECKED_CAST")
fun <T : Any> Class<T>.toKotlinClass(): KClass<T> {
    return Reflection.getOrCreateKotlinClass(this) as KClass<T>
}
