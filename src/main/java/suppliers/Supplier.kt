/*
 * Another non-null getAll source, with the same shape as ValueSource.
 */
package suppliers

interface Supplier {
    fun getAll(): Any
}
