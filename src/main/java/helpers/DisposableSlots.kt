/*
 * Fills an atomic slot at most once, so only the first disposable stored is kept when callers
 * race.
 */
package helpers

import disposables.Disposable
import java.util.concurrent.atomic.AtomicReference

object DisposableSlots {
    /**
     * Sets the disposable when the slot is empty. When the slot is already set, the new disposable is
     * disposed and false is returned.
     */
    @JvmStatic
    fun setOnce(slot: AtomicReference<Disposable?>, disposable: Disposable): Boolean {
        // compareAndSet compares by identity, so passing the disposable already in the slot
        // disposes that same object.
        if (slot.compareAndSet(null, disposable)) {
            return true
        }
        disposable.dispose()
        return false
    }
}
