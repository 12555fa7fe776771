/*
 * An analytics property's value as the tracker hands it to the SDK: a text goes as it is.
 */
package trackparam

fun param(value: String): Any = value
