/*
 * A single-method release hook that a lambda can implement.
 */
package disposables

fun interface Disposable {
    fun dispose()
}
