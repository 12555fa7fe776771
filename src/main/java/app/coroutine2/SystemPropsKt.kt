/*
 * Top-level helpers that read system properties by forwarding to RawSystemProps or
 * TypedSystemProps. Typed overloads take a default and, for numbers, minimum and maximum bounds.
 * The single-argument form returns a nullable String.
 */
package app.coroutine2

/**
 * The inline getter calls RawSystemProps on every read. Nothing is cached here.
 */
public inline val AVAILABLE_PROCESSORS: Int get() = RawSystemProps.getAVAILABLE_PROCESSORS()

public fun systemProp(propertyName: String, defaultValue: Int, minValue: Int, maxValue: Int): Int =
    TypedSystemProps.systemProp(propertyName, defaultValue, minValue, maxValue)

public fun systemProp(propertyName: String, defaultValue: Long, minValue: Long, maxValue: Long): Long =
    TypedSystemProps.systemProp(propertyName, defaultValue, minValue, maxValue)

public fun systemProp(propertyName: String): String? =
    RawSystemProps.systemProp(propertyName)

public fun systemProp(propertyName: String, defaultValue: String): String =
    TypedSystemProps.systemProp(propertyName, defaultValue)

public fun systemProp(propertyName: String, defaultValue: Boolean): Boolean =
    TypedSystemProps.systemProp(propertyName, defaultValue)
