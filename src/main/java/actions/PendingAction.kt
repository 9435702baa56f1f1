/*
 * A no-argument, no-result action that a Kotlin lambda can implement.
 */
package actions

fun interface PendingAction {
    fun run()
}
