/*
 * Debug strings for the coroutine helper classes: a class's simple name and an object's identity
 * hash in hex.
 */
package coroutines

internal object ObjectFormats {
    fun getClassSimpleName(any: Any): String = any::class.java.simpleName

    fun getHexAddress(any: Any): String = Integer.toHexString(System.identityHashCode(any))
}
