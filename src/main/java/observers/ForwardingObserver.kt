package observers

import disposables.Disposable
import reactive.ResultObserver
import java.util.concurrent.atomic.AtomicReference

/**
 * Forwards to downstream; holds its upstream Disposable.
 */
class ForwardingObserver(val downstream: ResultObserver) : AtomicReference<Disposable?>()
