/*
 * An untyped one-argument function from any value to any value.
 */
package functions

interface Transformer {
    fun apply(t: Any?): Any?
}
