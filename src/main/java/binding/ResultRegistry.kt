/*
 * Declares a marker listener type and a registry that accepts such listeners.
 */
package binding

interface ResultListener

interface ResultRegistry {
    fun addResultListener(callback: ResultListener)
}
