/*
 * Declares an emitter source and an observer that is told of success, error, completion and its
 * upstream disposable.
 */
package reactive

import disposables.Disposable
import emitters.BufferedEmitter

interface EmitterSource {
    fun subscribe(listener: BufferedEmitter)
}

interface ResultObserver {
    fun onSuccess(result: Any?)

    fun onError(exception: Throwable)

    fun onComplete()

    fun onSubscribe(disposable: Disposable)
}
