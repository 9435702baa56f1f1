/*
 * A source that returns all its values as one non-null object.
 */
package sources

interface ValueSource {
    fun getAll(): Any
}
